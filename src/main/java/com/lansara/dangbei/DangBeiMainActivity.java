/*
 * Unity host activity that takes the result of the pay screen started with request code 0 and
 * reports it to the Unity object SelvalixPayRoot through its PayResult method. A successful
 * payment sends the returned fields as JSON text. Every other outcome for that request sends "0",
 * and results for other request codes go only to the base class.
 */
package com.lansara.dangbei;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.selvalix.unityadapt.UnityAdaptActivity;
import com.unity3d.player.UnityPlayer;

public class DangBeiMainActivity extends UnityAdaptActivity {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class is called first, so it still handles every result, including those for
        // request codes other than 0.
        super.onActivityResult(requestCode, resultCode, data);
    	Log.d("DangBei", "  DangBei onActivityResult  " );

        //支付返回
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // 获取支付信息
            Bundle bundle = data.getExtras();
            String start = bundle.getString("start");
            int back = bundle.getInt("back");
            Log.d("DangBei", "  DangBei onActivityResult  back : " + back);
            String Out_trade_no = bundle.getString("Out_trade_no");
            String mtime = bundle.getString("mtime");
            String Total_fee = bundle.getString("Total_fee");
            String User_no = bundle.getString("User_no");
            String Pay_user = bundle.getString("Pay_user");
            String Pay_type = bundle.getString("Pay_type");

            String extra = bundle.getString("extra");
            String pid = bundle.getString("pid");

            // Builds the JSON by concatenation, with each value quoted as a string, back included:
            // back 1 gives "back":"1". A string extra that is absent shows up as the text null
            // inside quotes.
            String jsonStr = "{\"back\":\"" + back + "\",\"mtime\":\"" + mtime + "\",\"start\":\"" + start
            + "\",\"Total_fee\":\"" + Total_fee + "\",\"Out_trade_no\":\"" + Out_trade_no + "\",\"User_no\":\""
            + User_no + "\",\"Pay_user\":\"" + Pay_user + "\",\"extra\":\"" + extra + "\",\"pid\":\"" + pid + "\"}";
            
            Log.d("DangBei", "  DangBei onActivityResult  jsonStr : " + jsonStr);
            
            // Only back == 1 counts as success. Any other code, such as 0, is reported as the
            // plain text "0" rather than as JSON, just like a result that is not RESULT_OK.
            if (back == 1){
                // 支付成功
                //支付成功的相关逻辑
            	UnityPlayer.UnitySendMessage("SelvalixPayRoot", "PayResult", jsonStr);      	
            }else{
                // 支付失败
            	UnityPlayer.UnitySendMessage("SelvalixPayRoot", "PayResult", "0");                 
            }
            
        } else if (requestCode == 0) {
            // 支付失败！
        	UnityPlayer.UnitySendMessage("SelvalixPayRoot", "PayResult", "0");             
        }
    }		

    
}
