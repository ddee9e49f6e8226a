package cn.com.talromex.globals.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 帖子详情的评论滚动布局
 * The ScrollView of the post detail page. The page watches its touch moves and its scroll offset
 * to load more comments when the bottom is reached.
 */
public class MyScrollview1 extends ScrollView {

    public MyScrollview1(Context context) {
        super(context);
    }

    public MyScrollview1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollview1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
