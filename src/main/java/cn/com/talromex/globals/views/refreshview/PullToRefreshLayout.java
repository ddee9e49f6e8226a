package cn.com.talromex.globals.views.refreshview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.talromex.R;

/**
 * Vertical LinearLayout wrapping one child that implements {@link Pullable}. Pulling down while the child reports canPullDown
 * reveals a header and, released past it, calls {@link OnRefreshListener#onRefresh}; pulling up
 * while it reports canPullUp reveals a footer and calls {@link OnRefreshListener#onLoadMore}.
 * The caller closes them with {@link #refreshFinish(int)} and {@link #loadmoreFinish(int)},
 * passing {@link #SUCCEED} or {@link #FAIL}; the result is shown briefly before the header or
 * footer slides away.
 * <p>
 * The header sits above the child with a negative top margin of its own height; dragging moves
 * that margin, so the whole column slides down (header shows) or up (footer shows).
 */
public class PullToRefreshLayout extends LinearLayout {

    /** Result passed to refreshFinish / loadmoreFinish: the data was loaded. */
    public static final int SUCCEED = 0;
    /** Result passed to refreshFinish / loadmoreFinish: loading failed. */
    public static final int FAIL = 1;

    /** How long the result text stays before the header or footer hides, in ms. */
    private static final int RESULT_SHOW_TIME = 800;

    private static final int PULL_TO_REFRESH = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    /** The finished header or footer shows its result text until it hides. */
    private static final int RESULT = 3;

    private static final int DIRECTION_NONE = 0;
    private static final int DIRECTION_DOWN = 1;
    private static final int DIRECTION_UP = 2;

    /** Finger travel is divided by this so the pull feels resistant. */
    private static final float DRAG_RATIO = 2.5f;

    private View mHeaderView, mContentView;
    private TextView mHeaderText, mFooterText;
    private ProgressBar mHeaderProgress, mFooterProgress;
    private int mHeaderHeight, mFooterHeight;
    private int mHeaderState = PULL_TO_REFRESH, mFooterState = PULL_TO_REFRESH;
    private int mDirection = DIRECTION_NONE;
    private float mDownX, mDownY, mLastY;
    private final int mTouchSlop;
    private ValueAnimator mAnimator;

    private OnRefreshListener mOnRefreshListener;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContentView = getChildAt(0);
        LayoutInflater inflater = LayoutInflater.from(getContext());

