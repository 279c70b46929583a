/*
 * Wraps the platform SDK behind one eagerly created singleton that MainActivity calls into.
 * initSDK must run first: it stores the activity, and the login, payment, account and forum
 * methods cast that context to Activity to post their SDK calls on the UI thread. SDK outcomes
 * come back through callbacks that send short status strings to Unity's "Main Camera" object. The
 * user getters read directly from the platform's user-info singleton. The last player id seen in a
 * successful login is kept, so that a change of account is first announced to Unity as a logout.
 */
package my.com.pelrinia.roi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ritai.pwrd.sdk.RITAIPWRDPlatform;
import com.ritai.pwrd.sdk.util.RiTaiPwrdCallBack;
import com.ritai.pwrd.sdk.util.RiTaiPwrdUserInfo;
import com.unity3d.player.UnityPlayer;

public class SDKManager {

    private static final String TAG = "MYSDK";

    /**
     * Created when the class loads, so getInstance never returns null, and the state here outlives
     * any one activity.
     */
    private static SDKManager instance = new SDKManager();

    /**
     * Null until initSDK runs. Any UI-thread method called before then fails with a
     * NullPointerException at the cast.
     */
    private Context mContext = null;
    /**
     * Set to true as soon as initSDK runs, whatever accessToken does afterwards.
     */
    private boolean mInitFinished = false;
    /**
     * Starts empty, so the first successful login with a non-empty id always differs from it and
     * triggers a logout message.
     */
    private String mPlatformUserId = "";
    private SDKManager() {
    }

    static SDKManager getInstance() {
        return instance;
    }

    public void initSDK(Activity ctx) {
        mContext = ctx;
        Log.d(TAG, "initSDK");
        // Marked finished before the token call, so isSDKFinished reports true even if accessToken
        // throws.
        mInitFinished = true;
        RITAIPWRDPlatform.getInstance().accessToken(mContext) ;

    }

    public boolean isSDKFinished() {
        return mInitFinished;
    }

    public void Destroy(Activity ctx) {
        Log.d(TAG, "------onDestroy-------");
        // Uses the stored context, not the ctx argument, so it tears down the token for the
        // activity last passed to initSDK.
        RITAIPWRDPlatform.getInstance().destroyToken(mContext);
    }

