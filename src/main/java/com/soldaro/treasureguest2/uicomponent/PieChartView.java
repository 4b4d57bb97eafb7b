/*
 * Draws the values of a ChartDescription list as a pie over a half-disc backing, with slices in
 * descending order running clockwise from the 3 o'clock direction. Each draw sorts the list in
 * place and gives every entry a colour, an icon and a percentage string. It then passes the
 * annotated list to the listener, so callers read percentages and icons from onResult. setList
 * replaces the data and triggers the redraw.
 */
package com.soldaro.treasureguest2.uicomponent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.soldaro.treasureguest2.R;
import com.soldaro.treasureguest2.bean.ChartDescription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** 饼状图组件 */
public class PieChartView extends View {
    private Paint paint;
    //记录各块颜色
    private int[] colors = new int[]{
            R.color.rose1,
            R.color.rose2,
            R.color.rose3,
            R.color.rose4,
            R.color.rose5,
            R.color.rose6
    };
    private Context mContext;
    private int gap = 30;
    /**
     * These are static, so every PieChartView shares one size. onMeasure fills them only while
     * both are 0, and later instances keep the first measured width and height.
     */
    private static int rectWidth, rectHeight;
    /**
     * onDraw reorders these entries and writes colours, icons and percentages into them in place.
     */
    private List<ChartDescription> data = new ArrayList<>();
    private int[] imgSrc = new int[]{
            R.mipmap.chart_item_1,
            R.mipmap.chart_item_2,
            R.mipmap.chart_item_3,
            R.mipmap.chart_item_4,
            R.mipmap.chart_item_5,
            R.mipmap.chart_item_6
            };
    /**
     * Typed as RoseChartView's listener interface, so both chart views take the same callback.
     */
    private RoseChartView.ChartResultDataListener mListener;

    public PieChartView(Context context) {
        super(context);
        initPaint();

    }

    public PieChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public PieChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        //设置抗锯齿
        paint.setAntiAlias(true);
        //设置图形的画笔的填充方式包括轮廓和内容
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int   total  = 0;
        if (data == null || data.size() == 0)
        {
            return;
        }

        //list 排序
        Collections.sort(data, new Comparator<ChartDescription>() {
            @Override
            public int compare(ChartDescription o1, ChartDescription o2) {
                return o2.getValue().intValue() - o1.getValue().intValue();
            }
        });

        //一共多少
        List<Integer> sliceColors = new ArrayList<>();
        for (int i = 0; i < data.size(); i++)
        {
            total += data.get(i).getValue().intValue();
            // Indexes count down from the second-to-last colour and image and then wrap to the
            // last. The largest gets rose5 and chart_item_5, a sixth entry rose6 and chart_item_6.
            sliceColors.add(new Integer(colors[(colors.length - 2 - i + colors.length) % colors.length]));
            data.get(i).setImageSrc(imgSrc[(imgSrc.length - i - 2 + imgSrc.length) % imgSrc.length]);
        }

        float cent =  (float) total;
        float sweepAngle[] = new float[data.size()];
        float startAngle = 0;
        float sweepAngleTotal = 0;
        float totalPercent = 0;
        for (int i = 0; i < data.size(); i++)
        {
            // The last slice takes what is left of 360 degrees and 100%, so rounding in the other
            // slices never leaves a gap or an overshoot. With values 50, 30 and 20 the slices get
            // 50.0% and 180°, then 30.0% and 108°, and the last gets 72° and round((100 - 80) *
            // 10) / 10 = 20.0%.
            if (i == data.size() - 1)
            {
                sweepAngle[i] = 360 - sweepAngleTotal;
                data.get(i).setRadio((Math.round((100-totalPercent) * 10) / 10.0f) + "%");
            } else {
                // The per-mille share is rounded once and used for both the one-decimal percent
                // and the sweep. For example, a third gives 333, which is 33.3% and 119.88°.
                float percent = (data.get(i).getValue().intValue()  / cent * 1000);
                float percent1 = Math.round(percent) / 10.0f;
                data.get(i).setRadio(percent1 +"%");
                totalPercent = Math.round((totalPercent + percent1) * 10) / 10.0f;
                sweepAngle[i] = Math.round(percent) / 1000.0f * 360;
                sweepAngleTotal +=  sweepAngle[i];
            }
        }
        RectF oval  ;
        RectF backOvel;
        //小长方形
        if (rectHeight > rectWidth)
        {
            oval  = new RectF(0, 0, rectWidth, rectWidth - 110);
            backOvel = new RectF(0, 0, rectWidth - 0, rectWidth - 90);
        } else {
            oval  = new RectF(0, 0, rectHeight, rectHeight - 110);
            backOvel = new RectF(0, 0, rectHeight - 0, rectHeight - 90);
        }
        //绘制底部
        paint.setColor(getResources().getColor(R.color.blue_bottom));
        // Start 0 and sweep 180 cover the lower half, because Android measures angles clockwise
        // from 3 o'clock.
        canvas.drawArc(backOvel, 0, 180, true, paint);

        for (int i = 0; i < sweepAngle.length; i++)
        {
            paint.setColor(getResources().getColor(sliceColors.get(i)));
            canvas.drawArc(oval, startAngle, sweepAngle[i], true, paint);
            startAngle += sweepAngle[i];
        }
        if (mListener != null)
        {
            // Runs on every draw, so the listener fires again each time the view redraws, always
            // with the list sorted.
            mListener.onResult(data);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Returns as soon as any size is recorded, including one set by another instance.
        if (rectWidth != 0 || rectHeight != 0) return;
        rectWidth = getMeasuredWidth();
        rectHeight = getMeasuredHeight();
    }


    public  void setList(List<ChartDescription> list) {
        data.clear();
        data.addAll(list);
        invalidate();
    }


    public void setChartResultDataListner(RoseChartView.ChartResultDataListener mListener) {
        this.mListener = mListener;
    }

    public interface ChartResultDataListener {
        void onResult(List<ChartDescription> list);
    }

}
