/*
 * Draws a rose-style pie. Slices are sorted largest first, and each is drawn in a square that
 * shrinks by gap on every side before the next slice, so larger values also get longer radii. Like
 * PieChartView, it writes a colour, an icon and a percentage into each entry and hands the sorted
 * list to the listener after every draw. setList replaces the data and redraws.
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

/** 饼状图组件
 */

public class RoseChartView extends View {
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
     * These are static and shared by every RoseChartView. They are set only by the first onMeasure
     * that finds both at 0.
     */
    private static int rectWidth, rectHeight;
    private List<ChartDescription> data = new ArrayList<>();
    private int[] imgSrc = new int[]{R.mipmap.chart_item_1, R.mipmap.chart_item_2, R.mipmap.chart_item_3, R.mipmap.chart_item_4, R.mipmap.chart_item_5, R.mipmap.chart_item_6};
    private ChartResultDataListener mListener;

    public RoseChartView(Context context) {
        super(context);
        initPaint();

    }

    public RoseChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public RoseChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
            // Colours and icons are taken from the end, so the largest entry gets rose6 and
            // chart_item_6 and the sixth gets rose1 and chart_item_1. The arrays hold six each, so
            // the list may have at most six entries.
            sliceColors.add(new Integer(colors[colors.length - 1 - i]));
            data.get(i).setImageSrc(imgSrc[imgSrc.length - i - 1]);
        }

        float cent =  (float) total;
        float sweepAngle[] = new float[data.size()];
        float startAngle = 0;
        float sweepAngleTotal = 0;
        float totalPercent = 0;
        for (int i = 0; i < data.size(); i++)
        {
            // The rounding works as in PieChartView: the last slice absorbs the remainder, so the
            // angles total 360° and the percentages 100%.
            if (i == data.size() - 1)
            {
                sweepAngle[i] = 360 - sweepAngleTotal;
                data.get(i).setRadio((Math.round((100-totalPercent) * 10) / 10.0f) + "%");
            } else {
                float percent = (data.get(i).getValue().intValue()  / cent * 1000);
                float percent1 = Math.round(percent) / 10.0f;
                data.get(i).setRadio(percent1 +"%");
                totalPercent = Math.round((totalPercent + percent1) * 10) / 10.0f;
                sweepAngle[i] = Math.round(percent) / 1000.0f * 360;
                sweepAngleTotal +=  sweepAngle[i];
            }
        }
        RectF oval  ;
        //正方形
        if (rectHeight > rectWidth)
        {
            oval  = new RectF(0, 0, rectWidth, rectWidth);
        } else {
            oval  = new RectF(0, 0, rectHeight, rectHeight);
        }

        for (int i = 0; i < sweepAngle.length; i++)
        {
            paint.setColor(getResources().getColor(sliceColors.get(i)));
            canvas.drawArc(oval, startAngle, sweepAngle[i], true, paint);
            startAngle += sweepAngle[i];
            // Shrinking after each slice keeps the same centre and cuts the radius by gap. In a
            // 400 px square the first three slices have radii 200, 170 and 140 px.
            oval.top += gap;
            oval.left += gap;
            oval.bottom-=gap;
            oval.right-=gap;
        }
        if (mListener != null)
        {
            mListener.onResult(data);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (rectWidth != 0 || rectHeight != 0) return;
        rectWidth = getMeasuredWidth();
        rectHeight = getMeasuredHeight();
    }


    public  void setList(List<ChartDescription> list) {
        data.clear();
        data.addAll(list);
        invalidate();
    }


    /**
     * The listener is called at the end of every onDraw with the sorted, annotated list.
     */
    public void setChartResultDataListner(ChartResultDataListener mListener) {
        this.mListener = mListener;
    }

    public interface ChartResultDataListener {
        void onResult(List<ChartDescription> list);
    }

}
