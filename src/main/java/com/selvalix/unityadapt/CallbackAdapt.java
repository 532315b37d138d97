/*
 * Declares static native methods that each return an int; the Java class holds no state, so every
 * call goes straight to native code.
 */
package com.selvalix.unityadapt;

public class CallbackAdapt {
	
	public native static  int init();
	
	public native static int SetResolution(int wwidth,int hheight);
	
	public native static int CreateNativeWindowFromSurface(Object surface);

	/**
	 * CameraNative uses the returned value as an index into its two-element swapBuffers array.
	 */
	public native static  int DoSwapBuffer();
	
	public native static  int InitPreviewCallBack();
	
	public native static  int SetIsCanGetData(boolean canGetData);

	public native static  int SetSwapBuffer(Object buffer0,Object buffer1);
	
	public native static  int RemoveSwapBuffer();
	
	public native static int ReleaseNativeWindow(int window_ID);
	
	public native static int checkTime();
	
	public native static int SetIsUsingV4L2(boolean Enable);
	
	public native static int debug(String debuginfo);
	
	public native static int homeKeyDown();
	
}
