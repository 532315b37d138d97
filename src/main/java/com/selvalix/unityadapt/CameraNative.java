/*
 * Feeds camera preview frames into two buffers shared with native code. Init stores the size,
 * opens camera 0 or else camera 1, and calls initTextureNotDisplay. That method sets an NV21
 * preview size, hands both buffers to CallbackAdapt and queues the one whose index DoSwapBuffer
 * returns. RefreshCallBack then queues the next buffer. releaseCamera detaches the native buffers
 * before stopping and releasing the camera.
 */
package com.selvalix.unityadapt;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.nio.ByteBuffer;

public class CameraNative {
	static final String TAG = CameraNative.class.getSimpleName();

    protected Camera camera;
    private Camera.PreviewCallback previewCallback;
    private Camera.ErrorCallback errorCallback;
    private int width;
    private int height;
    byte[][] swapBuffers = new byte[2][];
    private ByteBuffer[] directBuffers = new ByteBuffer[2];
    
    /**
     * Stamped with the current time on every RefreshCallBack; volatile, so a reader on another
     * thread sees the latest write.
     */
    public static volatile long lastUpdateTime = 0;

	public boolean Init(int wwidth,int hheight,int format){
		 // Width and height are stored first because initTextureNotDisplay reads these fields, not
		 // Init's arguments.
		 this.width = wwidth;
	     this.height = hheight;
		 
		 Camera.getNumberOfCameras();
	     if (camera == null) {
	          try {
	              camera	= Camera.open(0);
	          } catch (Exception e2) {
	              Log.e(TAG, "", e2.fillInStackTrace());
	          }
	          // fall back to the second camera if the first could not be opened
	          if (camera == null) {
	              try {
	                  camera = Camera.open(1);
	              } catch (Exception e2) {
	                  Log.e(TAG, "", e2.fillInStackTrace());
	              }
	          }
	      }
	     
	     if(camera != null)
	     {
	    	  Log.d(TAG, "initDataCallBack");
	    	  CallbackAdapt.debug("initDataCallBack");
	          if (previewCallback == null) {
	        	  previewCallback = new FrameCallback(this);
	          }
	          if (errorCallback == null)
	        	  errorCallback = new CameraErrorCallback(this);
	          
	          initTextureNotDisplay();
	      }
	      
		 
	     // If initTextureNotDisplay fails, it releases the camera and sets it to null, so this
	     // also reports false in that case.
	     return camera != null;
		}
	
	public void RefreshCallBack()
	{
		if(camera != null )
		{
   		  Log.d(TAG, "RefreshCallBack Call this function when the UVC buffer list is empty for a moment.");
  		  // The index from native code picks which of the two arrays is queued; each call queues
  		  // exactly one buffer.
  		  int swapBufferIndex = CallbackAdapt.DoSwapBuffer();
  		  lastUpdateTime = System.currentTimeMillis();
          camera.addCallbackBuffer(swapBuffers[swapBufferIndex]);
		}
	}

    protected final void releaseCamera() {
    	
        try {
        	     // Native buffers are removed before the camera is touched; if any step throws,
        	     // the message goes to CallbackAdapt.debug and camera may stay non-null.
        	     CallbackAdapt.RemoveSwapBuffer();
        	     if (camera != null)
        	     {
					camera.setPreviewCallbackWithBuffer(null);
					Log.d(TAG,"UVC Camera.setPreviewCallbackWithBuffer");
	                camera.stopPreview();
	                Log.d(TAG,"UVC Camera.stopPreview");
	                camera.release();
	                Log.d(TAG,"UVC Camera.release");
	                camera = null;
        	     }
	               
        } catch (Exception e) {
        	CallbackAdapt.debug("UVC Camera Release Exception:" + e.toString());
        }
    }
    
	public boolean initTextureNotDisplay() {

		boolean result = false;
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			// An unsupported size is logged and releases the camera, so the init fails.
			parameters.setPreviewSize(width, height);
			parameters.setPreviewFormat(ImageFormat.NV21);

			try {
				camera.setParameters(parameters);
				CallbackAdapt.debug("UVC Resolution set to :" + width + " x " + height);
			} catch (Exception e) {
				Log.e(TAG, "Resolution " + width + " x " + height + " is not supported!");
		        CallbackAdapt.debug("Resolution " + width + " x " + height + " is not supported!");
		        releaseCamera();
		        return result;
			}

			try {
				// two NV21-sized buffers swapped with the native side
				directBuffers[0] = ByteBuffer.allocateDirect(width * height * 3/2);
	            // At 640 x 480 each buffer is 640*480*3/2 = 460800 bytes, evaluated left to right
	            // as (w*h*3)/2.
	            directBuffers[1] = ByteBuffer.allocateDirect(width * height * 3/2);
	            this.swapBuffers[0] = directBuffers[0].array();
	            this.swapBuffers[1] = directBuffers[1].array();
	            CallbackAdapt.SetSwapBuffer(directBuffers[0],directBuffers[1]);
				
	            int swapBufferIndex = CallbackAdapt.DoSwapBuffer();
				camera.addCallbackBuffer(swapBuffers[swapBufferIndex]);
				// The buffer is queued before the callback is set, so the first preview frame
				// already has a buffer to fill.
				camera.setPreviewCallbackWithBuffer(previewCallback);
				camera.setErrorCallback(errorCallback);

				result = true;

			} catch (Exception e) {

				releaseCamera();
				e.printStackTrace();
			}
		}

		return result;
	}

    /**
     * Must follow a successful Init: camera is used without a null check, and only IOException is
     * caught.
     */
    public void setPreviewDisplay(SurfaceHolder surfaceHolder) {
    	try{
        camera.setPreviewDisplay(surfaceHolder);
    	}
    	catch(IOException e)
    	{
    		Log.d(TAG, "setPreviewDisplay exception");
    	}
    }

    public void startPreview() {
    	Log.e(TAG, "Camera startPreview");
        camera.startPreview();
    }

    public void stopPreview() {
    	if(camera != null)
            camera.stopPreview();
    	
    	CallbackAdapt.SetIsCanGetData(false);
    }

    public static void nativeCallStartPreview() {
    	Log.d(TAG, "native call StartPreview");
    	 Message msg = new Message();
		 // The preview is started through the handler: a Message with what = 2 is posted to
		 // UnityAdaptActivity.GetHandler() and handled on that handler's thread.
		 msg.what = 2;
		 UnityAdaptActivity.GetHandler().sendMessage(msg);
    }

    public static void nativeCallStopPreview() {
    	Log.d(TAG, "native call StopPreview");
    	CallbackAdapt.debug("native call StopPreview");
    	// Both references are checked, so a second call with the helper already cleared does
    	// nothing.
    	if(UnityAdaptActivity.m_Instance != null && UnityAdaptActivity.m_Instance.m_NV21CameraHelper!= null)
    	{
    	    UnityAdaptActivity.m_Instance.m_NV21CameraHelper.release();
    	    UnityAdaptActivity.m_Instance.m_NV21CameraHelper = null;
    	}
    }
}
