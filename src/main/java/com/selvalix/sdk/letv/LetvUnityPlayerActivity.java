/*
 * Unity player activity that handles LetvSdk login and payment itself. onCreate fills fixed test
 * product values, initializes the SDK with debug output on and reads the current login state into
 * isLogin. Login and Pay post their SDK calls to the UI thread with this activity as both host and
 * listener. The login and pay callbacks here show toasts and keep isLogin current, and
 * onActivityResult passes results on to LetvSdk.
 */
package com.selvalix.sdk.letv;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.letv.tvos.paysdk.LetvOnPayListener;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;
import com.letv.tvos.paysdk.appmodule.paynew.model.PayParamsModel;
import com.letv.tvos.sdk.LetvSdk;
import com.letv.tvos.sdk.account.LoginCallBackListener;
import com.letv.tvos.sdk.account.model.AccountInfo;
import com.selvalix.unityadapt.UnityAdaptActivity;

import java.util.HashMap;
import java.util.Map;

public class LetvUnityPlayerActivity extends UnityAdaptActivity implements LetvOnPayListener, LoginCallBackListener {
	private Button serChangeBtn;
	private String testProductSku;
	private String testProductId;
	private String testProductName;
	private String testProductPrice;
	private int testProductCount;
	private String testProductImage;
	private Map<String, String> testCustomParamsMap;
	private String testCustomServerMessage;
	private String testLoginSdkAppKey;
	private boolean isLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		testProductSku = "18c335dc-a2b4-4ae6-a320-36d4c8bc74fd";
		testProductId = "123456789";
		testProductName = "测试商品名";
		testProductPrice = "0.01";
		testProductImage = "http://i3.letvimg.com/iptv/201409/09/ea9338f4-cc7a-47e6-9395-f88d882c5324.png";
		testProductCount = 1;
		testCustomParamsMap = new HashMap<String, String>();
		testCustomParamsMap.put("testKey", "testValue");
		testCustomServerMessage = "CP";

		Log.d("Unity","Init letv sdk");
		testLoginSdkAppKey = "YOUR_LETV_APP_KEY";
		try{
		LetvSdk.getInstance().setIsDebug(true);// 是否debug打印信息
		LetvSdk.getInstance().init(getApplication(), testLoginSdkAppKey);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Seeds isLogin from the SDK's own state; the login callbacks below update it afterwards.
		isLogin = LetvSdk.getInstance().isLogin();
	}
	public void Login(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LetvSdk.getInstance().login(LetvUnityPlayerActivity.this, LetvUnityPlayerActivity.this);
				
				}
			});		
	}
	public void Pay(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("Unity","Pay");
				// Each pay call builds a fresh PayParamsModel from createTrNoSkuOrder.
				LetvSdk.getInstance().pay(LetvUnityPlayerActivity.this, createTrNoSkuOrder(),
						LetvUnityPlayerActivity.this);
				Log.d("Unity","Pay---------");
				
				}
			});		
	}
	/**
	 * Resets the product fields to the same fixed values before each build, so every order has id
	 * "123456789", count 1 and price "0.01", whatever the fields held before.
	 */
	private PayParamsModel createTrNoSkuOrder() {
		testProductId = "123456789";
		testProductName = "测试商品名";
		testProductPrice = "0.01";
		testProductImage = "http://i3.letvimg.com/iptv/201409/09/ea9338f4-cc7a-47e6-9395-f88d882c5324.png";
		testProductCount = 1;

		PayParamsModel payParamsModel = new PayParamsModel(testProductId,
				testProductName, testProductPrice, testProductCount,
				testProductImage, true);
		return payParamsModel;
	}
	
	@Override
	public void onLogout() {
		Toast.makeText(this, "注销成功", Toast.LENGTH_SHORT).show();
		isLogin = false;

		/* 注销支付信息 */
		LetvSdk.getInstance().quitPay();
	}
	@Override
	public void onSuccess(AccountInfo account) {
		Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
		isLogin = true;
	}

	/**
	 * A failed login clears isLogin just as logout does, so after any callback the flag is true
	 * only if the last one was onSuccess.
	 */
	@Override
	public void onFailed(int errorCode, String message) {
		Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
		isLogin = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The base class gets the result first, then LetvSdk receives the same request code,
		// result code and data.
		super.onActivityResult(requestCode, resultCode, data);
		LetvSdk.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onPaySuccess(LetvOrder letvOrder) {
		Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPayFailed(LetvOrder order, int errorCode) {
		// Unlike onPaySuccess, the failure toast includes the numeric errorCode.
		Toast.makeText(this, "支付失败：" + errorCode, Toast.LENGTH_SHORT).show();
	}

}
