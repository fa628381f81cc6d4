/*
 * Small replacement of the GraphView library (package com.jjoe64.graphview), written for this project
 * because no package registry here serves that library. It holds only the members the app calls.
 */
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * GraphView that joins the points of each series with straight lines, optionally filling the
 * area under them.
 */
public class LineGraphView extends GraphView {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean drawBackground;

    public LineGraphView(Context context, String title) {
        super(context, title);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    /** Fills under every series; a series can also ask for it in its own style. */
    public void setDrawBackground(boolean drawBackground) {
        this.drawBackground = drawBackground;
        postInvalidate();
    }

    @Override
    protected void drawSeries(Canvas canvas, float[] points,
            GraphViewSeries.GraphViewSeriesStyle style, RectF plot) {
        if (points.length < 4) {
            return;
        }
        if (drawBackground || style.isDrawBackground()) {
            Path area = new Path();
            area.moveTo(points[0], plot.bottom);
            for (int i = 0; i < points.length; i += 2) {
                area.lineTo(points[i], points[i + 1]);
            }
            area.lineTo(points[points.length - 2], plot.bottom);
            area.close();
            backgroundPaint.setColor(style.getBackgroundColor());
            canvas.drawPath(area, backgroundPaint);
        }
        linePaint.setColor(style.color);
        linePaint.setStrokeWidth(style.thickness);
        for (int i = 2; i < points.length; i += 2) {
            canvas.drawLine(points[i - 2], points[i - 1], points[i], points[i + 1], linePaint);
        }
    }
}
