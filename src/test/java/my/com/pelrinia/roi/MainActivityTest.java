/*
 * Robolectric tests that start MainActivity and check what it passes to the game, the sign-in SDK
 * and Android. The game's side is read back from the Android log. UnityPlayer.UnitySendMessage
 * writes "object.method: message" under the tag Unity, and RITAIPWRDPlatform logs each call under
 * its own tag. logged, answers and sdkCalls turn those lines into plain lists, which the tests
 * here and in SDKManagerTest and UpdateManagerTest compare with expected lists or members.
 * MemoryShadow is switched on only for the memory test, through its Config.
 */
package my.com.pelrinia.roi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Debug;
import android.os.Environment;
import android.telephony.SmsManager;
import android.view.WindowManager;

import com.ritai.pwrd.sdk.RITAIPWRDPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** What was logged under the tag so far; the game's answers without "Main Camera.OnMessage: ". */
    static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // A line such as "Main Camera.OnMessage: logout" becomes "logout"; a line sent to any
            // other object or method keeps its full prefix.
            messages.add(item.msg.replace("Main Camera.OnMessage: ", ""));
        }
        return messages;
    }

    /** What the game got through UnitySendMessage. */
    static List<String> answers() {
        return logged("Unity");
    }

    /** What the SDK stand-in was called with. */
    static List<String> sdkCalls() {
        return logged("RITAIPWRDPlatform");
    }

    static MainActivity start() {
        // setup takes the activity through create, start and resume, so whatever MainActivity does
        // in those callbacks has already run and been logged before a test's first step.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Robolectric leaves getProcessMemoryInfo null; this answers one entry, for the one pid asked. */
    @Implements(ActivityManager.class)
    public static class MemoryShadow extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // Every pid array gets the same single entry, whatever pids it holds; the dalvikPss of
            // 7 is the number memInfoOfThisProcess looks for in getMemInfo's text.
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            info.dalvikPss = 7;
            return new Debug.MemoryInfo[] {info};
        }
    }

    @Test
    public void startInitialisesTheSDKAndRegistersItsLoginReceiver() {
        MainActivity activity = start();
        // After setup alone, the SDK counts as finished and accessToken is logged. The window also
        // keeps the screen on, and the application holds a receiver for the login action that
        // SDKManagerTest later broadcasts.
        assertTrue(activity.isSDKFinished());
        assertTrue(sdkCalls().contains("accessToken"));
        assertTrue(shadowOf(activity.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        assertTrue(shadowOf(activity.getApplication()).hasReceiverForIntent(
                new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME)));
    }

    @Test
    public void optionsMenuIsTheMainMenu() {
        MainActivity activity = start();
        RoboMenu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        // onCreateOptionsMenu must accept the menu and fill it with exactly one item.
        assertEquals(1, menu.size());
    }

    @Test
    public void memoryWarningsReachTheGameFromModerateOn() {
        MainActivity activity = start();
        // onLowMemory always reaches the game, but onTrimMemory does so only from
        // TRIM_MEMORY_MODERATE (60) up. The BACKGROUND level (40) sends nothing, so the list holds
        // two answers, not three.
        activity.onLowMemory();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_MODERATE);
        assertEquals(Arrays.asList("onLowMemory", "onTrimMemory"), answers());
    }

    @Test
    public void apnTypeTellsTheNetwork() {
        MainActivity activity = start();
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Four networks are traced: none gives -1, Wi-Fi gives 1, mobile gives 2, and the same
        // mobile network with the extra info "CMNET" gives 3.
        connectivity.setActiveNetworkInfo(null);
        assertEquals(-1, activity.getAPNType());
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, activity.getAPNType());
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        connectivity.setActiveNetworkInfo(mobile);
        assertEquals(2, activity.getAPNType());
        shadowOf(mobile).setExtraInfo("CMNET");
        assertEquals(3, activity.getAPNType());
    }

    @Test
    public void externalStorageDirectoryOnlyWhenMounted() {
        MainActivity activity = start();
        // Mounted storage gives the same path that Environment reports; unmounted storage gives
        // null rather than a path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(Environment.getExternalStorageDirectory().toString(), activity.getExternalStorageDirectory());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertNull(activity.getExternalStorageDirectory());
    }

    @Test
    @Config(shadows = MemoryShadow.class)
    public void memInfoOfThisProcess() {
        MainActivity activity = start();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        // getMemInfo is expected to report on this process only. With the listed pid equal to
        // myPid, the text carries the shadow's dalvikPss. Once the pid is moved by one, nothing
        // matches and the answer is the empty string.
        process.pid = android.os.Process.myPid();
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        assertTrue(activity.getMemInfo().contains("n dalvikPss:7n"));
        process.pid++;
        assertEquals("", activity.getMemInfo());
    }

    @Test
    public void openUrlStartsTheBrowser() {
        MainActivity activity = start();
        activity.openUrl("http://example.invalid/news");
        // getNextStartedActivity hands back the intent the activity started, so openUrl must use
        // ACTION_VIEW with the URL parsed unchanged.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("http://example.invalid/news"), intent.getData());
    }

    @Test
    public void sendSMSSendsTheText() {
        // sendSMS must go through the default SmsManager, whose shadow keeps the last text's
        // destination and body, both unchanged.
        start().sendSMS("5550100", "hello");
        assertEquals("5550100", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("hello", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    }
}
