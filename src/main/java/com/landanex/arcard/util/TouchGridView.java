package com.landanex.arcard.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A full-height GridView (see MyGridView) that reports a tap on its empty space, i.e. where no
 * cell is, to an OnTouchInvalidPositionListener.
 */
public class TouchGridView extends GridView {

    public interface OnTouchInvalidPositionListener {
        /**
         * @param motionEvent the action of the touch (MotionEvent.ACTION_UP)
         * @return true when the touch was consumed
         */
        boolean onTouchInvalidPosition(int motionEvent);
    }

    private OnTouchInvalidPositionListener mTouchInvalidPosListener;

    public TouchGridView(Context context) {
        super(context);
    }

    public TouchGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
        mTouchInvalidPosListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTouchInvalidPosListener != null && isEnabled()
                && event.getActionMasked() == MotionEvent.ACTION_UP
                && pointToPosition((int) event.getX(), (int) event.getY()) == INVALID_POSITION) {
            if (mTouchInvalidPosListener.onTouchInvalidPosition(event.getActionMasked())) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