    public void pay(final String orderNo, final String price, final String desc) {
        Log.d(TAG, "pay:orderNo=" + orderNo + "; price=" + price + "; desc=" + desc);
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread after pay has already returned. The SDK takes desc before
                // price, the reverse of this method's parameter order. Each outcome maps to one
                // Unity message.
                RITAIPWRDPlatform.getInstance().payOrderForm(mContext, orderNo,desc, price,new RiTaiPwrdCallBack.RiTaiPwrdPayCallBack() {
                    @Override
                    public void paySuccess() {
                        UnityPlayer.UnitySendMessage("Main Camera", "OnMessage", "paySuccess");

                    }

                    @Override
                    public void parError() {
                        UnityPlayer.UnitySendMessage("Main Camera", "OnMessage", "payFail");

                    }

                    @Override
                    public void payCancel() {
                        UnityPlayer.UnitySendMessage("Main Camera", "OnMessage", "payCancel");

                    }
                });
            }
        });
    }

    public void startLogin() {
        Log.d(TAG, "startLogin");
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shares mCallback with fastStartLogin, so both login paths report through the
                // same success and failure handling.
                RITAIPWRDPlatform.getInstance().login(mContext,mCallback);
            }
        });
    }

    public void fastStartLogin() {
        Log.d(TAG, "fastStartLogin");
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RITAIPWRDPlatform.getInstance().fastGame(mContext,mCallback);
            }
        });
    }

    public void switchAccount() {
        Log.d(TAG, "switchAccount");
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No callback is passed here, so this path sends nothing to Unity.
                RITAIPWRDPlatform.getInstance().showUser(mContext);
            }
        });
    }

    public void quit() {
        Log.d(TAG, "quit");
        // Only notifies Unity. No platform call is made, so the platform session itself is left as
        // it is.
        UnityPlayer.UnitySendMessage("Main Camera", "OnMessage", "logout");
    }

    public void startForum() {
        Log.d(TAG, "startForum");
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RITAIPWRDPlatform.getInstance().showCommunityView(mContext);
            }
        });
    }

    public int getLoginStatus() {
        Log.d(TAG, "getLoginStatus");
        // Maps the platform's boolean login flag to 1 or 0 for the Unity side.
        return RiTaiPwrdUserInfo.getIntantce().isLogin()? 1: 0;
    }

    public int getUserId() {
        Log.d(TAG, "getUserId");
        // Parses the platform's player id string. An empty or non-numeric id throws
        // NumberFormatException.
        return Integer.parseInt(RiTaiPwrdUserInfo.getIntantce().playid);
    }

    public String getUserName() {
        Log.d(TAG, "getUserName");
        return RiTaiPwrdUserInfo.getIntantce().username;
    }

    public String getToken() {
        Log.d(TAG, "getToken");
        return RiTaiPwrdUserInfo.getIntantce().gameToken;
    }

    public void setToken(String strToken, String strDeadline) {
        // Logs only the deadline, with the token masked. Neither value is kept.
        Log.d(TAG, "setToken:***:" + strDeadline);

    }

    public void setUserInfo(String userId, String userName) {
        Log.d(TAG, "setUserInfo:" + userId + ":"+userName);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data){
        Log.d("ritai", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // The returned boolean tells MainActivity whether to skip its default result handling.
        return RITAIPWRDPlatform.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shared by startLogin and fastStartLogin, and invoked whenever the platform reports a login
     * outcome.
     */
    RiTaiPwrdCallBack.RiTaiPwrdLoginCallBack mCallback = new RiTaiPwrdCallBack.RiTaiPwrdLoginCallBack() {

        @Override
        public void fastLoginSuccess() {
            Log.i("sdk_ritai",  "\u95bb\u0446\ue1e7\u7f0d\u5d89\u5e4b\u93b0\ufffd?\ufffd\ufffd=======");
            Log.i("sdk_ritai",  "\u95bb\ue58c\u528d\u9369\u6da2\u5d25\u951f\ufffd----="+RiTaiPwrdUserInfo.getIntantce().username);
            Log.i("sdk_ritai",  "\u95ba\u52f5\u57b0\u93af\ufffd?\ufffd\ufffd\u7487\u832c\ufffd?>>>>>>="+RiTaiPwrdUserInfo.getIntantce().isLogin());
            Log.i("sdk_ritai",  "\u95bb\ue58c\u528d\u9369\u6da2\u60c3\u9352\u7429>>>>>>>>="+RiTaiPwrdUserInfo.getIntantce().playid);
            Log.i("sdk_ritai",  "token>>>>>>>>=***");
            Log.i("sdk_ritai",  "\u95bb\u0446\ue1e7\u7f0d\u5d89\u60a9\u9478\u7889\u62f7>>>>>>>>="+RiTaiPwrdUserInfo.getIntantce().type);

            Log.d(TAG, "RitaiPlatform Login success");

            String strNewPlayerId = RiTaiPwrdUserInfo.getIntantce().playid;
            // An empty id is treated as a failed login even though the platform reported success,
            // and the stored id stays unchanged.
            if (strNewPlayerId.isEmpty()) {
                Log.d(TAG, "strNewPlayerId is null");
                UnityPlayer.UnitySendMessage("Main Camera", "OnMessage", "loginFail");
            } else {
                // a different account than before: let the game drop the old session first
                if(!strNewPlayerId.isEmpty() &&  !strNewPlayerId.equals(mPlatformUserId)) {
                    UnityPlayer.UnitySendMessage("Main Camera", "OnMessage", "logout");
                }
                // Example: with the stored id empty, id "42" sends "logout" and then
                // "loginSuccess", and "42" is stored. A second success with "42" sends only
                // "loginSuccess", while "57" would send "logout" again.
                mPlatformUserId = strNewPlayerId;

                UnityPlayer.UnitySendMessage("Main Camera", "OnMessage", "loginSuccess");
            }
        }

        @Override
        public void fastLoginFail() {
            // Sends the same "loginFail" message as the empty-id case, so Unity cannot tell the
            // two apart.
            UnityPlayer.UnitySendMessage("Main Camera", "OnMessage", "loginFail");

        }

    };

    public void loginSuccess(String param) {
        // Expects at least six colon-separated fields, with the fifth and sixth being integers.
        // For example, "a:b:c:d:5:7" passes 5 and 7. Fewer fields throw
        // ArrayIndexOutOfBoundsException, and a non-numeric fifth or sixth field throws
        // NumberFormatException. No field can itself contain a colon.
        String[] str = param.split(":");
        RITAIPWRDPlatform.getInstance().loginSuccess(mContext,str[0],str[1],str[2],
                str[3],Integer.parseInt(str[4]),Integer.parseInt(str[5]));
        // Logged only after the SDK call returns, so a failed parse leaves no log line.
        Log.d(TAG, "loginSuccess:" + param);
    }
}
