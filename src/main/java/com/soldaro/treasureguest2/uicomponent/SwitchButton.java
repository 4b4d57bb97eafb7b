/*
 * Draws a pill-shaped switch itself and keeps its on/off value in one field. setChecked is the one
 * method that changes the value, redraws and notifies the listener, and both toggle and a tap
 * through performClick go through it. onMeasure asks for a default size of 50 by 28 dp, and onDraw
 * fits the track and knob into whatever padded area it is given.
 */
package com.soldaro.treasureguest2.uicomponent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮: a rounded track with a knob, blue when on and grey when off. A tap toggles it.
 */
public class SwitchButton extends View {
    private static final int COLOR_ON = 0xFF1786FD;
    private static final int COLOR_OFF = 0xFFCCCCCC;
    private static final int COLOR_KNOB = 0xFFFFFFFF;

    private Paint mPaint;
    private RectF mTrackRect = new RectF();
    private boolean mChecked = false;
    private OnCheckedChangeListener mListener;

    public SwitchButton(Context context) {
        super(context);
        init();
    }

    public SwitchButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwitchButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        // Without this the view would not be clickable, so taps would not reach performClick and
        // the switch would never toggle.
        setClickable(true);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    public boolean isChecked() {
        return mChecked;
    }

    /**
     * The listener fires only when the value actually changes.
     */
    public void setChecked(boolean checked) {
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        invalidate();
        if (mListener != null) {
            mListener.onCheckedChanged(this, mChecked);
        }
    }

    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public boolean performClick() {
        // Because toggling happens before super.performClick, any OnClickListener already sees the
        // new isChecked value, and the change listener fires before it.
        toggle();
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the default only where the parent's spec allows it: at density 2 with
        // no padding the default is 100 by 56 px, while an EXACTLY spec replaces it.
        int width = resolveSize((int) (50 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (28 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // If the padding leaves no width or no height, nothing is drawn.
        if (right <= left || bottom <= top) {
            return;
        }
        float height = bottom - top;
        float radius = height / 2;
        mTrackRect.set(left, top, right, bottom);
        mPaint.setColor(mChecked ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(mTrackRect, radius, radius, mPaint);

        // For a track 56 px high the radius is 28, the gap 4 and the knob radius 24, so the knob
        // keeps an even margin inside the track.
        float gap = height / 14;
        float knobRadius = radius - gap;
        // The knob centre sits one radius in from the right end when on and from the left end when
        // off; it jumps between the two with no animation.
        float cx = mChecked ? right - radius : left + radius;
        mPaint.setColor(COLOR_KNOB);
        canvas.drawCircle(cx, top + radius, knobRadius, mPaint);
    }
}
