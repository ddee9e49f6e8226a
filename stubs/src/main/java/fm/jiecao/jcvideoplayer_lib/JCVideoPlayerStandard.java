/* Stand-in for JCVideoPlayerStandard of the JieCao video player (fm.jiecao.jcvideoplayer_lib): the served versions lack setUp(String, Object...) and ivThumb. A view showing a thumbnail image that fills it, which keeps the address it is set up with; it plays nothing. */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class JCVideoPlayerStandard extends FrameLayout {

    public ImageView ivThumb;

    private String url;

    public JCVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        ivThumb = new ImageView(context);
        addView(ivThumb, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setUp(String url, Object... objects) {
        this.url = url;
    }
}
