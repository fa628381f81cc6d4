/*
 * Small replacement of the GraphView library (package com.jjoe64.graphview), written for this project
 * because no package registry here serves that library. It holds only the members the app calls.
 */
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A View that plots series of (x, y) points. Left of the plot is a column for vertical labels,
 * below it a row for horizontal labels; both are kept free even when their labels are hidden.
 * The x range is the viewport if one is set, otherwise all points; the y range spans all points,
 * with an optional fixed lower bound. Subclasses draw each series.
 */
public abstract class GraphView extends View {

    /** One point of a series. */
    public static class GraphViewData {
        public final double valueX;
        public final double valueY;

        public GraphViewData(double valueX, double valueY) {
            this.valueX = valueX;
            this.valueY = valueY;
        }
    }

    private static final int AUTO_LABEL_COUNT = 3;

    private final String title;
    private final GraphViewStyle graphViewStyle = new GraphViewStyle();
    private final List<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private final RectF plot = new RectF();

    private String[] verticalLabels;
    private String[] horizontalLabels;
    private boolean showVerticalLabels = true;
    private boolean showHorizontalLabels = true;
    private double viewportStart;
    private double viewportSize; // 0: no viewport, all points are shown
    private boolean manualMinY;
    private double manualYMinBound;

    public GraphView(Context context, String title) {
        super(context);
        this.title = title;
        labelPaint.setColor(Color.DKGRAY);
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
    }

    public GraphViewStyle getGraphViewStyle() {
        return graphViewStyle;
    }

    /** Labels from the top of the plot to the bottom; null gives numbers. */
    public void setVerticalLabels(String[] verticalLabels) {
        this.verticalLabels = verticalLabels;
        postInvalidate();
    }

    /** Labels from the left of the plot to the right; null gives numbers. */
    public void setHorizontalLabels(String[] horizontalLabels) {
        this.horizontalLabels = horizontalLabels;
        postInvalidate();
    }

    public void setShowVerticalLabels(boolean showVerticalLabels) {
        this.showVerticalLabels = showVerticalLabels;
        postInvalidate();
    }

    public void setShowHorizontalLabels(boolean showHorizontalLabels) {
        this.showHorizontalLabels = showHorizontalLabels;
        postInvalidate();
    }

    public void addSeries(GraphViewSeries graphViewSeries) {
        graphViewSeries.addGraphView(this);
        series.add(graphViewSeries);
        postInvalidate();
    }

    public void setScalable(boolean scalable) {
        // Zooming and scrolling by touch are left out of this replacement: the app sets the
        // viewport itself, so the flag changes nothing here.
    }

    /** Shows x from start to start + size. */
    public void setViewPort(double start, double size) {
        viewportStart = start;
        viewportSize = size;
        postInvalidate();
    }

    public void setManualMinY(boolean manualMinY) {
        this.manualMinY = manualMinY;
        postInvalidate();
    }

    /** Lower end of the y range, used while setManualMinY(true). */
    public void setManualYMinBound(double manualYMinBound) {
        this.manualYMinBound = manualYMinBound;
        postInvalidate();
    }

    /** Moves a set viewport so that it ends at x. */
    void scrollToEnd(double x) {
        if (viewportSize > 0) {
            viewportStart = x - viewportSize;
        }
    }

    /**
     * Draws one series. points holds screen x and y in turn; the canvas is clipped to plot.
     */
    protected abstract void drawSeries(Canvas canvas, float[] points,
            GraphViewSeries.GraphViewSeriesStyle style, RectF plot);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = labelPaint.getTextSize();
        float padding = textSize / 2;
        float top = padding;
        if (title != null && title.length() > 0) {
            labelPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(title, getWidth() / 2f, padding + textSize, labelPaint);
            top += textSize + padding;
        }
        plot.set(graphViewStyle.getVerticalLabelsWidth(), top, getWidth() - padding,
                getHeight() - textSize - 2 * padding);
        if (plot.width() <= 0 || plot.height() <= 0) {
            return;
        }

