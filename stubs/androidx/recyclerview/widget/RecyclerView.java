/*
 * Stand-in for androidx.recyclerview's RecyclerView (an AAR that Maven's class path can't take):
 * creates and binds a view for every item its adapter gives, lays them out in lines of its
 * LayoutManager's span count (each item spaced by the decorations' offsets), and scrolls them by
 * drag or scrollToPosition. Views are not recycled.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public static final int NO_POSITION = -1;
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final State state = new State();
    private final int touchSlop;
    private Adapter adapter;
    private LayoutManager layoutManager;
    /** Where each line of items starts along the scroll axis; the last entry is the content's length. */
    private int[] lineStarts = {0};
    private int cellSize;
    private int pendingPosition = NO_POSITION;
    private int scrollState = SCROLL_STATE_IDLE;
    private float lastX;
    private float lastY;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerViews.remove(this);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerViews.add(this);
        }
        removeAllViews();
        holders.clear();
        bindAll();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        requestLayout();
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public int getChildAdapterPosition(View child) {
        for (int i = 0; i < holders.size(); i++) {
            if (holders.get(i).itemView == child) {
                return i;
            }
        }
        return NO_POSITION;
    }

    public void scrollToPosition(int position) {
        pendingPosition = position;
        requestLayout();
    }

    /** Creates the holders that are missing or of another view type, drops the extra ones, and binds all. */
    void bindAll() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemCount();
        while (holders.size() > count) {
            removeView(holders.remove(holders.size() - 1).itemView);
        }
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            ViewHolder holder = i < holders.size() ? holders.get(i) : null;
            if (holder == null || holder.itemViewType != type) {
                ViewHolder created = adapter.onCreateViewHolder(this, type);
                created.itemViewType = type;
                if (holder == null) {
                    holders.add(created);
                } else {
                    removeView(holder.itemView);
                    holders.set(i, created);
                }
                addView(created.itemView, i);
                holder = created;
            }
            holder.position = i;
            adapter.onBindViewHolder(holder, i);
        }
        requestLayout();
    }

    void bindItem(int position) {
        if (position < 0 || position >= holders.size() || adapter.getItemViewType(position) != holders.get(position).itemViewType) {
            bindAll();
            return;
        }
        adapter.onBindViewHolder(holders.get(position), position);
        requestLayout();
    }

    /**
     * With no LayoutManager, or one of another kind, items still go in a single vertical list
     * here; the library lays out nothing until a LayoutManager is set.
     */
    private boolean isVertical() {
        return !(layoutManager instanceof LinearLayoutManager) || ((LinearLayoutManager) layoutManager).getOrientation() == VERTICAL;
    }

    private int spanCount() {
        return layoutManager instanceof LinearLayoutManager ? Math.max(1, ((LinearLayoutManager) layoutManager).getSpanCount()) : 1;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        boolean vertical = isVertical();
        int spans = spanCount();
        int crossSpec = vertical ? widthSpec : heightSpec;
        int crossPadding = vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int cell = MeasureSpec.getMode(crossSpec) == MeasureSpec.UNSPECIFIED ? -1 : Math.max(0, MeasureSpec.getSize(crossSpec) - crossPadding) / spans;
        int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int cellSpec = cell < 0 ? free : MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        lineStarts = new int[(holders.size() + spans - 1) / spans + 1];
        int main = 0;
        int lineSize = 0;
        int crossMax = 0;
        Rect offsets = new Rect();
        for (int i = 0; i < holders.size(); i++) {
            ViewHolder holder = holders.get(i);
            View view = holder.itemView;
            Rect decor = holder.decor;
            decor.setEmpty();
            for (ItemDecoration decoration : decorations) {
                offsets.setEmpty();
                decoration.getItemOffsets(offsets, view, this, state);
                decor.set(decor.left + offsets.left, decor.top + offsets.top, decor.right + offsets.right, decor.bottom + offsets.bottom);
            }
            MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
            int usedX = decor.left + decor.right + lp.leftMargin + lp.rightMargin;
            int usedY = decor.top + decor.bottom + lp.topMargin + lp.bottomMargin;
            if (vertical) {
                view.measure(getChildMeasureSpec(cellSpec, usedX, lp.width), getChildMeasureSpec(free, usedY, lp.height));
            } else {
                view.measure(getChildMeasureSpec(free, usedX, lp.width), getChildMeasureSpec(cellSpec, usedY, lp.height));
            }
            if (i % spans == 0 && i > 0) {
                main += lineSize;
                lineSize = 0;
                lineStarts[i / spans] = main;
            }
            if (view.getVisibility() != GONE) {
                int width = view.getMeasuredWidth() + usedX;
                int height = view.getMeasuredHeight() + usedY;
                lineSize = Math.max(lineSize, vertical ? height : width);
                crossMax = Math.max(crossMax, vertical ? width : height);
            }
        }
        main += lineSize;
        lineStarts[lineStarts.length - 1] = main;
        cellSize = cell < 0 ? crossMax : cell;
        int cross = crossMax * spans + crossPadding;
        if (vertical) {
            setMeasuredDimension(resolveSize(cross, widthSpec), resolveSize(main + getPaddingTop() + getPaddingBottom(), heightSpec));
        } else {
            setMeasuredDimension(resolveSize(main + getPaddingLeft() + getPaddingRight(), widthSpec), resolveSize(cross, heightSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean vertical = isVertical();
        boolean reverse = layoutManager instanceof LinearLayoutManager && ((LinearLayoutManager) layoutManager).getReverseLayout();
        int spans = spanCount();
        if (lineStarts.length != (holders.size() + spans - 1) / spans + 1) {
            return;
        }
        int content = lineStarts[lineStarts.length - 1];
        for (int i = 0; i < holders.size(); i++) {
            ViewHolder holder = holders.get(i);
            View view = holder.itemView;
            MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
            int line = i / spans;
            int along = reverse ? content - lineStarts[line + 1] : lineStarts[line];
            int across = (i % spans) * cellSize;
            int left = getPaddingLeft() + (vertical ? across : along) + holder.decor.left + lp.leftMargin;
            int top = getPaddingTop() + (vertical ? along : across) + holder.decor.top + lp.topMargin;
            view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
        }
        int target = vertical ? getScrollY() : getScrollX();
        if (pendingPosition != NO_POSITION && pendingPosition < holders.size()) {
            target = lineStarts[pendingPosition / spans];
        }
        pendingPosition = NO_POSITION;
        scrollAlong(target - (vertical ? getScrollY() : getScrollX()));
    }

    private int maxScroll() {
        boolean vertical = isVertical();
        int padding = vertical ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        return Math.max(0, lineStarts[lineStarts.length - 1] + padding - (vertical ? getHeight() : getWidth()));
    }

    /** Scrolls by delta along the scroll axis, kept within the content, and tells the listeners. */
    private void scrollAlong(int delta) {
        boolean vertical = isVertical();
        int from = vertical ? getScrollY() : getScrollX();
        int to = Math.max(0, Math.min(maxScroll(), from + delta));
        if (to != from) {
            if (vertical) {
                // The library moves its children instead and keeps getScrollX and getScrollY at
                // zero, its scrollTo doing nothing; this stub scrolls the view itself, so
                // getScrollY or getScrollX reports the offset.
                scrollTo(0, to);
            } else {
                scrollTo(to, 0);
            }
            for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                listener.onScrolled(this, vertical ? 0 : to - from, vertical ? to - from : 0);
            }
        }
    }

    @Override
    protected int computeVerticalScrollRange() {
        return isVertical() ? lineStarts[lineStarts.length - 1] + getPaddingTop() + getPaddingBottom() : getHeight();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return isVertical() ? getWidth() : lineStarts[lineStarts.length - 1] + getPaddingLeft() + getPaddingRight();
    }

    private void setScrollState(int newState) {
        if (newState != scrollState) {
            scrollState = newState;
            for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                listener.onScrollStateChanged(this, newState);
            }
        }
    }

    /** Follows a drag: true once the finger has moved past the touch slop along the scroll axis. */
    private boolean drag(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = e.getX();
                lastY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int delta = (int) (isVertical() ? lastY - e.getY() : lastX - e.getX());
                if (scrollState == SCROLL_STATE_IDLE && Math.abs(delta) > touchSlop) {
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                if (scrollState == SCROLL_STATE_DRAGGING) {
                    scrollAlong(delta);
                    lastX = e.getX();
                    lastY = e.getY();
                }
                break;
            // Release goes straight to idle: no fling follows and SCROLL_STATE_SETTLING never
            // occurs, unlike the library.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScrollState(SCROLL_STATE_IDLE);
                break;
        }
        return scrollState == SCROLL_STATE_DRAGGING;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return drag(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        drag(e);
        return true;
    }

    /**
     * The library uses its own RecyclerView.LayoutParams, a MarginLayoutParams subclass that ties
     * a child to its holder; this stub uses plain MarginLayoutParams.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        final List<RecyclerView> recyclerViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView recyclerView : recyclerViews) {
                recyclerView.bindAll();
            }
        }

        public final void notifyItemChanged(int position) {
            for (RecyclerView recyclerView : recyclerViews) {
                recyclerView.bindItem(position);
            }
        }

        /**
         * Inserts, removals and range inserts rebind every item without animation, where the
         * library updates only the affected positions and animates them by default.
         */
        public final void notifyItemInserted(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;
        final Rect decor = new Rect();
        int position = NO_POSITION;
        int itemViewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    /** Lays out the items; LinearLayoutManager and GridLayoutManager tell the RecyclerView how. */
    public abstract static class LayoutManager {
    }

    /**
     * Only offsets are used: this stub has no onDraw or onDrawOver, which the library's
     * decorations override to paint under or over the items.
     */
    public abstract static class ItemDecoration {

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public abstract static class OnScrollListener {

        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    /**
     * Empty here: unlike the library's State, it carries no item count or other layout data for
     * decorations.
     */
    public static class State {
    }
}
