package my.com.pelrinia.roi;

import com.ritai.pwrd.sdk.util.RiTaiPwrdUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: Android launches MainActivity, then this does the Unity game's part. Run it with the
 * patch server of stubs/update-server up; the game's answers are the log lines tagged Unity.
 * Not in the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {

    @Test
    public void play() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        System.out.println("version " + activity.ShowVersion() + ", checking for an update");
        activity.checkVersion();
        while (activity.getCurrentState() == 0 || activity.getCurrentState() == 1) {
            System.out.println("state " + activity.getCurrentState() + ", progress " + activity.getProgress());
            Thread.sleep(100);
        }
        System.out.println("state " + activity.getCurrentState() + ", version " + activity.ShowVersion());

        // the account that the player types into the SDK's sign-in screen
        RiTaiPwrdUserInfo.getIntantce().playid = "10001";
        RiTaiPwrdUserInfo.getIntantce().username = "player";
        RiTaiPwrdUserInfo.getIntantce().gameToken = "token";
        activity.changeAccount();
        activity.login();
        System.out.println("user name " + activity.getUserName());
        activity.pay("order1", "0.99", "60 gems");
        activity.DataCollect("s1:Server 1:r1:Hero:10:0");
        activity.logout();
        controller.pause().stop().destroy();
    }
}
