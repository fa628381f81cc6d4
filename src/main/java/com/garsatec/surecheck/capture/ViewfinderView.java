/*
 * The scan frame drawn over the camera preview of CaptureActivity: the preview outside the frame is
 * dimmed, the frame has a white border and a red line across its middle to aim a 1D barcode at.
 * Only a guide for the user; the whole preview frame is decoded.
 */
package com.garsatec.surecheck.capture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ViewfinderView extends View {

	private final Paint paint = new Paint();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		int frameWidth = width * 3 / 4;
		int frameHeight = Math.min(frameWidth, height) / 2;
		int left = (width - frameWidth) / 2;
		int top = (height - frameHeight) / 2;
		int right = left + frameWidth;
		int bottom = top + frameHeight;

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x60000000);
		canvas.drawRect(0, 0, width, top, paint);
		canvas.drawRect(0, top, left, bottom, paint);
		canvas.drawRect(right, top, width, bottom, paint);
		canvas.drawRect(0, bottom, width, height, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(Color.WHITE);
		canvas.drawRect(left, top, right, bottom, paint);

		paint.setColor(Color.RED);
		canvas.drawLine(left, top + frameHeight / 2, right, top + frameHeight / 2, paint);
	}
}
