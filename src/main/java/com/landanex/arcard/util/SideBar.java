/*
 * An index bar drawn as 27 equal horizontal slots, A to Z then #. A touch maps its y position to a
 * slot. Each time the slot under the finger changes, the letter goes to the listener and to the
 * optional dialog TextView, and choose marks it so onDraw paints it blue. Lifting or cancelling
 * clears the mark and hides the dialog.
 */
package com.landanex.arcard.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The A-Z (and #) index bar at the side of a sorted list. Touching or dragging over a letter
 * reports it to the OnTouchingLetterChangedListener and shows it big in the TextView given by
 * setTextView, which hides again when the finger lifts.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /** Index of the letter under the finger, -1 when not touched. */
    private int choose = -1;
    private final Paint paint = new Paint();
    private TextView mTextDialog;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextView(TextView textDialog) {
        this.mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Each letter gets an equal slot; e.g. a 540 px tall bar gives 540 / 27 = 20 px per
        // letter.
        float singleHeight = (float) height / LETTERS.length;
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.reset();
            paint.setColor(i == choose ? Color.parseColor("#4f93e9") : Color.parseColor("#666666"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            // Text is 12 dp but at most 80% of a slot, so letters don't overlap on short bars: at
            // density 2 with 20 px slots, min(24, 16) gives 16 px.
            paint.setTextSize(Math.min(12 * density, singleHeight * 0.8f));
            float xPos = width / 2f - paint.measureText(LETTERS[i]) / 2f;
            // ascent is negative, so subtracting half of descent + ascent moves the baseline down
            // until the glyph sits centred in its slot.
            float yPos = singleHeight * i + singleHeight / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        final int oldChoose = choose;
        // Slot under the finger, e.g. y = 100 on a 540 px bar gives (int) (100 / 540 * 27) = 5,
        // i.e. "F". A finger dragged above or below the bar gives a value outside 0..26, which the
        // range check skips.
        final int c = (int) (event.getY() / getHeight() * LETTERS.length);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            invalidate();
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
        } else if (oldChoose != c && c >= 0 && c < LETTERS.length) {
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(LETTERS[c]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
            choose = c;
            invalidate();
        }
        // Consuming every event keeps the rest of the gesture, its moves and its up, coming to
        // this view.
        return true;
    }
}
