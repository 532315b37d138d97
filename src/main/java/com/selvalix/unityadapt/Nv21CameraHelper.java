/*
 * Creates a native camera sized from the activity's static UVC width and height. It then adds a
 * 1x1 SurfaceView to the activity, so the surface callback can start the preview once the surface
 * exists. init must set the camera field before that surface is created, because the callback
 * reads the field. release drops the view reference and frees the native camera.
 */
package com.selvalix.unityadapt;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

public class Nv21CameraHelper {

	static String	TAG			= Nv21CameraHelper.class.getSimpleName();
	private SurfaceView	previewView = null;
	CameraNative			camera		= null;
	private Activity				activity	= null;

	/**
	 * When false, no surface callback is registered, and nothing in this class starts the preview.
	 */
	private boolean							useSurfaceCallback	= true;
	private SurfaceHolder.Callback	surfaceCallback;
	/**
	 * Set by the surface callback after startPreview.
	 */
	boolean							previewStarted;

	public Nv21CameraHelper() {
		this.surfaceCallback = new PreviewSurfaceCallback(this);
	}

	public final void release() {
		Log.d(TAG, "NV21 Camera Helper destroyed");
		if (previewView != null && activity != null) {
			try {
				// Only the reference is dropped; the view stays in the activity's content.
				previewView = null;
				Log.d(TAG, "mSvPreview removed");

			} catch (Exception e) {
				CallbackAdapt.debug("Exception:" + e.toString());
				e.printStackTrace();
			}
		}

		if (camera != null) {
			Log.d(TAG, "Release Camera Native Start");
			camera.releaseCamera();
			camera = null;
			Log.d(TAG, "Release Camera Native End");
		}
	}

	public final void init(Activity aContext) {
		this.activity = aContext;
		if (this.activity == null) {
			Log.d(TAG, "mContext == null at onInit NV21CameraHelper");
			return;
		}

		WindowManager aWindowManager = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);

		camera = new CameraNative();
		int Width = UnityAdaptActivity.UVCWidth;
		int Height = UnityAdaptActivity.UVCHeight;
		// If Init fails, the camera object is still kept, so release calls releaseCamera on it.
		if (camera.Init(Width, Height, 30)) {
			previewView = new SurfaceView(activity);

			if (useSurfaceCallback) {
				previewView.getHolder().addCallback(surfaceCallback);
			}

			Log.d(TAG, "createView");
			// 1x1 preview surface in the top-right corner
			WindowManager.LayoutParams aLayoutParams = new WindowManager.LayoutParams();
			aLayoutParams.format = PixelFormat.RGBA_8888;
			aLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
			aLayoutParams.width = 1;
			aLayoutParams.height = 1;
			activity.addContentView(previewView, aLayoutParams);
			previewView.measure(
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		} else {
			Log.e(TAG, "fail to init camera!");
		}

	}
}
