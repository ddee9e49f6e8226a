package cn.com.talromex.globals.views;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.talromex.globals.views.refreshview.PullableScrollView;

/**
 * 个人中心滚动布局
 * A pullable ScrollView that reports every change of its scroll position to a ScrollViewListener,
 * e.g. so the personal centre can fade its title bar in.
 */
public class MyCenterScrollView extends PullableScrollView {

    private ScrollViewListener scrollViewListener = null;

    public MyCenterScrollView(Context context) {
        super(context);
    }

    public MyCenterScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCenterScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    /**
     * 滚动监听
     */
    public interface ScrollViewListener {
        void onScrollChanged(MyCenterScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
