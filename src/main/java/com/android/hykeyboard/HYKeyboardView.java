/*
 * Replaces KeyboardView's own key rendering with rounded keycaps whose colour depends on each
 * key's first code, and draws its own enlarged preview bubble over the pressed key. onTouchEvent
 * records the key under the finger before passing the event to the superclass, and redraws only
 * when that index changes. onDraw then paints every key and, last of all, the bubble for the
 * recorded index. Labels are upper-cased while shifted, and a label containing a newline is drawn
 * as a main line above a smaller second line.
 */
package com.android.hykeyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.List;

/**
 * 自定义键盘视图。
 * 普通键、功能键、回车键使用不同的键帽颜色，并绘制按压预览气泡。
 */
public class HYKeyboardView extends KeyboardView {

    private Paint mKeyPaint;
    private Paint mSpecialKeyPaint;
    private Paint mEnterPaint;
    private Paint mActiveSpecialPaint;
    private Paint mTextPaint;
    private Paint mWhiteTextPaint;
    private Paint mSubLabelPaint;
    private Paint mPreviewBgPaint;
    private Paint mPreviewTextPaint;
    private RectF mKeyRect;
    private RectF mPreviewRect;
    private float mCornerRadius;
    private int mInset;
    private int mKeyTextSpecialColor;

    /**
     * -1 means no key is pressed. The last index starts at -2, so the very first touch event
     * always differs from it and triggers one redraw.
     */
    private int mPressedKeyIndex = -1;
    private int mLastPressedKeyIndex = -2;

    public HYKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HYKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 禁用系统 preview，改用自定义渲染
        setPreviewEnabled(false);

        mCornerRadius = getResources().getDimension(R.dimen.key_corner_radius);
        // The key gap is truncated to whole pixels. It is used as the inset on every side of each
        // keycap and as the margin around the preview bubble.
        mInset = (int) getResources().getDimension(R.dimen.key_gap);
        mKeyTextSpecialColor = getResources().getColor(R.color.key_text_special);

        mKeyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mKeyPaint.setColor(getResources().getColor(R.color.key_bg_normal));

        mSpecialKeyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSpecialKeyPaint.setColor(getResources().getColor(R.color.key_bg_special));

        mEnterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mEnterPaint.setColor(getResources().getColor(R.color.key_bg_enter));

        mActiveSpecialPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mActiveSpecialPaint.setColor(getResources().getColor(R.color.candidate_highlight));

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(getResources().getColor(R.color.key_text_color));
        mTextPaint.setTextSize(getResources().getDimension(R.dimen.key_text_size));
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        // These copies inherit mTextPaint's colour, size and centre alignment. The white,
        // sub-label (65% size) and preview (140% size) paints differ only in what is set
        // afterwards.
        mWhiteTextPaint = new Paint(mTextPaint);
        mWhiteTextPaint.setColor(Color.WHITE);

        mSubLabelPaint = new Paint(mTextPaint);
        mSubLabelPaint.setTextSize(mTextPaint.getTextSize() * 0.65f);

        // 按压预览气泡画笔
        mPreviewBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPreviewBgPaint.setColor(getResources().getColor(R.color.key_bg_normal));

        mPreviewTextPaint = new Paint(mTextPaint);
        mPreviewTextPaint.setTextSize(mTextPaint.getTextSize() * 1.4f);

