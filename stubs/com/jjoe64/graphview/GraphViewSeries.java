/*
 * Small replacement of the GraphView library (package com.jjoe64.graphview), written for this project
 * because no package registry here serves that library. It holds only the members the app calls.
 */
package com.jjoe64.graphview;

import android.graphics.Color;

import com.jjoe64.graphview.GraphView.GraphViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of points drawn by the GraphViews it was added to, with its style.
 */
public class GraphViewSeries {

    /**
     * Line colour and thickness (public fields), an optional fill under the line, and optional
     * labels: the custom label (a value, drawn at the right end of the line) and the vertical
     * custom label (a caption, drawn in the vertical-labels column at the height of the line).
     */
    public static class GraphViewSeriesStyle {
        public int color = Color.rgb(0, 119, 204);
        public int thickness = 3;

        private boolean drawBackground;
        private int backgroundColor = Color.argb(100, 0, 119, 204);
        private boolean showCustomLabels;
        private String customLabel;
        private String customLabelVer;

        public GraphViewSeriesStyle() {
        }

        /** Fills the area between the line and the bottom of the plot. */
        public void setDrawBackground(boolean drawBackground) {
            this.drawBackground = drawBackground;
        }

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public void setShowCustomLabels(boolean showCustomLabels) {
            this.showCustomLabels = showCustomLabels;
        }

        public void setCustomLabel(String customLabel) {
            this.customLabel = customLabel;
        }

        public void setcustomLabelVer(String customLabelVer) {
            this.customLabelVer = customLabelVer;
        }

        boolean isDrawBackground() {
            return drawBackground;
        }

        int getBackgroundColor() {
            return backgroundColor;
        }

        boolean isShowCustomLabels() {
            return showCustomLabels;
        }

        String getCustomLabel() {
            return customLabel;
        }

        String getCustomLabelVer() {
            return customLabelVer;
        }
    }

    private final GraphViewSeriesStyle style;
    private final List<GraphView> graphViews = new ArrayList<GraphView>();
    // Replaced as a whole on every change, never altered in place.
    private volatile GraphViewData[] values;

    public GraphViewSeries(GraphViewData[] values) {
        this(null, null, values);
    }

    /** The description would name the series in a legend, which this replacement does not draw. */
    public GraphViewSeries(String description, GraphViewSeriesStyle style, GraphViewData[] values) {
        this.style = style != null ? style : new GraphViewSeriesStyle();
        this.values = values.clone();
    }

    public GraphViewSeriesStyle getStyle() {
        return style;
    }

    /**
     * Adds a point at the end. Beyond maxDataCount points the oldest are dropped. With scrollToEnd
     * the graphs move their viewport so that it ends at the new point.
     */
    public void appendData(GraphViewData value, boolean scrollToEnd, int maxDataCount) {
        GraphViewData[] old = values;
        int keep = Math.min(old.length, Math.max(maxDataCount - 1, 0));
        GraphViewData[] next = new GraphViewData[keep + 1];
        System.arraycopy(old, old.length - keep, next, 0, keep);
        next[keep] = value;
        values = next;
        for (GraphView graphView : graphViews) {
            if (scrollToEnd) {
                graphView.scrollToEnd(value.valueX);
            }
            graphView.postInvalidate();
        }
    }

    public void resetData(GraphViewData[] values) {
        this.values = values.clone();
        for (GraphView graphView : graphViews) {
            graphView.postInvalidate();
        }
    }

    GraphViewData[] getValues() {
        return values;
    }

    void addGraphView(GraphView graphView) {
        graphViews.add(graphView);
    }
}
