/*
 * Draws a fixed three-level funnel: a wide trapezoid, a narrower trapezoid and a triangle stacked
 * down the view, each about a third of the height. Grey shadowed lines sit under the first two
 * levels, and each level has white captions. onDraw recomputes all the geometry from the width and
 * height fields that onMeasure stores, so the view must be measured before it draws. The caption
 * figures are literal strings.
 */
package com.soldaro.treasureguest2.uicomponent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.soldaro.treasureguest2.R;

public class FunnelChart extends View {

    private Paint paint;
    private int width, height;

    public FunnelChart(Context context) {
        super(context);
        initView(context);
    }

    public FunnelChart(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FunnelChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The fill colour comes from the statusBar resource. onDraw later changes this same Paint to
     * grey and then white.
     */
    private void initView(Context context) {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.statusBar));
    }

    /**
     * Uses defaultSize only when the parent sets no limit. Under AT_MOST and EXACTLY it takes the
     * offered size, so a wrap_content view offered 600 px gets all 600.
     */
    private int getMySize(int defaultSize, int measureSpec) {
        int mySize = defaultSize;
        int mode   = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.UNSPECIFIED:
                mySize = defaultSize;
                break;

            case MeasureSpec.AT_MOST:
                mySize = size;
                break;

            case MeasureSpec.EXACTLY:
                mySize = size;
                break;
        }

        return mySize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // These values become the fields onDraw computes every shape from. The 100 px default
        // applies only under an UNSPECIFIED spec.
        width = getMySize(100, widthMeasureSpec);
        height = getMySize(100, widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {


        //外层梯形的最初点坐标
        Path path = new Path();
        // With width 500 and height 600, the outer trapezoid runs from (0,0)-(500,0) down to
        // (400,200)-(100,200). Its bottom edge is inset by a fifth of the width on each side and
        // sits at a third of the height.
        int rightbottomX = width - width / 5;
        int leftbottomY = height / 3;
        int leftbottomX = width / 5;

        path.moveTo(0, 0);
        path.lineTo(width, 0);
        path.lineTo(rightbottomX, leftbottomY);
        path.lineTo(leftbottomX, leftbottomY);
        path.close();

        canvas.drawPath(path, paint);


        paint.setColor(getResources().getColor(R.color.statusBar));
        //中间层梯形
        //梯形的上层左上角X
        int paddingX = 10; //每层梯形外层和又层梯形之间的padding
        // The middle level starts 10 px wider than the outer bottom edge on each side and 10 px
        // higher, so it overlaps the outer shape. In the example x1 = 90, x2 = 410 and padding =
        // 64, with the top at y 190 and the bottom running from 154 to 346 at y 400.
        int x1 = leftbottomX - paddingX;
        int x2 = rightbottomX + paddingX;
        //中间梯形横向padding
        int padding = (x2 - x1) / 5;

        int y = leftbottomY - 10;
        // The Path is never reset, so this drawPath and the next also fill the earlier shapes
        // again with the same paint.
        path.moveTo(x1, y);
        path.lineTo(x2, y);
        path.lineTo(x2 - padding, leftbottomY * 2);
        path.lineTo(x1 + padding, leftbottomY * 2);
        path.close();
        canvas.drawPath(path, paint);

        //内层大三角形的左上角坐标
        x1 = x1 + padding - 10;
        //内层大三角形的右上角坐标
        x2 = x2 - padding + 10;
        int xpadding = (x2- x1) / 2;
        int yy = leftbottomY * 2 - 10;
        path.moveTo(x1, yy);
        path.lineTo(x2, yy);
        path.lineTo(x1 + xpadding, leftbottomY * 3);
        path.close();
        canvas.drawPath(path, paint);

        //绘制阴影
        paint.setColor(Color.GRAY);
        // The shadow, offset 10 px right and down with blur 15, applies only to the two lines
        // drawn next. clearShadowLayer keeps it off the text.
        paint.setShadowLayer(15,10,10, Color.GRAY);

        //外层底下的线
        canvas.drawLine(rightbottomX, leftbottomY, leftbottomX, leftbottomY, paint);
        //中间层底下的线
        canvas.drawLine(x2 - 10, 2*leftbottomY, x1 + 10, leftbottomY*2, paint);

        //清除阴影
        paint.clearShadowLayer();

        //外层梯形文字的展示
        Rect  rect = new Rect();
        String str1 = "2351人路过店铺";
        paint.getTextBounds(str1, 0, str1.length(), rect);
        // Centres the caption across the outer bottom edge's width measured from x 0, then shifts
        // it by padding2. The percentage line sits 40 px lower.
        int textX = ((rightbottomX - leftbottomX) - rect.width()) / 2;
        paint.setColor(Color.WHITE);
        paint.setTextSize(30);
        int padding2 = 50;
        canvas.drawText(str1, textX + padding2, leftbottomY / 3, paint);
        canvas.drawText("100%", textX + padding2  + 50, leftbottomY / 3 + 40, paint);

        //中间层梯形文字的展示
        String str2 = "1123人进入店铺";
        paint.getTextBounds(str2, 0, str2.length(), rect);
        textX = (x2 - 10 - padding - (leftbottomX - paddingX) - rect.width())/2 + 200;
        canvas.drawText(str2, textX, leftbottomY + 80, paint);
        canvas.drawText("48%", textX + 80, leftbottomY + 80 + 40, paint);

        //内层三角形文字的展示
        String str3 = "865人消费";
        paint.getTextBounds(str3, 0, str3.length(), rect);
        textX = (x2-x1 - rect.width()) / 2 + 150;
        canvas.drawText(str3, textX + 25, leftbottomY * 2 + 40, paint);
        canvas.drawText("78%", textX + 60, leftbottomY * 2 + 80, paint);

    }
}
