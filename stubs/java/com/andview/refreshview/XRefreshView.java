// Stand-in for XRefreshView (com.andview.refreshview.XRefreshView), written from the project's callers
// (fragments/HomeFragment): a vertical layout wrapping its content child with a text header above it.
// Pulling down while the content is at its top opens the header; releasing it past the threshold calls
// the listener's onRefresh(true), and stopRefresh() closes it. Pull-up load-more is not provided
// (the only caller turns it off).
package com.andview.refreshview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public class XRefreshView extends LinearLayout {

    /** Listener with empty defaults; callers override what they need. */
    public static class SimpleXRefreshListener {

        /** A pull-down was released past the threshold (isPullDown is true). */
        public void onRefresh(boolean isPullDown) {
        }
    }

    private final TextView header;
    private SimpleXRefreshListener listener;
    private boolean moveForHorizontal;
    private boolean pullLoadEnable;
    private final int touchSlop;
    private final int threshold;
    private float downX;
    private float downY;
    private boolean dragging;
    private boolean refreshing;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setTextColor(Color.GRAY);
        header.setText("Pull down to refresh");
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /** true: horizontal drags are left to the content; only clearly vertical drags pull the header. */
    public void setMoveForHorizontal(boolean isForHorizontalMove) {
        moveForHorizontal = isForHorizontalMove;
    }

    /** Load-more is not provided here; the flag is only kept. */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setXRefreshViewListener(SimpleXRefreshListener l) {
        listener = l;
    }

    /** Ends the running refresh and hides the header. */
    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
        header.setText("Pull down to refresh");
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private void setHeaderHeight(int height) {
        LayoutParams lp = (LayoutParams) header.getLayoutParams();
        lp.height = height;
        header.setLayoutParams(lp);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                float dx = Math.abs(ev.getX() - downX);
                View content = content();
                boolean atTop = content == null || !content.canScrollVertically(-1);
                if (dy > touchSlop && atTop && (!moveForHorizontal || dy > dx)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int pulled = (int) Math.max(0, (ev.getY() - downY) / 2);
                setHeaderHeight(pulled);
                header.setText(pulled >= threshold ? "Release to refresh" : "Pull down to refresh");
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                int released = (int) Math.max(0, (ev.getY() - downY) / 2);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && released >= threshold) {
                    refreshing = true;
                    setHeaderHeight(threshold);
                    header.setText("Refreshing...");
                    if (listener != null) {
                        listener.onRefresh(true);
                    }
                } else {
                    stopRefresh();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
