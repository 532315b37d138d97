package com.letv.tvos.paysdk.application.util;

public class AppUtil {

	/** What a failed answer means to the user, by its HTTP status code. */
	public static String getNetDetailErrorDescription(int errorCode) {
		switch (errorCode) {
		case 200:
			return "服务器拒绝了请求(" + errorCode + ")";
		case 400:
			return "请求参数错误(" + errorCode + ")";
		case 401:
		case 403:
			return "没有权限,请重新登录(" + errorCode + ")";
		case 404:
			return "请求的服务不存在(" + errorCode + ")";
		default:
			return "服务器错误,请稍后再试(" + errorCode + ")";
		}
	}
}
