// Stand-in for the publisher's sign-in and billing SDK. Sign-in takes the account that
// RiTaiPwrdUserInfo holds, billing always answers unpaid, and every other call is only logged.
package com.ritai.pwrd.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ritai.pwrd.sdk.util.RiTaiPwrdCallBack;
import com.ritai.pwrd.sdk.util.RiTaiPwrdUserInfo;

public class RITAIPWRDPlatform {

    private static final String TAG = "RITAIPWRDPlatform";
    private static final RITAIPWRDPlatform instance = new RITAIPWRDPlatform();

    /** The action under which the SDK broadcasts its login events. */
    public final String LOGN_BROAD_RECEIVER_NAME = "com.ritai.pwrd.sdk.LOGIN";

    public static RITAIPWRDPlatform getInstance() {
        return instance;
    }

    public void accessToken(Context context) {
        Log.d(TAG, "accessToken");
    }

    public void destroyToken(Context context) {
        Log.d(TAG, "destroyToken");
    }

    public void resumeToken(Context context) {
        Log.d(TAG, "resumeToken");
    }

    public void showUser(Context context) {
        Log.d(TAG, "showUser");
    }

    public void showCommunityView(Context context) {
        Log.d(TAG, "showCommunityView");
    }

    public void loginSuccess(Context context, String a, String b, String c, String d, int e, int f) {
        Log.d(TAG, "loginSuccess:" + a + "," + b + "," + c + "," + d + "," + e + "," + f);
    }

    /** Consumes no result. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void login(Context context, RiTaiPwrdCallBack.RiTaiPwrdLoginCallBack callback) {
        Log.d(TAG, "login");
        signIn(callback);
    }

    public void fastGame(Context context, RiTaiPwrdCallBack.RiTaiPwrdLoginCallBack callback) {
        Log.d(TAG, "fastGame");
        signIn(callback);
    }

    private void signIn(RiTaiPwrdCallBack.RiTaiPwrdLoginCallBack callback) {
        RiTaiPwrdUserInfo.getIntantce().signedIn = true;
        callback.fastLoginSuccess();
    }

    /** Billing is not had here: every order stays unpaid. */
    public void payOrderForm(Context context, String orderNo, String desc, String price,
            RiTaiPwrdCallBack.RiTaiPwrdPayCallBack callback) {
        Log.d(TAG, "payOrderForm:" + orderNo + "," + desc + "," + price);
        callback.parError();
    }
}
