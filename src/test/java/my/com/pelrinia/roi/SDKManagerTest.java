/*
 * Robolectric tests of MainActivity's sign-in, account, payment and logout calls, each on a fresh
 * activity built in start. A test drives the activity, then reads what reached the game and what
 * reached the SDK through MainActivityTest's answers and sdkCalls. account fills
 * RiTaiPwrdUserInfo, which the SDK's login and fastGame sign in with.
 */
package my.com.pelrinia.roi;

import static my.com.pelrinia.roi.MainActivityTest.answers;
import static my.com.pelrinia.roi.MainActivityTest.sdkCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ritai.pwrd.sdk.RITAIPWRDPlatform;
import com.ritai.pwrd.sdk.util.RiTaiPwrdUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

/** The SDK's account and SDKManager's last player id live on across tests: each test signs in its own account. */
@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // Keeping the controller lets destroyUnregistersTheReceiver take this same activity
        // through destroy.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Puts an account into the SDK, as the user would type it into its sign-in screen. */
    private static void account(String playerId) {
        RiTaiPwrdUserInfo account = RiTaiPwrdUserInfo.getIntantce();
        // RiTaiPwrdUserInfo.isLogin counts an account only when playid is non-empty. username and
        // gameToken are derived from the id so the getters can be matched to it: "1001" gives
        // "player1001" and "token1001".
        account.playid = playerId;
        account.username = "player" + playerId;
        account.gameToken = "token" + playerId;
    }

    @Test
    public void loginTellsNewSameAndEmptyAccounts() {
        account("1001");
        // A first sign-in with a player id not seen before sends logout ahead of loginSuccess and
        // sets status 1. It also exposes the id as the long 1001.
        activity.login();
        assertEquals(Arrays.asList("logout", "loginSuccess"), answers());
        assertEquals(1, activity.getLoginStatus());
        assertEquals(1001L, activity.getUserId_2());
        assertEquals("player1001", activity.getUserName());
        assertEquals("token1001", activity.getToken());

        // Signing in again with the same id adds only loginSuccess, with no logout.
        activity.login();
        assertEquals(Arrays.asList("logout", "loginSuccess", "loginSuccess"), answers());

        account("");
        // With an empty playid, the game gets loginFail and status falls back to 0. Each of the
        // three logins went through fastGame, after the accessToken and resumeToken that setup
        // logged.
        activity.login();
        assertEquals(Arrays.asList("logout", "loginSuccess", "loginSuccess", "loginFail"), answers());
        assertEquals(0, activity.getLoginStatus());
        assertEquals(Arrays.asList("accessToken", "resumeToken", "fastGame", "fastGame", "fastGame"), sdkCalls());
    }

    @Test
    public void changeAccountRunsTheFullLogin() {
        account("2002");
        // changeAccount goes through the SDK's login rather than fastGame, and for a new id the
        // game gets the same answers as on a first sign-in.
        activity.changeAccount();
        assertEquals(Arrays.asList("logout", "loginSuccess"), answers());
        assertTrue(sdkCalls().contains("login"));
    }

    @Test
    public void accountHomeAndForumReachTheSDK() {
        activity.startAccountHome();
        activity.startForum();
        // Each call maps to one SDK call, logged in call order after setup's two.
        assertEquals(Arrays.asList("accessToken", "resumeToken", "showUser", "showCommunityView"), sdkCalls());
    }

    @Test
    public void logoutAndTheSDKsLogoutBroadcastTellTheGame() {
        activity.logout();
        String action = RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME;
        // The broadcasts are delivered on the main looper, so idle must run before the check. Of
        // the two types, 10014 adds a logout and 10013 adds nothing, next to the one logout from
        // the logout call itself.
        activity.sendBroadcast(new Intent(action).putExtra("type", 10014));
        activity.sendBroadcast(new Intent(action).putExtra("type", 10013));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("logout", "logout"), answers());
    }

    @Test
    public void payStaysUnpaid() {
        // pay hands its price and description to payOrderForm in the order order, description,
        // price. The SDK answers every order with parError, which reaches the game as payFail.
        activity.pay("order1", "0.99", "gems");
        assertEquals(Collections.singletonList("payFail"), answers());
        assertTrue(sdkCalls().contains("payOrderForm:order1,gems,0.99"));
    }

    @Test
    public void dataCollectHandsTheRoleDataOn() {
        // The colon-separated role data is split into six fields, in order, with the last two
        // passed as ints.
        activity.DataCollect("a:b:c:d:1:2");
        assertTrue(sdkCalls().contains("loginSuccess:a,b,c,d,1,2"));
    }

    @Test
    public void destroyUnregistersTheReceiver() {
        Intent logout = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
        // Destroying removes the login receiver from the application and logs destroyToken.
        controller.destroy();
        assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(logout));
        assertTrue(sdkCalls().contains("destroyToken"));
    }
}
