/*
 * Sends HTTP requests described by Url objects through NetManager and reports failures to the
 * given callback. A request goes out only after two checks: the SDK context must be non-null,
 * which requires init(), and the network must be available. GET requests carry their params as an
 * encoded query string. POST requests send either a JSON body or form params. Every request gets
 * headers rebuilt from device data, the stored app key and, when logged in, a bearer token.
 */
package com.letv.tvos.sdk.account.controller;

import android.content.Context;

import com.letv.net.NetManager;
import com.letv.net.RequestHttpCallback;
import com.letv.net.Url;
import com.letv.net.tools.LetvLog;
import com.letv.tvos.sdk.account.LetvAccountSdk;
import com.letv.tvos.sdk.account.constant.ChannelManager;
import com.letv.tvos.sdk.account.utils.AppUtils;
import com.letv.tvos.sdk.account.utils.DeviceUtil;
import com.letv.tvos.sdk.account.utils.ShareProfenceUtils;
import com.letv.tvos.sdk.account.utils.StringUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NetController {

	/**
	 * Returns true only when the callback and context are both non-null and the network is
	 * available. When it returns false with a callback, exactly one onFailure fires: the network
	 * message for no network, or the init message for a null context. With a null callback it
	 * returns false without reporting anything, so the request is silently dropped.
	 */
	private static <T> boolean checkIsNetConnected(Context context,
			RequestHttpCallback<T> httpCallBack) {
		boolean isEnable = false;
		if (httpCallBack != null) {
			if (context != null) {
				isEnable = DeviceUtil.isNetDeviceAvailable(context);
				if (!isEnable) {
					httpCallBack.onFailure(
							12, "网络不可用，请检查您的网络状态！");
				}
			} else {
				httpCallBack.onFailure(
						21,
						"SDK未初始化，请先调用init()方法初始化");
			}
		}
		return isEnable;
	}


	public static <T> void doRequest(Url url, RequestHttpCallback<T> httpCallBack) {
		// Defaults to a JSON body for POST; GET requests ignore this flag.
		doRequest(url, httpCallBack, true);
	}

	public static <T> void doRequest(Url url,
			RequestHttpCallback<T> httpCallBack, boolean isJSONPost) {
		Context context = LetvAccountSdk.getInstance().getContext();
		if (!checkIsNetConnected(context, httpCallBack)) {
			return;
		}

		//get
		if (url.getRequestMethod() == 0) {
			String targetUrl = withUrlSuffix(url.getUrl(), url.getParams());
			NetManager.getInstance().doGet(targetUrl,
					getRequestHeader(), httpCallBack);
			
			// query parameters may carry tokens, so only the base url is logged
			LetvLog.d(new StringBuilder().append("get url:").append(url.getUrl()).toString());

		} else {
			
			// Chooses the body format. A JSON post sends url.getJsonString(), a form post sends
			// the params map, and both send the same headers.
			if (isJSONPost) {
				NetManager.getInstance().doJsonPost(url.getUrl(),
						getRequestHeader(), url.getJsonString(), httpCallBack);
				
			} else {
				NetManager.getInstance().doFormPost(url.getUrl(),
						getRequestHeader(), url.getParams(), httpCallBack);
				
			}
			LetvLog.d(new StringBuilder().append("post url:").append(url == null ? "" : url.getUrl()).toString());
		} 
	}

	/**
	 * Rebuilt for each request, so gc-timeStamp reflects the moment of sending and the token
	 * matches the current login. With a null context the map stays empty, and it is logged and
	 * returned that way.
	 */
	private static Map<String, String> getRequestHeader() {
		Map<String, String> header = new HashMap<String, String>();
		Context context = LetvAccountSdk.getInstance().getContext();
		if (context != null) { 
			if (LetvAccountSdk.getInstance().isLogin()) {
				//判断用户登录
				header.put("Authorization", StringUtil.changeNullToEmpty(new StringBuffer()
						.append("bearer ").append(ShareProfenceUtils.getInstance(context).getAccountToken())
						.toString()));
			}
			
			header.put("gc-mac", StringUtil.changeNullToEmpty(DeviceUtil.getMacAddress(context)));
			header.put("gc-appkey", StringUtil.changeNullToEmpty(ShareProfenceUtils.getInstance(context).getAppKey()));
			header.put("gc-imei", StringUtil.changeNullToEmpty(DeviceUtil.getIMEI(context)));
			// gc-appVersion and gc-channelNo are fixed values rather than read from the device or
			// package.
			header.put("gc-appVersion", StringUtil.changeNullToEmpty(String.valueOf(100)));
			header.put("gc-channelNo", "20");
			header.put("gc-deviceChannelName", StringUtil.changeNullToEmpty(ChannelManager.getDeviceChannelName(context)));
			header.put("gc-3rdAppVersion", StringUtil.changeNullToEmpty(String.valueOf(AppUtils.getVersionCode(context))));
			header.put("gc-deviceInfo", StringUtil.changeNullToEmpty(DeviceUtil.getDeviceName()));
			header.put("gc-osVersion", StringUtil.changeNullToEmpty(DeviceUtil.getOSVersion()));
			header.put("gc-timeStamp", StringUtil.changeNullToEmpty(String.valueOf(System.currentTimeMillis())));
			
					
		} 
		// the bearer token is kept out of the log
		Map<String, String> loggedHeader = new HashMap<String, String>(header);
		loggedHeader.remove("Authorization");
		LetvLog.d("header-parms:" + loggedHeader.toString());
		return header; 
	}

	/**
	 * Appends params as a query string. For example, base "/x" with {a=1, b="x y"} becomes
	 * "/x?a=1&b=x+y". Order follows HashMap iteration, not insertion. Only values are URL-encoded,
	 * and null values become empty. A null or empty map returns the URL unchanged.
	 */
	private static String withUrlSuffix(String targetUrl,Map<String, String> params) {

		if (params != null) {
			if (params.size() > 0) {
				try {  
                    Set<Map.Entry<String, String>> entries = params.entrySet();  
                    StringBuilder urlBuilder = new StringBuilder(targetUrl);  
                    if (entries != null) {  
                    	urlBuilder.append("?");
                        boolean first = true;
                        for (Map.Entry<String, String> entry : entries) {  
                            if (!first) {  
                                urlBuilder.append('&');  
                            }  
                            first = false;  
                            String key = entry.getKey();  
                            String value = entry.getValue();
                            
                            LetvLog.d("key："+ key);
                            

                            urlBuilder.append(key).append('=').append(URLEncoder.encode(StringUtil.changeNullToEmpty(value), "UTF-8"));  
                        }  
                        targetUrl = urlBuilder.toString();  
                    }  
                } catch (Exception e) {  
                    e.printStackTrace();  
                } 
			}
		}
		return targetUrl;
	}

}
