/*
 * Bridges LetvSdk with a Unity activity, and Init must run before the other methods. Init stores
 * the activity in the static mContext, which Login and Toast dereference. It also registers this
 * instance as a MainActivityListener so that onActivityResult reaches LetvSdk. Login and Pay pass
 * this instance as the listener. Each of the four result callbacks then logs, shows a toast on the
 * UI thread, and sends "0" on failure or a string of account or order fields on success.
 */
package com.selvalix.sdk.letv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.letv.tvos.paysdk.LetvOnPayListener;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;
import com.letv.tvos.paysdk.appmodule.paynew.model.PayParamsModel;
import com.letv.tvos.sdk.LetvSdk;
import com.letv.tvos.sdk.account.LoginCallBackListener;
import com.letv.tvos.sdk.account.model.AccountInfo;
import com.selvalix.unityadapt.MainActivityListener;
import com.selvalix.unityadapt.UnityAdaptActivity;
import com.unity3d.player.UnityPlayer;

/**
 * Lazily created singleton that forwards login and pay to LetvSdk and reports each result to the
 * Unity object "SelvalixPayRoot".
 */
public class LetvSDKManager implements LetvOnPayListener ,LoginCallBackListener,MainActivityListener{
	
	public static String Tag = "LetvAdapter";
	public static Activity mContext = null;
	private static LetvSDKManager _instance = null;
	/**
	 * Creates the single instance on the first call; later calls return it.
	 */
	public static LetvSDKManager Instance(){
		if (_instance==null) {
			_instance = new LetvSDKManager();
		}
		return _instance;
	}
	public void Init(Activity context, String sdkAppKey)
	{
		mContext = context;
		// UnityAdaptActivity.m_Instance must already exist here, since it is dereferenced before
		// the SDK is set up.
		UnityAdaptActivity.m_Instance.RegMainActivityListeners(this);
		try{
		LetvSdk.getInstance().setIsDebug(false);// 是否debug打印信息
		// Exceptions from SDK setup are printed and swallowed, so Init returns normally either
		// way.
		LetvSdk.getInstance().init(mContext.getApplication(), sdkAppKey);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void Login(){
		try{
		LetvSdk.getInstance().login(mContext, this);
		}catch(Exception e){
			
		}
	}
	/**
	 * These MainActivityListener hooks have no work here; of the lifecycle calls only
	 * onActivityResult acts.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
	}
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		
	}
	@Override
	public void onFailed(int errorCode, String message) {
		Log.d(Tag, "登录失败");
		Toast( "登录失败");
		UnityPlayer.UnitySendMessage("SelvalixPayRoot", "LoginResult", "0");
	}

	@Override
	public void onSuccess(AccountInfo account) {
		Log.d(Tag, "登录成功");
		Toast( "登录成功");
		// Builds the success payload from account.userId and account.username; a failed login
		// sends "0" instead, so the receiver can tell the two apart by that value.
		String Sret = "{\"userId\":\""+account.userId+"\"\"userName\":\""+account.username+"\"}";
		UnityPlayer.UnitySendMessage("SelvalixPayRoot", "LoginResult", Sret);
	}
	public void Toast(final String con){
		mContext.runOnUiThread(new Runnable() {
			     @Override
			     public void run() {
			    	 
			    	 Toast.makeText(mContext, con, Toast.LENGTH_SHORT).show();
			     }
			});
	}
	@Override
	public void onLogout() {
		
	}

	/**
	 * Passes the given activity, not mContext, to LetvSdk.pay.
	 */
	public void Pay(Activity context,PayParamsModel parmasModel){
		LetvSdk.getInstance().pay(context, parmasModel, this);
	}
	

	@Override
	public void onPayFailed(LetvOrder order, int errorCode) {
		Log.d(Tag, "支付失败");
		Toast( "支付失败");
		UnityPlayer.UnitySendMessage("SelvalixPayRoot", "PayResult", "0");
	}

	@Override
	public void onPaySuccess(LetvOrder order) {
		Log.d(Tag, "支付成功");
		Toast( "支付成功");
		String Sret = "{\"userName\":\""+order.getUsername()+"\"\"productId\":\""+order.getExternalProductId()+"\"\"orderId\":\""+order.getOrderNumber()+"\"}";
		UnityPlayer.UnitySendMessage("SelvalixPayRoot", "PayResult", Sret);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LetvSdk.getInstance().onActivityResult(requestCode, resultCode,
				data);
		
	}
	@Override
	public void onDestroy() {
		
	}
	@Override
	public void onPause() {
		
	}
	public boolean IsLogin(){
		  return LetvSdk.getInstance().isLogin();
	}
	
}
