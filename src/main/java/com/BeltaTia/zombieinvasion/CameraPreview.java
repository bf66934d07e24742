/*
 * Hosts a single SurfaceView and lays it out centred at the aspect ratio of the camera's preview
 * size. setCamera reads the camera's current preview size and requests a layout; onSizeChanged
 * then replaces that size with the supported size whose ratio is nearest to this view's ratio. The
 * surface callbacks attach the camera to the surface when it is created, apply the size and start
 * the preview when it changes, and stop the preview when it is destroyed. mPreviewSize is shared
 * by onLayout and surfaceChanged, so the shape on screen matches the size requested from the
 * camera.
 */
package com.BeltaTia.zombieinvasion;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.List;

/**
 * Shows the camera's preview in its one child, a SurfaceView, laid out centred inside this view
 * at the aspect ratio of the preview size.
 */
public class CameraPreview extends ViewGroup implements SurfaceHolder.Callback {

	private static final String TAG = CameraPreview.class.getName();
	/**
	 * Holder of the single child SurfaceView; the constructor registers this view for its surface
	 * callbacks.
	 */
	SurfaceHolder mHolder;
	private Camera mCamera;
	private Camera.Size mPreviewSize;

	public CameraPreview(Context context) {
		super(context);
		SurfaceView surfaceView = new SurfaceView(context);
		addView(surfaceView);
		mHolder = surfaceView.getHolder();
		mHolder.addCallback(this);
	}

	/**
	 * A null camera drops the current one.
	 */
	public void setCamera(Camera camera) {
		// Passing null leaves mPreviewSize as it was, so the layout keeps the last camera's shape.
		mCamera = camera;
		if (mCamera != null) {
			mPreviewSize = mCamera.getParameters().getPreviewSize();
			requestLayout();
		}
	}

	public boolean isCameraSet() {
		return mCamera != null;
	}

	/**
	 * Attaches the new camera to the current surface straight away instead of waiting for
	 * surfaceCreated.
	 */
	public void switchCamera(Camera camera) {
		setCamera(camera);
		showPreviewOnSurface();
	}

	private void showPreviewOnSurface() {
		try {
			// The surface can be created before any camera is set; in that case there is nothing
			// to attach yet.
			if (mCamera != null) {
				mCamera.setPreviewDisplay(mHolder);
			}
		} catch (IOException e) {
			// The error is only logged, and the preview stays blank.
			Log.e(TAG, "Cannot show the preview", e);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Skips zero sizes, which would make the target ratio infinite or NaN.
		if (mCamera != null && w > 0 && h > 0) {
			mPreviewSize = getClosestPreviewSize(mCamera.getParameters().getSupportedPreviewSizes(), w, h);
		}
	}

	/**
	 * The supported size whose aspect ratio is nearest to width / height.
	 */
	private Camera.Size getClosestPreviewSize(List<Camera.Size> sizes, int width, int height) {
		// A view of 800x600, for example, gives a target ratio of 1.333.
		double targetRatio = (double) width / height;
		// Starting from the current size means an empty list returns that size. Because the
		// comparison is strict, the earlier of two equally close sizes wins. For example, against
		// a target of 1.333, 640x480 (difference 0) replaces 1280x720 (difference 0.444).
		Camera.Size closest = mPreviewSize;
		for (Camera.Size size : sizes) {
			if (closest == null || Math.abs((double) size.width / size.height - targetRatio)
					< Math.abs((double) closest.width / closest.height - targetRatio)) {
				closest = size;
			}
		}
		return closest;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View child = getChildAt(0);
		int width = r - l;
		int height = b - t;
		// With no preview size, or with zero area, the child simply fills the whole view.
		if (mPreviewSize == null || width * height == 0) {
			child.layout(0, 0, width, height);
		} else if (width * mPreviewSize.height > height * mPreviewSize.width) {
			// Wider than the preview: full height, centred horizontally.
			int childWidth = mPreviewSize.width * height / mPreviewSize.height;
			// For a 1000x600 view and a 640x480 preview, childWidth is 800, so the child spans 100
			// to 900.
			child.layout((width - childWidth) / 2, 0, (width + childWidth) / 2, height);
		} else {
			// The view is taller than the preview, or has the same ratio. For a 480x800 view and a
			// 640x480 preview, childHeight is 360 and the child spans 220 to 580.
			int childHeight = mPreviewSize.height * width / mPreviewSize.width;
			child.layout(0, (height - childHeight) / 2, width, (height + childHeight) / 2);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		showPreviewOnSurface();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// The size is applied before startPreview so that the preview starts at the size used for
		// the layout.
		if (mCamera != null && mPreviewSize != null) {
			Camera.Parameters parameters = mCamera.getParameters();
			parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
			mCamera.setParameters(parameters);
			mCamera.startPreview();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			// Only stops the preview; the camera itself is not released here.
			mCamera.stopPreview();
		}
	}
}
