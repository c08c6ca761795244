/*
 * setAdapter and setDirection both rerun layoutSlices. It computes the geometry that onMeasure,
 * onDraw and sliceAt share: the centre, the radius, the label ring and each slice's angles.
 * onTouchEvent maps a touch to a slice with sliceAt and keeps it in pressed for onDraw. On release
 * it passes that item and its index to the listener. Angles are in radians throughout and are
 * converted to degrees only for drawArc.
 */
package de.rallerel.KartinaDroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Half a pie of menu items: its centre lies on the side given by the direction,
 * one slice per item of the adapter fans out from there. Each slice shows the
 * item's icon and label in the item's colours; touching a slice shows its
 * thumbnail in swapped colours, lifting the finger on it calls the listener.
 */
public class PieMenu extends View {

	/**
	 * Defaults to LEFT; setting it through setDirection lays the slices out again.
	 */
	private PieDirection direction = PieDirection.LEFT;
	private ItemSource adapter;
	private ArchiveActionCallback listener;
	/**
	 * Starts empty, so onDraw and sliceAt work before any adapter is set.
	 */
	private RotatedImageItem[] slices = new RotatedImageItem[0];
	private final RectF bounds = new RectF();
	private final RectF oval = new RectF();
	private float centerX;
	private float centerY;
	private float radius;
	private float labelRadius;
	/**
	 * Index of the slice under the finger, or -1 for none; onDraw swaps that slice's colours.
	 */
	private int pressed = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PieMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		// 14 scaled pixels converted to pixels. The text size also sets the smallest icon size and
		// the gaps around the labels.
		paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		paint.setStrokeWidth(2);
	}

	public void setDirection(PieDirection direction) {
		this.direction = direction;
		layoutSlices();
	}

	public void setAdapter(ItemSource adapter) {
		this.adapter = adapter;
		layoutSlices();
	}

	public void setListener(ArchiveActionCallback listener) {
		this.listener = listener;
	}

	/** Size of the pie; known once the adapter is set, before the view is laid out. */
	public RectF getBounds() {
		return bounds;
	}

	/** Cuts the half disc into one slice per item and sizes the pie to hold the icons. */
	private void layoutSlices() {
		int count = adapter != null ? adapter.getCount() : 0;

		// Starts at twice the text height and grows to the longest side of the largest icon.
		float iconSize = paint.getTextSize() * 2;
		for (int i = 0; i < count; i++) {
			Bitmap icon = adapter.getItemAt(i).getIcon();
			if (icon != null)
				iconSize = Math.max(iconSize, Math.max(icon.getWidth(), icon.getHeight()));
		}

		// Each slice gets an equal share of a half turn, and max keeps an empty adapter from
		// dividing by zero. For example, with 4 items the sweep is PI/4 and sin(PI/8) ≈ 0.383, so
		// the ring radius is about 1.2·s/0.765 ≈ 1.57·s for icon side s. The ring is never smaller
		// than s.
		double sweep = Math.PI / Math.max(count, 1);
		// the icons sit side by side on a ring, each label outside its icon
		float ring = Math.max(iconSize, (float) (1.2 * iconSize / (2 * Math.sin(sweep / 2))));
		// Labels sit one text height beyond the outer edge of the icons, and the pie's edge sits
		// one more text height out.
		labelRadius = ring + iconSize / 2 + paint.getTextSize();
		radius = labelRadius + paint.getTextSize();

		// For LEFT the centre is on the left edge, x = 0. Slices then run from -PI/2 at the top
		// through 0 to PI/2 at the bottom, since y grows downward. Any other value puts the centre
		// on the right edge and starts the slices at PI/2.
		boolean left = direction == PieDirection.LEFT;
		centerX = left ? 0 : radius;
		centerY = radius;
		double first = left ? -Math.PI / 2 : Math.PI / 2;

		oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		// The view is one radius wide and two radii high; for example, radius 200 gives 200 by
		// 400.
		bounds.set(0, 0, radius, 2 * radius);

		slices = new RotatedImageItem[count];
		for (int i = 0; i < count; i++) {
			double start = first + i * sweep;
			double middle = start + sweep / 2;
			// Each icon's centre lies on the ring at the middle angle of its slice.
			slices[i] = new RotatedImageItem(adapter.getItemAt(i), start, start + sweep,
					centerX + (float) (ring * Math.cos(middle)),
					centerY + (float) (ring * Math.sin(middle)));
		}

		// An old pressed index may exceed the new slice count, so it is cleared before the new
		// layout and redraw.
		pressed = -1;
		requestLayout();
		invalidate();
	}

	/** Index of the slice under the point, or -1. */
	private int sliceAt(float x, float y) {
		float dx = x - centerX;
		float dy = y - centerY;
		// Points outside the disc miss every slice; squared distances avoid a square root.
		if (dx * dx + dy * dy > radius * radius)
			return -1;

		// atan2 returns -PI..PI, so full turns are added until the angle is not below the slice
		// start. This lets a right-hand pie's slices above PI match: for example, -0.9·PI becomes
		// 1.1·PI.
		double angle = Math.atan2(dy, dx);
		for (int i = 0; i < slices.length; i++) {
			double a = angle;
			while (a < slices[i].getStartAngle())
				a += 2 * Math.PI;
			if (a < slices[i].getEndAngle())
				return i;
		}
		return -1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size comes only from bounds, rounded up; the parent's measure specs are not used.
		setMeasuredDimension((int) Math.ceil(bounds.width()), (int) Math.ceil(bounds.height()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < slices.length; i++) {
			RotatedImageItem slice = slices[i];
			boolean down = i == pressed;
			// The pressed slice swaps its fill and line colours.
			int fill = down ? slice.getLineColor() : slice.getFillColor();
			int line = down ? slice.getFillColor() : slice.getLineColor();
			float start = (float) Math.toDegrees(slice.getStartAngle());
			float sweep = (float) Math.toDegrees(slice.getEndAngle() - slice.getStartAngle());

			paint.setStyle(Paint.Style.FILL);
			paint.setColor(fill);
			// Draws the filled wedge first and then the same wedge stroked, so the outline stays
			// on top; useCenter true closes the wedge at the centre.
			canvas.drawArc(oval, start, sweep, true, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(line);
			canvas.drawArc(oval, start, sweep, true, paint);

			// The pressed slice shows its thumbnail and the others their icon; a null bitmap is
			// skipped.
			Bitmap bitmap = down ? slice.getThumbnail() : slice.getIcon();
			if (bitmap != null)
				canvas.drawBitmap(bitmap, slice.getOffsetX() - bitmap.getWidth() / 2,
						slice.getOffsetY() - bitmap.getHeight() / 2, null);

			double middle = (slice.getStartAngle() + slice.getEndAngle()) / 2;
			paint.setStyle(Paint.Style.FILL);
			// The paint's alignment centres the text horizontally, and adding a third of the text
			// size lowers the baseline so the label sits near the label ring.
			canvas.drawText(slice.getLabel(),
					centerX + (float) (labelRadius * Math.cos(middle)),
					centerY + (float) (labelRadius * Math.sin(middle)) + paint.getTextSize() / 3, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int index = sliceAt(event.getX(), event.getY());

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Redraws only when the finger enters a different slice or leaves the pie.
			if (pressed != index) {
				pressed = index;
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			pressed = -1;
			invalidate();
			// The chosen slice is the one under the lift point, not the first one touched, so
			// sliding onto another slice and lifting picks that slice.
			if (index != -1 && listener != null)
				listener.onAction(adapter.getItemAt(index), index);
			return true;
		// Cancel clears the highlight without calling the listener.
		case MotionEvent.ACTION_CANCEL:
			pressed = -1;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
