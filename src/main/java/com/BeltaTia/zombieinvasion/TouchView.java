package com.BeltaTia.zombieinvasion;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * The overlay picture over the camera preview. It fills its parent and draws the drawable inside
 * a rectangle turned by angleRotation degrees about the rectangle's centre. One finger drags the
 * rectangle; two fingers resize it with their distance and turn it with their angle.
 */
public class TouchView extends View {

	public float angleRotation = 0;
	private Drawable mDrawable;
	private final RectF mRect = new RectF();

	private float lastX;
	private float lastY;
	private float startSpacing;
	private float startAngle;
	private float startRotation;
	private final RectF startRect = new RectF();

	public TouchView(Context context, Drawable drawable) {
		super(context);
		mDrawable = drawable;
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * The overlay's rectangle, unturned, in this view's coordinates.
	 */
	public Rect getImageRect() {
		Rect rect = new Rect();
		mRect.round(rect);
		return rect;
	}

	public void changeDrawable(Drawable drawable) {
		mDrawable = drawable;
		invalidate();
	}

	/**
	 * The first time the view gets a size, the picture is centred in it at its own size, shrunk to
	 * fit when it is larger.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mRect.isEmpty() && mDrawable != null && w > 0 && h > 0) {
			float width = mDrawable.getIntrinsicWidth();
			float height = mDrawable.getIntrinsicHeight();
			float scale = Math.min(1f, Math.min(w / width, h / height));
			width *= scale;
			height *= scale;
			mRect.set((w - width) / 2, (h - height) / 2, (w + width) / 2, (h + height) / 2);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mDrawable == null) {
			return;
		}
		canvas.save();
		canvas.rotate(angleRotation, mRect.centerX(), mRect.centerY());
		mDrawable.setBounds(getImageRect());
		mDrawable.draw(canvas);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				startSpacing = spacing(event);
				startAngle = angle(event);
				startRotation = angleRotation;
				startRect.set(mRect);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// The finger that stays goes on dragging from where it is.
				int remaining = event.getActionIndex() == 0 ? 1 : 0;
				lastX = event.getX(remaining);
				lastY = event.getY(remaining);
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() > 1) {
					if (startSpacing > 0) {
						float scale = spacing(event) / startSpacing;
						float halfWidth = startRect.width() * scale / 2;
						float halfHeight = startRect.height() * scale / 2;
						mRect.set(startRect.centerX() - halfWidth, startRect.centerY() - halfHeight,
								startRect.centerX() + halfWidth, startRect.centerY() + halfHeight);
					}
					angleRotation = startRotation + angle(event) - startAngle;
				} else {
					mRect.offset(event.getX() - lastX, event.getY() - lastY);
					lastX = event.getX();
					lastY = event.getY();
				}
				invalidate();
				break;
			default:
				break;
		}
		return true;
	}

	private static float spacing(MotionEvent event) {
		return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
	}

	private static float angle(MotionEvent event) {
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
	}
}
