/*
 * Small replacement of the GraphView library (package com.jjoe64.graphview), written for this project
 * because no package registry here serves that library. It holds only the members the app calls.
 */
package com.jjoe64.graphview;

import android.graphics.Color;

/**
 * Look of a GraphView: width of the vertical-labels column and colour of the grid lines.
 */
public class GraphViewStyle {

    // The label column is always reserved, shown or not, so that graphs laid over each other
    // share one plot area.
    private int verticalLabelsWidth = 75;
    private int gridColor = Color.LTGRAY;

    /** Width in pixels of the column left of the plot that holds the vertical labels. */
    public void setVerticalLabelsWidth(int verticalLabelsWidth) {
        this.verticalLabelsWidth = verticalLabelsWidth;
    }

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
    }

    int getVerticalLabelsWidth() {
        return verticalLabelsWidth;
    }

    int getGridColor() {
        return gridColor;
    }
}
