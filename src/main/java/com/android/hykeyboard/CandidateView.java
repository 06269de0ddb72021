/*
 * Draws a horizontal strip of candidate words above the keyboard and turns taps into callbacks.
 * setCandidates or clear replaces the list, resets the scroll offset and redraws. onDraw lays
 * candidates out in fixed-width slots and paints a downward triangle in a reserved area at the
 * right edge. onTouchEvent maps an ACTION_DOWN x position back to a slot index using the same
 * width and offset, so drawing and hit testing stay aligned.
 */
package com.android.hykeyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 水平排列的候选词栏，显示在键盘上方。
 * 支持点击候选词提交，右侧有收起按钮。
 */
public class CandidateView extends View {

    public interface OnCandidateSelectedListener {
        void onCandidateSelected(String text);
    }

    public interface OnHideKeyboardListener {
        void onHideKeyboard();
    }

    private Paint textPaint;
    private Paint bgPaint;
    private Paint hideIconPaint;

    private List<PinyinEngine.Entry> candidates = new ArrayList<>();
    /**
     * Every candidate takes one slot of this many pixels, whatever its text length. Both drawing
     * and hit testing divide by this value.
     */
    private float singleWidth = 80;
    private float textHeight;
    private float scrollX = 0;
    /**
     * Width of the hide-button area at the right edge, read from the toolbar_height dimension.
     */
    private float hideBtnWidth;

    private Path hideArrowPath;
    private OnCandidateSelectedListener candidateListener;
    private OnHideKeyboardListener hideListener;

    public CandidateView(Context context) {
        super(context);
        init();
    }

    public CandidateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CandidateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(getResources().getColor(R.color.candidate_text));
        textPaint.setTextSize(38);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textHeight = textPaint.descent() - textPaint.ascent();

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(getResources().getColor(R.color.candidate_background));

        hideIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hideIconPaint.setColor(0xFF666666);
        hideIconPaint.setStyle(Paint.Style.FILL);

        hideBtnWidth = getResources().getDimension(R.dimen.toolbar_height);
    }

    public void setOnCandidateSelectedListener(OnCandidateSelectedListener listener) {
        this.candidateListener = listener;
    }

    public void setOnHideKeyboardListener(OnHideKeyboardListener listener) {
        this.hideListener = listener;
    }

    public void setCandidates(List<PinyinEngine.Entry> list) {
        // The list is copied, so later changes to the caller's list do not change what is shown.
        // Scrolling restarts at the first candidate.
        candidates = new ArrayList<>(list);
        scrollX = 0;
        invalidate();
    }

    public void clear() {
        candidates.clear();
        scrollX = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();

        canvas.drawRect(0, 0, w, h, bgPaint);

        // The baseline sits a quarter of the text height below the vertical centre, which roughly
        // centres the glyphs.
        float baseline = h / 2f + textHeight / 4f;
        float contentWidth = w - hideBtnWidth;

        for (int i = 0; i < candidates.size(); i++) {
            // Slots lying wholly left of the view are skipped, and the loop stops at the first
            // slot that starts past the hide area. With width 400 and hide width 80, content width
            // is 320: slots at x 0, 80, 160 and 240 are drawn, and the slot at 320 ends the loop.
            float x = i * singleWidth - scrollX;
            if (x + singleWidth < 0) continue;
            if (x >= contentWidth) break;
            canvas.drawText(candidates.get(i).text, x + singleWidth / 2f, baseline, textPaint);
        }

        drawHideButton(canvas, w, h);
    }

    private void drawHideButton(Canvas canvas, int viewWidth, int viewHeight) {
        float cx = viewWidth - hideBtnWidth / 2f;
        float cy = viewHeight / 2f;
        // The triangle's half-width is 30% of the button width, with a wide top edge and its apex
        // below the centre.
        float s = hideBtnWidth * 0.3f;

        // The path object is reused across frames and only reset, so no new Path is allocated per
        // draw.
        if (hideArrowPath == null) {
            hideArrowPath = new Path();
        } else {
            hideArrowPath.reset();
        }
        hideArrowPath.moveTo(cx - s, cy - s / 2);
        hideArrowPath.lineTo(cx + s, cy - s / 2);
        hideArrowPath.lineTo(cx, cy + s / 2);
        hideArrowPath.close();
        canvas.drawPath(hideArrowPath, hideIconPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            // Taps in the rightmost hideBtnWidth pixels always go to the hide button. They are
            // consumed even when no listener is set.
            if (x >= getWidth() - hideBtnWidth) {
                if (hideListener != null) {
                    hideListener.onHideKeyboard();
                }
                return true;
            }
            if (candidateListener != null && !candidates.isEmpty()) {
                // With scrollX 0 and a slot width of 80, a tap at x 170 gives index 2. A tap past
                // the last candidate falls through to the default handling.
                int index = (int) ((x + scrollX) / singleWidth);
                if (index >= 0 && index < candidates.size()) {
                    candidateListener.onCandidateSelected(candidates.get(index).text);
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