        double minX = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        for (GraphViewSeries s : series) {
            for (GraphViewData data : s.getValues()) {
                minX = Math.min(minX, data.valueX);
                maxX = Math.max(maxX, data.valueX);
                minY = Math.min(minY, data.valueY);
                maxY = Math.max(maxY, data.valueY);
            }
        }
        if (minX > maxX) { // no points at all
            minX = 0;
            maxX = 1;
            minY = 0;
            maxY = 1;
        }
        if (viewportSize > 0) {
            minX = viewportStart;
            maxX = viewportStart + viewportSize;
        }
        if (manualMinY) {
            minY = manualYMinBound;
        }
        if (maxX <= minX) {
            maxX = minX + 1;
        }
        if (maxY <= minY) {
            maxY = minY + 1;
        }

        drawGridAndLabels(canvas, minX, maxX, minY, maxY, textSize, padding);

        for (GraphViewSeries s : series) {
            GraphViewData[] values = s.getValues();
            float[] points = new float[values.length * 2];
            for (int i = 0; i < values.length; i++) {
                points[2 * i] = screenX(values[i].valueX, minX, maxX);
                points[2 * i + 1] = screenY(values[i].valueY, minY, maxY);
            }
            canvas.save();
            canvas.clipRect(plot);
            drawSeries(canvas, points, s.getStyle(), plot);
            canvas.restore();
            drawCustomLabels(canvas, points, s.getStyle(), padding);
        }
    }

    private void drawGridAndLabels(Canvas canvas, double minX, double maxX, double minY, double maxY,
            float textSize, float padding) {
        gridPaint.setColor(graphViewStyle.getGridColor());

        String[] vertical = verticalLabels != null ? verticalLabels : numberLabels(maxY, minY);
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < vertical.length; i++) {
            float y = vertical.length == 1 ? plot.top
                    : plot.top + plot.height() * i / (vertical.length - 1);
            canvas.drawLine(plot.left, y, plot.right, y, gridPaint);
            if (showVerticalLabels) {
                float baseline = Math.max(y + textSize / 3, textSize);
                canvas.drawText(vertical[i], plot.left - padding, baseline, labelPaint);
            }
        }

        String[] horizontal = horizontalLabels != null ? horizontalLabels : numberLabels(minX, maxX);
        float baseline = plot.bottom + padding + textSize;
        for (int i = 0; i < horizontal.length; i++) {
            float x = horizontal.length == 1 ? plot.left
                    : plot.left + plot.width() * i / (horizontal.length - 1);
            canvas.drawLine(x, plot.top, x, plot.bottom, gridPaint);
            if (showHorizontalLabels) {
                if (i == 0) {
                    labelPaint.setTextAlign(Paint.Align.LEFT);
                } else if (i == horizontal.length - 1) {
                    labelPaint.setTextAlign(Paint.Align.RIGHT);
                } else {
                    labelPaint.setTextAlign(Paint.Align.CENTER);
                }
                canvas.drawText(horizontal[i], x, baseline, labelPaint);
            }
        }
    }

    /** The value label at the right end of the line, the caption in the label column. */
    private void drawCustomLabels(Canvas canvas, float[] points,
            GraphViewSeries.GraphViewSeriesStyle style, float padding) {
        if (!style.isShowCustomLabels() || points.length == 0) {
            return;
        }
        float y = points[points.length - 1];
        int oldColor = labelPaint.getColor();
        labelPaint.setColor(style.color);
        if (style.getCustomLabel() != null) {
            labelPaint.setTextAlign(Paint.Align.RIGHT);
            // Above the line, or below it when the line runs along the top.
            float baseline = y - padding / 2 < labelPaint.getTextSize()
                    ? y + labelPaint.getTextSize() : y - padding / 2;
            canvas.drawText(style.getCustomLabel(), plot.right, baseline, labelPaint);
        }
        if (style.getCustomLabelVer() != null) {
            labelPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(style.getCustomLabelVer(), 0, y + labelPaint.getTextSize() / 3, labelPaint);
        }
        labelPaint.setColor(oldColor);
    }

    private float screenX(double x, double minX, double maxX) {
        return (float) (plot.left + (x - minX) / (maxX - minX) * plot.width());
    }

    private float screenY(double y, double minY, double maxY) {
        return (float) (plot.bottom - (y - minY) / (maxY - minY) * plot.height());
    }

    private static String[] numberLabels(double from, double to) {
        String[] labels = new String[AUTO_LABEL_COUNT];
        for (int i = 0; i < AUTO_LABEL_COUNT; i++) {
            double value = from + (to - from) * i / (AUTO_LABEL_COUNT - 1);
            labels[i] = String.valueOf(Math.round(value * 10) / 10.0);
        }
        return labels;
    }
}
