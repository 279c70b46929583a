/*
 * Hosts the Unity player and acts as its plugin bridge. The Unity side calls these public methods
 * for update checks, device queries, account actions and payment, and results come back later as
 * string messages sent to the "OnMessage" method of the "Main Camera" object. onCreate builds the
 * UpdateManager, initializes the SDK wrapper and registers a receiver for platform broadcasts, and
 * onDestroy tears the SDK and receiver down again. Update progress and state are read straight
 * from UpdateManager fields. Account and payment calls go to the SDKManager singleton, which needs
 * initSDK to have run first.
 */
package my.com.pelrinia.roi;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.telephony.SmsManager;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.WindowManager;

import com.pwrd.updatemanager.PluginInterface;
import com.pwrd.updatemanager.UpdateManager;
import com.pwrd.updatemanager.WebViewActivity;
import com.pwrd.updatemanager.ZipUtils;
import com.ritai.pwrd.sdk.RITAIPWRDPlatform;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class MainActivity extends UnityPlayerActivity implements
		PluginInterface {

	/**
	 * Created once in onCreate, and every update-related method reads it, so none of them may be
	 * called before onCreate.
	 */
	private UpdateManager mUpdateManager;
	/**
	 * Set to this activity in onCreate. getMemInfo, getAPNType, startWebView and the options menu
	 * use it, so they also need onCreate to have run.
	 */
	private Context mContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this ;
		// mContext must already be assigned here, because it is cast to Activity for the
		// constructor.
		mUpdateManager = new UpdateManager((Activity)mContext,getSDKPlatform(), isHdVersion());
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Stores this activity in the SDKManager singleton. Later SDK calls cast that stored
		// context to Activity so they can post work on the UI thread.
		initSDK();
		addBroadcastReceiver();
	}

    public boolean onCreateOptionsMenu(Menu menu) {
    	// The menu id is looked up by resource name at runtime. Renaming or removing the "main"
    	// menu resource therefore gives id 0, and the inflate call fails at runtime instead of at
    	// compile time.
    	this.getMenuInflater().inflate(mContext.getResources().getIdentifier("main", "menu", this.mContext.getPackageName()), menu);
    	return true;
    }

	@Override
	public void onLowMemory(){
		super.onLowMemory();
		UnityPlayer.UnitySendMessage("Main Camera", "OnMessage","onLowMemory");
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		
   	      // Only TRIM_MEMORY_MODERATE and TRIM_MEMORY_COMPLETE pass this check. Lower levels, such
   	      // as TRIM_MEMORY_UI_HIDDEN or the running-low levels, send nothing to Unity.
   	      if (level >= TRIM_MEMORY_MODERATE) {
   	    	  UnityPlayer.UnitySendMessage("Main Camera", "OnMessage","onTrimMemory");
   	      }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SDKManager.getInstance().Destroy(this);
		// Null if addBroadcastReceiver never ran. Unregistering a receiver that was never
		// registered would throw IllegalArgumentException.
		if(riTaiBroadcastReceiver != null){
			unregisterReceiver(riTaiBroadcastReceiver);
		}
	}

	@Override
	public boolean checkVersion() {
		// A missing network (-1) is only reported to Unity. The update check still runs, and the
		// method returns true in every case.
		if (getAPNType() == -1) {
			UnityPlayer.UnitySendMessage("Main Camera", "OnMessage", "NoAPNType");
		}
		mUpdateManager.checkUpdate();
		return true;
	}
	@Override
	public int getProgress() {
		// state 1 reports the unzip progress instead of the update progress
		if (mUpdateManager.mCurrentState == 1)
			return ZipUtils.unZipProgress;
		else 
			return mUpdateManager.mUpdateInfoProgress;
	}

	@Override
	public int getCurrentState() {
		// Exposes the raw state field. Value 1 is the one getProgress treats as unzipping.
		return mUpdateManager.mCurrentState;
	}

    @Override
	public String getExternalStorageDirectory() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		// Callers get null instead of a path whenever the state is not MEDIA_MOUNTED, and that
		// includes read-only mounts.
		if (!sdCardExist) return null;
		
		return Environment.getExternalStorageDirectory().toString();
	}

    @Override
	public String getMemInfo()
	{
	    ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningAppProcessInfo> procInfo = am.getRunningAppProcesses(); 
	    
	    // Finds the running-process entry whose pid matches this process, then asks for memory
	    // info on that single pid. The returned array therefore holds exactly one element.
	    for(ActivityManager.RunningAppProcessInfo runningAppProcessInfo : procInfo)  
	    {  
	        if(runningAppProcessInfo.pid == android.os.Process.myPid()) 
	        {  
	            int[] pids ={runningAppProcessInfo.pid};
	            Debug.MemoryInfo[] self_mi = am.getProcessMemoryInfo(pids);
	            
	        	StringBuffer strbuf =new StringBuffer();
            	strbuf.append(" dalvikPrivateDirty:").append(self_mi[0].dalvikPrivateDirty).append("n dalvikPss:");
            	strbuf.append(self_mi[0].dalvikPss).append("n dalvikSharedDirty:");
            	strbuf.append(self_mi[0].dalvikSharedDirty).append("n TotalPrivateDirty:");
            	strbuf.append(self_mi[0].getTotalPrivateDirty()).append("n TotalPss:");
            	strbuf.append(self_mi[0].getTotalPss()).append("n TotalSharedDirty:");
            	strbuf.append(self_mi[0].getTotalSharedDirty());
            	return strbuf.toString();
	        }  
	    }
	    // Reached when this process is not in the running list. Callers then get an empty string,
	    // not null.
	    return "";
	}

	@Override
	public void onExitApp() {
	}

	@Override
	public void initUpdateState() {
		mUpdateManager.initUpdateState();
	}

	@Override
	public void openUrl(String mUrl) {
        try {
        	// Any installed app that handles ACTION_VIEW for the URI may open it. If no handler
        	// exists, the failure is only logged and nothing is sent to Unity.
        	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl)));
        }
        catch(ActivityNotFoundException e) {
        	Log.e("openUrl", "ActivityNotFoundException");
        }
		catch(Exception e) {
			Log.e("openUrl", e.getMessage());
		}
	}

	@Override
	public void startWebView(String mUrl) {
		// Opens the in-app WebViewActivity with the address under the "url" extra. openUrl, by
		// contrast, leaves the choice of app to the system.
		Intent intent = new Intent(mContext, WebViewActivity.class);
		intent.putExtra("url", mUrl);
		mContext.startActivity(intent);
	}

	@Override
	public boolean isUpdateState() {
		// Reads a static flag on UpdateManager instead of a field of this activity's own manager
		// instance.
		return UpdateManager.bUpdateState;
	}

	/**
	 * Per-instance guard. A recreated activity starts with false again and re-runs SDK init, which
	 * replaces the context held by the SDKManager singleton.
	 */
	boolean sdkInited  = false;
	public int getSDKPlatform() {
		// Fixed platform code handed to the UpdateManager constructor in onCreate.
		return 507;
	}

	public void initSDK() {
		if (!sdkInited)
		{	
			SDKManager.getInstance().initSDK(this);
			sdkInited  = true ;
		}
	}

	public boolean isSDKFinished() {
		return SDKManager.getInstance().isSDKFinished();
	}

	public void sendSMS(String phoneNumber, String message) {
		SmsManager sms = SmsManager.getDefault();
		// Sends one text with no sent or delivery intents, so the caller learns nothing about the
		// outcome.
		sms.sendTextMessage(phoneNumber, null, message, null, null);
	}

	public void exitApp() {
		// Ends the process without finishing the activity, so onDestroy does not run. That means
		// the SDK teardown and the receiver unregistering do not happen.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	// -1: no network, 1: wifi, 2: mobile, 3: mobile via cmnet, 4: other
	public int getAPNType(){
		// Stays -1 when there is no active network. Examples: wifi gives 1; a mobile network whose
		// extra info reads "CMNET" is lowercased to "cmnet" and gives 3; any other or missing
		// extra info gives 2.
		int netType = -1;
		ConnectivityManager connMgr = (ConnectivityManager) mContext
		.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = connMgr.getActiveNetworkInfo();
		if (networkinfo != null) {
			int nType = networkinfo.getType();
			if (nType == ConnectivityManager.TYPE_MOBILE) {		//mobile network
				String extraInfo = networkinfo.getExtraInfo();
				if (extraInfo != null && extraInfo.toLowerCase().equals("cmnet"))
					netType = 3;
				else
					netType = 2;
			}
			else if (nType == ConnectivityManager.TYPE_WIFI) {	//wifi network
				netType = 1;
			}
			else
				netType = 4;	//not wifi, not mobile
		}
		return netType;
	}

	void PrintKeyHashes() {
		// Logs the SHA key hash of each signature of the package
		try {
			// If the fixed package is not installed or the digest algorithm is unavailable, the
			// exception is dropped and nothing is logged.
			PackageInfo info = getPackageManager().getPackageInfo("tw.pwrd.projectx.iwplay", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.e(this.getClass().getName(), "KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e1) {

		} catch (NoSuchAlgorithmException e) {
		}
	}

	@Override
	public boolean isHdVersion() {
		return false;
	}

	public String ShowVersion()
	{
		// Returns the update manager's version field as text.
		return String.valueOf(mUpdateManager.myVersion);
	}

	public void enterGameServer(String serverid)
	{
	}

	public String getAdvertisingId()
	{
		return null;
	}

	private RiTaiBroadcastReceiver riTaiBroadcastReceiver;

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The SDK sees the result first. The default activity handling runs only when the SDK
		// reports it did not consume the result.
		boolean result = SDKManager.getInstance().handleActivityResult(requestCode, resultCode, data);
		if(!result) super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Pairs with accessToken in SDKManager.initSDK and destroyToken in onDestroy. Here it runs
		// before super.onResume.
		RITAIPWRDPlatform.getInstance().resumeToken(this);
		super.onResume();
	}

	private void addBroadcastReceiver(){
		riTaiBroadcastReceiver = new RiTaiBroadcastReceiver();
		// Only broadcasts carrying the platform-defined action name reach the receiver below.
		IntentFilter filter = new IntentFilter(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
		registerReceiver(riTaiBroadcastReceiver, filter);
	}


	private class RiTaiBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Intents without a "type" extra default to 0 and fall into the default branch. Only
			// type 10014 reaches Unity, as the same "logout" message that SDKManager.quit sends.
			int int_type = intent.getIntExtra("type", 0);
			switch (int_type) {
				case 10014:
					Log.d("MYSDK", "quit");
					UnityPlayer.UnitySendMessage("Main Camera", "OnMessage","logout");
					break;
				default:
					break;
			}

		}
	}

	public void submitLoginCharacterInfo(String playerId,String playerName,String playerLevel,String serverId, String serverName) {

	}

	public void startAccountHome() {
		// Opens the platform's user view. changeAccount, by contrast, starts the full login flow.
		SDKManager.getInstance().switchAccount();
	}
	public void checkGuestAccount() {
	}

	public void startForum() {
		SDKManager.getInstance().startForum();
	}

	public void startCustomerService(String info) {

	}

	public void showToolBar() {
	}

	public void hideToolBar() {

	}

	public void changeAccount() {

		SDKManager.getInstance().startLogin();
	}

	public void inviteFacebookFriend() {
	}

	public void inviteEmailFriend() {
	}

	public void inviteSMSFriend() {
	}

	public void login() {
		// Uses the platform's fast-game login. The outcome arrives later through SDKManager's
		// login callback as "loginSuccess" or "loginFail".
		SDKManager.getInstance().fastStartLogin();
	}

	public void logout() {
		// SDKManager.quit calls no platform method; it only tells Unity to log out.
		SDKManager.getInstance().quit();
	}

	public void pay(String orderNo, String price, String desc) {
		// SDKManager posts the payment on the UI thread. The result returns to Unity as
		// "paySuccess", "payFail" or "payCancel".
		SDKManager.getInstance().pay(orderNo,price,desc);
	}

	public int getChannelId() {
		return 0;
	}

	public int getLoginStatus() {
		return SDKManager.getInstance().getLoginStatus();
	}

	public long getUserId_2() {
		// Widens the int from SDKManager.getUserId, which parses the platform's player id string.
		// A non-numeric id throws NumberFormatException.
		return SDKManager.getInstance().getUserId();
	}

	public String getUserStrId() {
		return null;
	}

	public long getTimeStamp() {
		return 0;
	}

	public String getUserName() {
		return SDKManager.getInstance().getUserName();
	}

	public String getToken() {
		return SDKManager.getInstance().getToken();
	}

	public void setToken(String strToken, String strDeadline) {
		// SDKManager only logs these values and does not store the token.
		SDKManager.getInstance().setToken(strToken,strDeadline);
	}

	public void setUserInfo(String playerid, String rolename) {
		SDKManager.getInstance().setUserInfo(playerid,rolename);
	}

	public void sendWeibo(String content) {
	}

	public boolean isBox() {
		return false;
	}

	public void showIcon(boolean isShow) {
	}

	public void loginSuccess(String strRoleID, String strServerID, String strRoleName) {
	}

	public void SendAchievement(double aDouble, String aString) {
	}

	public void OnRoleLevelChanged(String strRoleName, String strRoleLevel) {
	}

	public void OnCreateNewRole(String strRoleName) {
	}

	public void DataCollect(String param) {
		// Forwards the colon-separated record to SDKManager.loginSuccess, which needs at least six
		// fields.
		SDKManager.getInstance().loginSuccess(param);
	}

	public void KontagentCustomEvent(String str, String strParams) {
	}

	public void sendWeChat(String url) {
	}
}