        mKeyRect = new RectF();
        mPreviewRect = new RectF();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The index is recomputed on ACTION_MOVE so the highlight follows a sliding
                // finger. Other masked actions, such as a second pointer going down, leave it
                // unchanged.
                mPressedKeyIndex = getKeyIndex((int) event.getX(), (int) event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPressedKeyIndex = -1;
                break;
        }
        // Comparing with the last index avoids an invalidate on every move event that stays inside
        // the same key.
        if (mPressedKeyIndex != mLastPressedKeyIndex) {
            mLastPressedKeyIndex = mPressedKeyIndex;
            invalidate();
        }
        return super.onTouchEvent(event);
    }

    private int getKeyIndex(int x, int y) {
        // A linear scan returns the first key whose isInside accepts the point, or -1 if none
        // does. It assumes a keyboard has been set on the view.
        List<Keyboard.Key> keys = getKeyboard().getKeys();
        for (int i = 0; i < keys.size(); i++) {
            if (keys.get(i).isInside(x, y)) return i;
        }
        return -1;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The superclass drawing is not called, so everything visible comes from this method.
        List<Keyboard.Key> keys = getKeyboard().getKeys();
        boolean shifted = getKeyboard().isShifted();

        for (int i = 0; i < keys.size(); i++) {
            Keyboard.Key key = keys.get(i);

            // 带间距的键帽区域
            mKeyRect.set(
                    key.x + mInset,
                    key.y + mInset,
                    key.x + key.width - mInset,
                    key.y + key.height - mInset
            );

            // 判定按键类型
            int code = getKeyCode(key);
            // Enter is identified by KEYCODE_DONE, and special keys by the shift, mode-change and
            // delete codes. Only the first code of each key is checked.
            boolean isEnter = code == Keyboard.KEYCODE_DONE;
            boolean isSpecial = code == Keyboard.KEYCODE_SHIFT || code == Keyboard.KEYCODE_MODE_CHANGE
                    || code == Keyboard.KEYCODE_DELETE;
            boolean isShiftActive = code == Keyboard.KEYCODE_SHIFT && shifted;

            // 选择画笔
            Paint bgPaint;
            // Background priority is active shift, then enter, then other special keys, then
            // normal keys.
            if (isShiftActive) {
                bgPaint = mActiveSpecialPaint;
            } else if (isEnter) {
                bgPaint = mEnterPaint;
            } else if (isSpecial) {
                bgPaint = mSpecialKeyPaint;
            } else {
                bgPaint = mKeyPaint;
            }

            // 绘制键背景
            canvas.drawRoundRect(mKeyRect, mCornerRadius, mCornerRadius, bgPaint);

            // 绘制 icon（功能键）
            if (key.icon != null) {
                // Icons are tinted white on the active shift key and otherwise use the special
                // text colour. They are sized to 40% of the key's shorter side.
                int iconColor = isShiftActive ? Color.WHITE : mKeyTextSpecialColor;
                drawIcon(canvas, key.icon, key.x + key.width / 2, key.y + key.height / 2,
                        key.width, key.height, 0.40f, iconColor);
            }
            // 绘制标签（字符键）
            else if (key.label != null) {
                String label = applyShift(key.label.toString(), shifted);
                Paint tp = (isShiftActive || isEnter) ? mWhiteTextPaint : mTextPaint;
                float cx = key.x + key.width / 2f;

                // For a two-line label, the first part's baseline is 6 px above the key centre.
                // The second part's baseline is one sub-label text size plus 2 px below the
                // centre, in the same colour as the first part.
                if (label.contains("\n")) {
                    String[] parts = label.split("\n");
                    float offset = 6f;
                    canvas.drawText(parts[0], cx, key.y + key.height / 2f - offset, tp);
                    mSubLabelPaint.setColor(tp.getColor());
                    canvas.drawText(parts[1], cx,
                            key.y + key.height / 2f + mSubLabelPaint.getTextSize() + 2f,
                            mSubLabelPaint);
                } else {
                    float textY = textCenterY(key.y, key.height, tp);
                    canvas.drawText(label, cx, textY, tp);
                }
            }
        }

        // 在最后绘制按压预览气泡（浮在所有键之上）
        if (mPressedKeyIndex >= 0 && mPressedKeyIndex < keys.size()) {
            drawKeyPreview(canvas, keys.get(mPressedKeyIndex), shifted);
        }
    }

    /**
     * 绘制键位按压预览气泡
     */
    private void drawKeyPreview(Canvas canvas, Keyboard.Key key, boolean shifted) {
        // Keys wider than 15% of the view width get no bubble. On a 1080 px wide view, any key
        // over 162 px is skipped.
        int code = getKeyCode(key);
        // 宽键（如空格）或键码 -100 不显示预览
        if (key.width > getWidth() * 0.15f || code == -100) return;

        // 预览尺寸：比按键大些
        int previewW = (int) (key.width * 1.4f);
        int previewH = (int) (key.height * 1.6f);
        // Width starts at 1.4 times the key width, is capped at 35% of the view, then raised to at
        // least 1.2 times the key height, so the floor wins if the two conflict. A 100×150 key on
        // a 1080 px view gives 140, under the 378 cap, raised to 180, for a 180×240 bubble.
        previewW = Math.min(previewW, (int)(getWidth() * 0.35f));
        previewW = Math.max(previewW, (int)(key.height * 1.2f));

        // 预览位置：键正上方偏移
        int pvX = key.x + (key.width - previewW) / 2;
        // The bubble's bottom edge sits three insets below the key's top. pvY is not adjusted, so
        // for top-row keys it can be negative.
        int pvY = key.y - previewH + mInset * 3;

        // 边界修正
        if (pvX < mInset) pvX = mInset;
        if (pvX + previewW > getWidth() - mInset) pvX = getWidth() - mInset - previewW;

        mPreviewRect.set(pvX, pvY, pvX + previewW, pvY + previewH);

        // 绘制气泡背景
        canvas.drawRoundRect(mPreviewRect, mCornerRadius, mCornerRadius, mPreviewBgPaint);

        // 绘制 preview icon 或文本
        if (key.icon != null) {
            drawIcon(canvas, key.icon, pvX + previewW / 2, pvY + previewH / 2,
                    previewW, previewH, 0.45f, getResources().getColor(R.color.key_text_color));
        } else if (key.label != null) {
            String label = applyShift(key.label.toString(), shifted);
            // 回车键预览用白色文字
            if (code == Keyboard.KEYCODE_DONE) {
                // The shared preview paint is recoloured on every draw, so enter's white does not
                // carry over to the next key's bubble.
                mPreviewTextPaint.setColor(Color.WHITE);
            } else {
                mPreviewTextPaint.setColor(mTextPaint.getColor());
            }
            canvas.drawText(label, pvX + previewW / 2f, textCenterY(pvY, previewH, mPreviewTextPaint), mPreviewTextPaint);
        }
    }

    private static int getKeyCode(Keyboard.Key key) {
        // Keys without codes are treated as code 0, which matches none of the special cases.
        return key.codes != null && key.codes.length > 0 ? key.codes[0] : 0;
    }

    /**
     * 大小写处理：shift 状态下单个小写字母转为大写。
     * 数字行、符号等不受影响。
     */
    private static String applyShift(String label, boolean shifted) {
        // Only single-character lowercase labels change: "q" becomes "Q", while "123" or a
        // two-line label comes back unchanged.
        if (!shifted || label.length() != 1) return label;
        char c = label.charAt(0);
        return Character.isLowerCase(c) ? label.toUpperCase() : label;
    }

    private void drawIcon(Canvas canvas, Drawable icon, int cx, int cy,
                           int keyWidth, int keyHeight, float scale, int color) {
        // mutate 避免 setTint 影响共享的 Drawable 状态
        Drawable d = icon.mutate();
        // The icon is a square of scale times the shorter of the given width and height, centred
        // on (cx, cy). An odd size loses one pixel because half is truncated.
        int iconSize = (int) (Math.min(keyWidth, keyHeight) * scale);
        int half = iconSize / 2;
        d.setBounds(cx - half, cy - half, cx + half, cy + half);
        d.setTint(color);
        d.draw(canvas);
    }

    private float textCenterY(float keyY, float keyH, Paint p) {
        float cy = keyY + keyH / 2f;
        float textH = p.getTextSize();
        // The result simplifies to centre minus ascent/2. Since ascent is negative, the baseline
        // lands half the ascent height below the centre. With size 40 and ascent −37, it is centre
        // + 18.5.
        float baseline = cy + (textH - p.ascent()) / 2f;
        float heightOffset = textH / 2f;
        return baseline - heightOffset;
    }
}
