package cn.com.talromex.globals.views.wheelviews;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import cn.com.talromex.globals.views.wheelviews.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical scrolling wheel picker. The item views come from a {@link WheelViewAdapter}; they are
 * stacked in a detached vertical LinearLayout with the current item centred between two lines
 * and drawn into this view. Dragging moves the items, a fling keeps them going, and when the
 * wheel stops it snaps so that one item sits in the centre; that item is the current one.
 * <p>
 * The setters post their redraw and relayout, and setCurrentItem posts its move.
 */
public class WheelView extends View {

    /** Text size in pixels applied to TextView items; 0 keeps the adapter's size. */
    public int TEXT_SIZE;

    private static final int DEF_VISIBLE_ITEMS = 5;
    /** Item height used to size the wheel before it has an adapter, in dp. */
    private static final int DEF_ITEM_HEIGHT = 40;
    private static final int JUSTIFY_DURATION = 300;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private boolean isCyclic;

    /** Holds the item views around the current item while they are measured and drawn. */
    private LinearLayout itemsLayout;
    private int itemHeight;
    /** How far the items are shifted down from the rest position, in pixels. */
    private int scrollingOffset;

    private Scroller scroller;
    private int lastScrollY;
    private VelocityTracker velocityTracker;
    private float downY, lastTouchY;
    private boolean isDragging;
    private boolean isScrollingPerformed;
    private final int touchSlop, minFlingVelocity;

    private Paint linePaint;

    private List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private List<OnWheelClickedListener> clickingListeners = new ArrayList<>();

    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            postRelayout();
        }

        @Override
        public void onInvalidated() {
            postRelayout();
        }
    };

    private final Runnable relayout = new Runnable() {
        @Override
        public void run() {
            int count = getItemsCount();
            if (!isCyclic && currentItem >= count && currentItem > 0) {
                int old = currentItem;
                currentItem = Math.max(0, count - 1);
                notifyChangingListeners(old, currentItem);
            }
            requestLayout();
            invalidate();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#dddddd"));
        linePaint.setStrokeWidth(dp(1));
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        postRelayout();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    /** Sets how many items the wheel shows when its height is wrap_content. */
    public void setVisibleItems(int count) {
        visibleItems = count;
        postRelayout();
    }

    /** A cyclic wheel goes from the last item straight on to the first. */
    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        postInvalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves the wheel to index without animation and tells the changing listeners if it changed.
     * An index out of range wraps round on a cyclic wheel and is ignored otherwise.
     */
    public void setCurrentItem(final int index) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    setCurrentItem(index);
                }
            });
            return;
        }
        setCurrentItemOnUiThread(index);
    }

    private void setCurrentItemOnUiThread(int index) {
        int count = getItemsCount();
        if (count <= 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
        }
        postInvalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void postRelayout() {
        post(relayout);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Fills itemsLayout with the items from currentItem - half to currentItem + half, reusing the
     * views it held, measures them at the given width and takes the item height from them.
     */
    private void buildItems(int half, int width) {
        List<View> cache = new ArrayList<>();
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            cache.add(itemsLayout.getChildAt(i));
        }
        itemsLayout.removeAllViews();
        int count = getItemsCount();
        for (int i = currentItem - half, slot = 0; i <= currentItem + half; i++, slot++) {
            View cached = slot < cache.size() ? cache.get(slot) : null;
            int index = isCyclic ? ((i % count) + count) % count : i;
            View view = index >= 0 && index < count ? viewAdapter.getItem(index, cached, itemsLayout) : null;
            if (view == null) {
                view = viewAdapter.getEmptyItem(cached, itemsLayout);
            }
            if (TEXT_SIZE > 0 && view instanceof TextView) {
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE);
            }
            itemsLayout.addView(view, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        itemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
        itemHeight = Math.max(1, itemsLayout.getMeasuredHeight() / itemsLayout.getChildCount());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int contentWidth = 0;
        if (getItemsCount() > 0) {
            buildItems(visibleItems / 2, widthMode == MeasureSpec.EXACTLY
                    ? widthSize - getPaddingLeft() - getPaddingRight() : 0);
            contentWidth = itemsLayout.getMeasuredWidth();
        } else {
            itemHeight = dp(DEF_ITEM_HEIGHT);
        }
        int width = resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerY = getHeight() / 2;
        if (getItemsCount() > 0) {
            // Enough items to fill the height, plus one on each side for the scrolling offset.
            int half = getHeight() / itemHeight / 2 + 2;
            buildItems(half, getWidth() - getPaddingLeft() - getPaddingRight());
            int top = centerY - itemHeight / 2 - half * itemHeight + scrollingOffset;
            canvas.save();
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom());
            canvas.translate(getPaddingLeft(), top);
            itemsLayout.draw(canvas);
            canvas.restore();
        }
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() <= 0) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                scroller.forceFinished(true);
                downY = event.getY();
                lastTouchY = downY;
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isDragging && Math.abs(event.getY() - downY) > touchSlop) {
                    isDragging = true;
                    lastTouchY = event.getY();
                    startScrolling();
                }
                if (isDragging) {
                    int delta = (int) (event.getY() - lastTouchY);
                    if (delta != 0) {
                        lastTouchY += delta;
                        doScroll(delta);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                if (isDragging && Math.abs(velocity) > minFlingVelocity) {
                    lastScrollY = 0;
                    scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    postInvalidateOnAnimation();
                } else if (isDragging || isScrollingPerformed) {
                    afterScroll();
                } else {
                    clickAt(event.getY());
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isDragging || isScrollingPerformed) {
                    afterScroll();
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    /** Tells the clicking listeners which item lies under y. */
    private void clickAt(float y) {
        int items = Math.round((y - getHeight() / 2 - scrollingOffset) / itemHeight);
        int count = getItemsCount();
        int index = currentItem + items;
        if (isCyclic) {
            index = ((index % count) + count) % count;
        }
        if (index >= 0 && index < count) {
            for (OnWheelClickedListener listener : clickingListeners) {
                listener.onItemClicked(this, index);
            }
        }
    }

    /**
     * Moves the items by delta pixels (down when positive). The item nearest the centre becomes
     * the current one; a wheel that is not cyclic stops at its first and last items.
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count <= 0) {
            return;
        }
        int position = currentItem * itemHeight - scrollingOffset - delta;
        if (isCyclic) {
            int total = count * itemHeight;
            position = ((position % total) + total) % total;
        } else {
            position = Math.max(0, Math.min(position, (count - 1) * itemHeight));
        }
        int item = (position + itemHeight / 2) / itemHeight;
        scrollingOffset = item * itemHeight - position;
        if (isCyclic) {
            item %= count;
        }
        if (item != currentItem) {
            int old = currentItem;
            currentItem = item;
            notifyChangingListeners(old, currentItem);
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (!scroller.computeScrollOffset()) {
            return;
        }
        int y = scroller.getCurrY();
        int delta = y - lastScrollY;
        lastScrollY = y;
        if (delta != 0) {
            doScroll(delta);
        }
        if (scroller.isFinished()) {
            afterScroll();
        } else {
            postInvalidateOnAnimation();
        }
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /** Snaps the centre item into place, or ends the scrolling when it already is. */
    private void afterScroll() {
        isDragging = false;
        if (scrollingOffset != 0) {
            startScrolling();
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
            postInvalidateOnAnimation();
        } else if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
            invalidate();
        }
    }
}