        mHeaderView = inflater.inflate(R.layout.refresh_header, this, false);
        mHeaderText = (TextView) mHeaderView.findViewById(R.id.refreshHeaderText);
        mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.refreshHeaderProgress);
        LayoutParams headerParams = (LayoutParams) mHeaderView.getLayoutParams();
        mHeaderHeight = headerParams.height;
        headerParams.topMargin = -mHeaderHeight;
        addView(mHeaderView, 0, headerParams);

        View footerView = inflater.inflate(R.layout.refresh_footer, this, false);
        mFooterText = (TextView) footerView.findViewById(R.id.refreshFooterText);
        mFooterProgress = (ProgressBar) footerView.findViewById(R.id.refreshFooterProgress);
        mFooterHeight = footerView.getLayoutParams().height;
        addView(footerView);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastY = mDownY;
                mDirection = DIRECTION_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mDownX)
                        && canPull(dy > 0 ? DIRECTION_DOWN : DIRECTION_UP)) {
                    mDirection = dy > 0 ? DIRECTION_DOWN : DIRECTION_UP;
                    mLastY = ev.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child takes the touch, e.g. an empty area.
                mDownX = event.getX();
                mDownY = event.getY();
                mLastY = mDownY;
                mDirection = DIRECTION_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDirection == DIRECTION_NONE) {
                    float dy = event.getY() - mDownY;
                    if (Math.abs(dy) <= mTouchSlop || !canPull(dy > 0 ? DIRECTION_DOWN : DIRECTION_UP)) {
                        return true;
                    }
                    mDirection = dy > 0 ? DIRECTION_DOWN : DIRECTION_UP;
                }
                float step = (event.getY() - mLastY) / DRAG_RATIO;
                mLastY = event.getY();
                drag(step);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                mDirection = DIRECTION_NONE;
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * A pull may start when nothing is refreshing, a listener waits and the Pullable child allows
     * it.
     */
    private boolean canPull(int direction) {
        if (mContentView == null || mOnRefreshListener == null
                || mHeaderState != PULL_TO_REFRESH || mFooterState != PULL_TO_REFRESH) {
            return false;
        }
        if (!(mContentView instanceof Pullable)) {
            return false;
        }
        Pullable pullable = (Pullable) mContentView;
        return direction == DIRECTION_DOWN ? pullable.canPullDown() : pullable.canPullUp();
    }

    private void drag(float step) {
        int margin = getHeaderTopMargin() + (int) step;
        if (mDirection == DIRECTION_DOWN) {
            margin = Math.max(margin, -mHeaderHeight);
            mHeaderState = margin >= 0 ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
            mHeaderText.setText(mHeaderState == RELEASE_TO_REFRESH ? "松开刷新" : "下拉刷新");
        } else {
            margin = Math.min(margin, -mHeaderHeight);
            mFooterState = -mHeaderHeight - margin >= mFooterHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
            mFooterText.setText(mFooterState == RELEASE_TO_REFRESH ? "松开加载更多" : "上拉加载更多");
        }
        cancelAnimation();
        setHeaderTopMargin(margin);
    }

    /** On release, starts the refresh that was pulled far enough, otherwise slides back. */
    private void release() {
        if (mDirection == DIRECTION_DOWN && mHeaderState == RELEASE_TO_REFRESH) {
            mHeaderState = REFRESHING;
            mHeaderText.setText("正在刷新...");
            mHeaderProgress.setVisibility(View.VISIBLE);
            animateHeaderTopMargin(0);
            mOnRefreshListener.onRefresh(this);
        } else if (mDirection == DIRECTION_UP && mFooterState == RELEASE_TO_REFRESH) {
            mFooterState = REFRESHING;
            mFooterText.setText("正在加载...");
            mFooterProgress.setVisibility(View.VISIBLE);
            animateHeaderTopMargin(-mHeaderHeight - mFooterHeight);
            mOnRefreshListener.onLoadMore(this);
        } else if (mDirection != DIRECTION_NONE) {
            mHeaderState = PULL_TO_REFRESH;
            mFooterState = PULL_TO_REFRESH;
            animateHeaderTopMargin(-mHeaderHeight);
        }
    }

    /**
     * Ends a pull-down refresh: shows the result ({@link #SUCCEED} or {@link #FAIL}) for a moment,
     * then hides the header and resets it for the next pull. Does nothing unless a refresh runs.
     */
    public void refreshFinish(int refreshResult) {
        if (mHeaderState != REFRESHING) {
            return;
        }
        mHeaderState = RESULT;
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderText.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mHeaderState = PULL_TO_REFRESH;
                mHeaderText.setText("下拉刷新");
                if (getHeaderTopMargin() > -mHeaderHeight) {
                    animateHeaderTopMargin(-mHeaderHeight);
                }
            }
        }, RESULT_SHOW_TIME);
    }

    /**
     * Ends a pull-up load: shows the result ({@link #SUCCEED} or {@link #FAIL}) for a moment,
     * then hides the footer and resets it for the next pull. Does nothing unless a load runs.
     */
    public void loadmoreFinish(int refreshResult) {
        if (mFooterState != REFRESHING) {
            return;
        }
        mFooterState = RESULT;
        mFooterProgress.setVisibility(View.GONE);
        mFooterText.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mFooterState = PULL_TO_REFRESH;
                mFooterText.setText("上拉加载更多");
                if (getHeaderTopMargin() < -mHeaderHeight) {
                    animateHeaderTopMargin(-mHeaderHeight);
                }
            }
        }, RESULT_SHOW_TIME);
    }

    private int getHeaderTopMargin() {
        return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
    }

    private void setHeaderTopMargin(int margin) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        params.topMargin = margin;
        mHeaderView.setLayoutParams(params);
    }

    private void animateHeaderTopMargin(int target) {
        cancelAnimation();
        mAnimator = ValueAnimator.ofInt(getHeaderTopMargin(), target);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderTopMargin((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    /** Receives the pull-down refresh and the pull-up load-more of a PullToRefreshLayout. */
    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
