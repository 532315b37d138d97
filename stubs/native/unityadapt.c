/*
 * Stand-in for the depth sensor's native library behind com.selvalix.unityadapt.CallbackAdapt.
 * No device access: it keeps plain state (the two swap buffers, which one the camera fills, the
 * data flag) and writes each call to the Android log (tag "unityadapt"), as the real library
 * writes to logcat. Only the natives that the Java side calls are here.
 */
#include <jni.h>
#include <stdio.h>

static jobject buffers[2];
static int fillIndex = 1;
static int canGetData = 0;

static void logd(JNIEnv *env, const char *msg) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "unityadapt"), (*env)->NewStringUTF(env, msg));
}

JNIEXPORT jint JNICALL Java_com_selvalix_unityadapt_CallbackAdapt_init(JNIEnv *env, jclass cls) {
	logd(env, "init");
	return 0;
}

/* The camera gets the buffer native does not read; each call swaps the two. */
JNIEXPORT jint JNICALL Java_com_selvalix_unityadapt_CallbackAdapt_DoSwapBuffer(JNIEnv *env, jclass cls) {
	fillIndex = 1 - fillIndex;
	return fillIndex;
}

JNIEXPORT jint JNICALL Java_com_selvalix_unityadapt_CallbackAdapt_SetSwapBuffer(JNIEnv *env, jclass cls, jobject b0, jobject b1) {
	char msg[96];
	buffers[0] = (*env)->NewGlobalRef(env, b0);
	buffers[1] = (*env)->NewGlobalRef(env, b1);
	fillIndex = 1;
	snprintf(msg, sizeof msg, "SetSwapBuffer %lld %lld", (long long) (*env)->GetDirectBufferCapacity(env, b0),
			(long long) (*env)->GetDirectBufferCapacity(env, b1));
	logd(env, msg);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_selvalix_unityadapt_CallbackAdapt_RemoveSwapBuffer(JNIEnv *env, jclass cls) {
	int i;
	for (i = 0; i < 2; i++) {
		if (buffers[i] != NULL) {
			(*env)->DeleteGlobalRef(env, buffers[i]);
			buffers[i] = NULL;
		}
	}
	logd(env, "RemoveSwapBuffer");
	return 0;
}

JNIEXPORT jint JNICALL Java_com_selvalix_unityadapt_CallbackAdapt_SetIsCanGetData(JNIEnv *env, jclass cls, jboolean flag) {
	canGetData = flag;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_selvalix_unityadapt_CallbackAdapt_debug(JNIEnv *env, jclass cls, jstring info) {
	const char *s = (*env)->GetStringUTFChars(env, info, NULL);
	logd(env, s);
	(*env)->ReleaseStringUTFChars(env, info, s);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_selvalix_unityadapt_CallbackAdapt_homeKeyDown(JNIEnv *env, jclass cls) {
	logd(env, "homeKeyDown");
	return 0;
}
