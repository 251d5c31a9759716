/*
 * Shows adapter items as a horizontal strip that scrolls by drag and fling, keeping child views
 * only for the items that overlap the visible width. Touch events go to a GestureDetector whose
 * listener moves mNextX or starts the Scroller, then requests a layout. onLayout clamps the wanted
 * position, drops children that would leave the view, adds children at either end from the adapter
 * (reusing dropped views), and shifts all children by the difference. mLeftViewIndex,
 * mRightViewIndex and mDisplayOffset tie the children to adapter positions and pixels, so they
 * must change together.
 */
package com.landanex.arcard.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A list that lays its items out left to right and scrolls sideways (drag and fling). Only the
 * items in view exist as child views; those scrolled out are handed back to the adapter for reuse.
 * Taps call the OnItemClickListener, long presses the OnItemLongClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /** Adapter positions of the items just outside the left and right ends of the shown ones. */
    private int mLeftViewIndex = -1;
    /**
     * mRightViewIndex is the next position fillListRight asks for; the children are positions
     * mLeftViewIndex + 1 to mRightViewIndex - 1, so -1 and 0 mean no children.
     */
    private int mRightViewIndex = 0;
    /** Scroll position (px from the start of the list) at the last layout, and the one wanted now. */
    private int mCurrentX;
    /**
     * mNextX is moved by drags and flings between layouts.
     */
    private int mNextX;
    /**
     * The largest scroll position; it stays unbounded until fillListRight adds the last item and
     * its right edge is known.
     */
    private int mMaxX = Integer.MAX_VALUE;
    /** Left edge of the first child relative to this view. */
    private int mDisplayOffset = 0;
    /**
     * Set by the data observer and read in onLayout, both under this view's lock.
     */
    private boolean mDataChanged = false;
    /**
     * Views dropped by removeNonVisibleItems, handed back to the adapter as convertView for the
     * next item added.
     */
    private final Queue<View> mRemovedViewQueue = new LinkedList<>();
    private Scroller mScroller;
    private GestureDetector mGesture;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            synchronized (HorizontalListView.this) {
                // Only marks the change; the next onLayout rebuilds the children and keeps the
                // scroll position.
                mDataChanged = true;
            }
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // An invalidated data set starts over at scroll position 0 with no children.
            reset();
            invalidate();
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
        initView();
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private synchronized void initView() {
        mLeftViewIndex = -1;
        mRightViewIndex = 0;
        mDisplayOffset = 0;
        mCurrentX = 0;
        mNextX = 0;
        mMaxX = Integer.MAX_VALUE;
        // Positions are reset on every call, but the Scroller and GestureDetector are created only
        // on the first.
        if (mScroller == null) {
            mScroller = new Scroller(getContext());
            mGesture = new GestureDetector(getContext(), mOnGesture);
        }
    }

    private synchronized void reset() {
        initView();
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // The old adapter is unregistered so its changes no longer lay out this view.
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        reset();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * viewPos -1 appends at the right end and 0 inserts at the left; items without layout params
     * take their own width and the full height.
     */
    private void addAndMeasureChild(View child, int viewPos) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // preventRequestLayout is true, so adding a child during layout does not ask for another
        // layout pass.
        addViewInLayout(child, viewPos, params, true);
        measureChild(child, params);
    }

    private void measureChild(View child, ViewGroup.LayoutParams params) {
        // A fixed item width is measured exactly, any other is left to the item; the height is
        // capped at this view's height once known and left open before the first layout.
        int widthSpec = params.width >= 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = params.height >= 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(getHeight(), getHeight() > 0 ? MeasureSpec.AT_MOST : MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With a wrap_content height the list is as tall as its first item.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
            // The first child stands in for all items; without children, the adapter builds a view
            // for position 0 only to measure it, and that view is not added.
            View first = getChildCount() > 0 ? getChildAt(0) : mAdapter.getView(0, null, this);
            ViewGroup.LayoutParams params = first.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            int heightSpec = params.height >= 0
                    ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightSpec);
            // Padding is added because children sit below the top padding; e.g. a 120 px item with
            // 8 px padding on each side gives 136, cut to 100 under AT_MOST 100.
            int height = first.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        if (mDataChanged) {
            // Rebuild the shown items at the same scroll position.
            int oldCurrentX = mCurrentX;
            // After the reset, mNextX asks for the old position, so fillListRight adds items from
            // position 0 until the old view is covered again.
            initView();
            removeAllViewsInLayout();
            mNextX = oldCurrentX;
            mDataChanged = false;
        }
        // While a fling runs, the Scroller supplies this frame's wanted position.
        if (mScroller.computeScrollOffset()) {
            mNextX = mScroller.getCurrX();
        }
        // Clamping to 0 and to mMaxX also stops a fling at either end.
        if (mNextX <= 0) {
            mNextX = 0;
            mScroller.forceFinished(true);
        }
        if (mNextX >= mMaxX) {
            mNextX = mMaxX;
            mScroller.forceFinished(true);
        }
        // dx is how far the children move, positive when scrolling back toward the start; e.g.
        // mCurrentX 100 and mNextX 130 give -30, so a first child ending at x 20 would end at -10
        // and is removed.
        int dx = mCurrentX - mNextX;
        // Removal runs first, so its views can be reused by fillList; positioning runs last, so
        // new children are placed with the rest.
        removeNonVisibleItems(dx);
        fillList(dx);
        positionItems(dx);
        mCurrentX = mNextX;
        if (!mScroller.isFinished()) {
            // Posting another layout repeats onLayout each frame until the fling ends.
            post(this::requestLayout);
        }
    }

    private void fillList(final int dx) {
        // With no children, both edges start at 0, so the right fill begins at the view's left
        // edge.
        int edge = 0;
        View child = getChildAt(getChildCount() - 1);
        if (child != null) {
            edge = child.getRight();
        }
        fillListRight(edge, dx);
        edge = 0;
        child = getChildAt(0);
        if (child != null) {
            edge = child.getLeft();
        }
        fillListLeft(edge, dx);
    }

    private void fillListRight(int rightEdge, final int dx) {
        // Adds items while the right edge, after the shift, is still short of the view's width.
        while (rightEdge + dx < getWidth() && mRightViewIndex < mAdapter.getCount()) {
            View child = mAdapter.getView(mRightViewIndex, mRemovedViewQueue.poll(), this);
            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth();
            if (mRightViewIndex == mAdapter.getCount() - 1) {
                // Scroll position that puts the last item's right edge at the view's right edge,
                // e.g. mCurrentX 400, edge 600 and width 480 give 520; content narrower than the
                // view gives 0.
                mMaxX = Math.max(0, mCurrentX + rightEdge - getWidth());
            }
            mRightViewIndex++;
        }
    }

    private void fillListLeft(int leftEdge, final int dx) {
        // Adds earlier items while space shows left of the first child after the shift; each one
        // moves mDisplayOffset left by its width so positionItems starts from the new first child.
        while (leftEdge + dx > 0 && mLeftViewIndex >= 0) {
            View child = mAdapter.getView(mLeftViewIndex, mRemovedViewQueue.poll(), this);
            addAndMeasureChild(child, 0);
            leftEdge -= child.getMeasuredWidth();
            mLeftViewIndex--;
            mDisplayOffset -= child.getMeasuredWidth();
        }
    }

    private void removeNonVisibleItems(final int dx) {
        View child = getChildAt(0);
        // A first child whose right edge would land at 0 or less is dropped; mDisplayOffset grows
        // by its width so the next child keeps its place, and mLeftViewIndex now names the dropped
        // position.
        while (child != null && child.getRight() + dx <= 0) {
            mDisplayOffset += child.getMeasuredWidth();
            mRemovedViewQueue.offer(child);
            removeViewInLayout(child);
            mLeftViewIndex++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        // The last child is dropped once its left edge would reach the width; mRightViewIndex
        // steps back so that item is added again when it returns to view.
        while (child != null && child.getLeft() + dx >= getWidth()) {
            mRemovedViewQueue.offer(child);
            removeViewInLayout(child);
            mRightViewIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void positionItems(final int dx) {
        if (getChildCount() > 0) {
            // Children are laid edge to edge from the shifted offset, at the top padding, each at
            // its measured size.
            mDisplayOffset += dx;
            int left = mDisplayOffset;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int childWidth = child.getMeasuredWidth();
                child.layout(left, getPaddingTop(), left + childWidth, getPaddingTop() + child.getMeasuredHeight());
                left += childWidth;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // The detector also sees events a child has handled, so drags over clickable items still
        // scroll.
        handled |= mGesture.onTouchEvent(ev);
        return handled;
    }

    /** The index among the children of the child under the point, or -1. */
    private int childIndexAt(MotionEvent e) {
        Rect viewRect = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            viewRect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            // Child bounds and the event's getX and getY are both in this view's coordinates, so
            // they compare directly.
            if (viewRect.contains((int) e.getX(), (int) e.getY())) {
                return i;
            }
        }
        return -1;
    }

    private final GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // A touch stops a running fling; returning true lets the detector follow the rest of
            // the gesture.
            mScroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            synchronized (HorizontalListView.this) {
                // Velocity is negated because a swipe to the left (negative) must raise the scroll
                // position; the fling is bounded to 0..mMaxX.
                mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
            }
            requestLayout();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            synchronized (HorizontalListView.this) {
                // distanceX is the finger's movement since the last event, positive to the left,
                // so it adds straight to the scroll position.
                mNextX += (int) distanceX;
            }
            requestLayout();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            int i = childIndexAt(e);
            if (i >= 0) {
                // mLeftViewIndex is the position just before the first child, e.g. 3 with a tap on
                // child 1 gives position 5.
                int position = mLeftViewIndex + 1 + i;
                View child = getChildAt(i);
                OnItemClickListener listener = getOnItemClickListener();
                if (listener != null) {
                    listener.onItemClick(HorizontalListView.this, child, position, mAdapter.getItemId(position));
                }
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            int i = childIndexAt(e);
            if (i >= 0) {
                int position = mLeftViewIndex + 1 + i;
                OnItemLongClickListener listener = getOnItemLongClickListener();
                if (listener != null) {
                    listener.onItemLongClick(HorizontalListView.this, getChildAt(i), position, mAdapter.getItemId(position));
                }
            }
        }
    };
}
