/*
 * Draws a scanning frame centred in the view, with a darkened surround and short corner marks. The
 * only state it keeps is a mode flag, which setEqual changes. onDraw works out the frame from the
 * current size on every pass, so it follows any resize without extra bookkeeping.
 */
package com.soldaro.treasureguest2.uicomponent.idcard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫描框: dims the view outside a centred frame. The frame has an ID card's proportions, or is a
 * square for a face when setEqual(true).
 */
public class ScannerRectangleView extends View {
    /**
     * The mask is black at alpha 0x80, so whatever lies behind the view shows through dimmed
     * outside the frame.
     */
    private static final int COLOR_MASK = 0x80000000;
    private static final int COLOR_FRAME = 0xFFFFFFFF;
    private static final int COLOR_CORNER = 0xFF1786FD;
    // ID-1 card: 85.6 mm x 54 mm
    private static final float CARD_RATIO = 85.6f / 54f;

    private Paint mMaskPaint;
    private Paint mFramePaint;
    private Paint mCornerPaint;
    private RectF mFrame = new RectF();
    private boolean isEqual = false;

    public ScannerRectangleView(Context context) {
        super(context);
        init();
    }

    public ScannerRectangleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScannerRectangleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Stroke widths are given in dp and converted with the screen density: the frame line is 1 dp
     * and the corner marks are 4 dp.
     */
    private void init() {
        float density = getResources().getDisplayMetrics().density;
        mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMaskPaint.setStyle(Paint.Style.FILL);
        mMaskPaint.setColor(COLOR_MASK);

        mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(1 * density);
        mFramePaint.setColor(COLOR_FRAME);

        mCornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCornerPaint.setStyle(Paint.Style.STROKE);
        mCornerPaint.setStrokeWidth(4 * density);
        mCornerPaint.setColor(COLOR_CORNER);
    }

    /**
     * true: a square frame (face), false: an ID card frame.
     */
    public void setEqual(boolean equal) {
        if (isEqual != equal) {
            isEqual = equal;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float frameWidth;
        float frameHeight;
        if (isEqual) {
            // Square mode uses 70% of the shorter side, for example 756 px on a 1080 by 1920 view.
            frameWidth = Math.min(width, height) * 0.7f;
            frameHeight = frameWidth;
        } else {
            // Card mode takes 85% of the width and derives the height from the card ratio; if that
            // is taller than 85% of the height, the height is capped and the width is recomputed.
            // At 1080 by 1920 the frame is 918 by about 579. At 1920 by 1080 the height of 1029.5
            // is capped to 918 and the width becomes about 1455.
            frameWidth = width * 0.85f;
            frameHeight = frameWidth / CARD_RATIO;
            if (frameHeight > height * 0.85f) {
                frameHeight = height * 0.85f;
                frameWidth = frameHeight * CARD_RATIO;
            }
        }
        float left = (width - frameWidth) / 2;
        float top = (height - frameHeight) / 2;
        mFrame.set(left, top, left + frameWidth, top + frameHeight);

        // The mask is drawn as four rectangles around the frame: the top and bottom bands span the
        // full width and the side bands only the frame's height. This way no area is painted twice
        // and the semi-transparent mask stays even.
        canvas.drawRect(0, 0, width, mFrame.top, mMaskPaint);
        canvas.drawRect(0, mFrame.bottom, width, height, mMaskPaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mMaskPaint);
        canvas.drawRect(mFrame.right, mFrame.top, width, mFrame.bottom, mMaskPaint);
        canvas.drawRect(mFrame, mFramePaint);

        // Each corner mark is two lines one eighth of the frame's shorter side long, about 72 px
        // for the 918 by 579 card frame, drawn over the thin frame line.
        float corner = Math.min(frameWidth, frameHeight) / 8;
        canvas.drawLine(mFrame.left, mFrame.top, mFrame.left + corner, mFrame.top, mCornerPaint);
        canvas.drawLine(mFrame.left, mFrame.top, mFrame.left, mFrame.top + corner, mCornerPaint);
        canvas.drawLine(mFrame.right, mFrame.top, mFrame.right - corner, mFrame.top, mCornerPaint);
        canvas.drawLine(mFrame.right, mFrame.top, mFrame.right, mFrame.top + corner, mCornerPaint);
        canvas.drawLine(mFrame.left, mFrame.bottom, mFrame.left + corner, mFrame.bottom, mCornerPaint);
        canvas.drawLine(mFrame.left, mFrame.bottom, mFrame.left, mFrame.bottom - corner, mCornerPaint);
        canvas.drawLine(mFrame.right, mFrame.bottom, mFrame.right - corner, mFrame.bottom, mCornerPaint);
        canvas.drawLine(mFrame.right, mFrame.bottom, mFrame.right, mFrame.bottom - corner, mCornerPaint);
    }
}
