// Stand-in for the com.circleprogressbar library: a View drawing a circle border and, over it, the
// finished part as an arc from the top, clockwise, by percent.
package com.circleprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class CircleProgressbar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF circle = new RectF();
	private int normalBorderColor = Color.LTGRAY;
	private int finishedBorderColor = Color.BLUE;
	private int percent;

	public CircleProgressbar(Context context) {
		this(context, null);
	}

	public CircleProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
				getResources().getDisplayMetrics()));
	}

	public void setNormalBorderColor(int color) {
		normalBorderColor = color;
		invalidate();
	}

	public void setFinishedBorderColor(int color) {
		finishedBorderColor = color;
		invalidate();
	}

	/** 0 to 100; other values are clamped. */
	public void setPercent(int percent) {
		this.percent = Math.max(0, Math.min(100, percent));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float inset = paint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2;
		float top = (getHeight() - size) / 2;
		circle.set(left + inset, top + inset, left + size - inset, top + size - inset);

		paint.setColor(normalBorderColor);
		canvas.drawOval(circle, paint);
		paint.setColor(finishedBorderColor);
		canvas.drawArc(circle, -90, 360f * percent / 100, false, paint);
	}
}
