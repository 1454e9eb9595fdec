/*
 * Robolectric tests of the Baidu channel against the BDGameSDK classes on the test path. StandIn
 * sets the SDK's next answer and fires the listeners the channel registered. Result keeps only the
 * last callback, so each assertion reads the call just made. The SDK state, the splash flag, the
 * init status and UserInfo are all static and are cleared before each test.
 */
package prj.iyinghun.platform.sdk.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.StandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import prj.iyinghun.platform.sdk.SplashScreenActivity;
import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.YH_Common;

@RunWith(RobolectricTestRunner.class)
public class Baidu_YingHunSDKTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Baidu_YingHunSDK channel = new Baidu_YingHunSDK();
    private final Result result = new Result();

    /**
     * A code of -1 means no callback has arrived yet.
     */
    static class Result implements ICallback {
        int code = -1;
        JSONObject data;

        @Override
        public void onFinished(int code, JSONObject data) {
            this.code = code;
            this.data = data;
        }
    }

    @Before
    public void setUp() {
        StandIn.reset();
        SplashScreenActivity.isInit = false;
        YH_Common.getInstance().setInitStatus(false);
        UserInfo.getInstance().Logout();
    }

    private void init() {
        // Passes SENSOR_LANDSCAPE; the test below checks that it reaches the SDK as LANDSCAPE.
        channel.init(activity, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, true, "1.0", result);
    }

    @Test
    public void initAfterSplashSkipsSecondSdkInit() {
        SplashScreenActivity.isInit = true;
        StandIn.answerNext(-1); // a second SDK init would fail
        init();
        // 64 is reported even though the SDK was set to answer -1, which shows the channel did not
        // call the SDK init again after the splash.
        assertEquals(64, result.code);
        assertTrue(YH_Common.getInstance().getInitStatus());
    }

    @Test
    public void initWithoutSplashGoesThroughSdk() {
        init();
        assertEquals(64, result.code);
        assertTrue(YH_Common.getInstance().getInitStatus());
        assertEquals(BDGameSDKSetting.Orientation.LANDSCAPE, StandIn.orientation());
        // Plain LANDSCAPE also maps to the SDK's LANDSCAPE.
        channel.init(activity, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, true, "1.0", result);
        assertEquals(BDGameSDKSetting.Orientation.LANDSCAPE, StandIn.orientation());
        // With the init status cleared and the SDK answering -1, init reports 65 and leaves the
        // status false.
        YH_Common.getInstance().setInitStatus(false);
        StandIn.answerNext(-1);
        init();
        assertEquals(65, result.code);
        assertFalse(YH_Common.getInstance().getInitStatus());
    }

    @Test
    public void login() throws Exception {
        init();
        channel.login(activity, result);
        // On success login gives 0 with the SDK's access token as sid and its uid, keeps the token
        // as the session id, shows the float view and toasts.
        assertEquals(0, result.code);
        assertEquals(BDGameSDK.getLoginAccessToken(), result.data.getString("sid"));
        assertEquals(BDGameSDK.getLoginUid(), result.data.getString("uid"));
        assertEquals(BDGameSDK.getLoginAccessToken(), UserInfo.getInstance().getSessionID());
        assertTrue(StandIn.floatViewShown());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // An SDK answer of -20 maps to code 2, and -21 maps to code 1.
        StandIn.answerNext(-20);
        channel.login(activity, result);
        assertEquals(2, result.code);
        StandIn.answerNext(-21);
        channel.login(activity, result);
        assertEquals(1, result.code);
    }

    @Test
    public void accountSwitchAndSessionLost() throws Exception {
        // There is no init here, so the listeners StandIn fires must already be registered by the
        // time login returns.
        channel.login(activity, result);
        String firstSid = result.data.getString("sid");
        // Signs a new account straight into the SDK, so a switch with 0 finds a fresh token: it
        // reports 5 with the new sid.
        BDGameSDK.login((code, desc, extra) -> { });
        StandIn.changeAccount(0);
        assertEquals(5, result.code);
        assertEquals(BDGameSDK.getLoginAccessToken(), result.data.getString("sid"));
        assertFalse(firstSid.equals(UserInfo.getInstance().getSessionID()));
        // With the SDK signed out, the same switch reports 6, clears the session id and hides the
        // float view.
        BDGameSDK.logout();
        StandIn.changeAccount(0);
        assertEquals(6, result.code);
        assertNull(UserInfo.getInstance().getSessionID());
        assertFalse(StandIn.floatViewShown());

        channel.login(activity, result);
        // A lost session also reports 6 and leaves both the SDK and the session signed out.
        StandIn.sessionInvalid(0);
        assertEquals(6, result.code);
        assertFalse(BDGameSDK.isLogined());
        assertNull(UserInfo.getInstance().getSessionID());
    }

    @Test
    public void loginReplyKeepsGameUid() throws Exception {
        // A reply with a uid keeps it as the game's user id and reports 0; text that is not JSON
        // reports 1 with a msg.
        channel.onLoginRsp("{\"uid\":\"game-7\"}", result);
        assertEquals(0, result.code);
        assertEquals("game-7", UserInfo.getInstance().getcUid());
        channel.onLoginRsp("not json", result);
        assertEquals(1, result.code);
        assertTrue(result.data.has("msg"));
    }

    @Test
    public void logout() {
        channel.login(activity, result);
        channel.onLoginRsp("{\"uid\":\"game-7\"}", result);
        channel.logout(activity, result);
        // Logout reports 21, clears both ids and the SDK sign-in, and hides the float view.
        assertEquals(21, result.code);
        assertNull(UserInfo.getInstance().getSessionID());
        assertNull(UserInfo.getInstance().getcUid());
        assertFalse(StandIn.floatViewShown());
        assertFalse(BDGameSDK.isLogined());
    }

    @Test
    public void buy() throws Exception {
        HashMap<String, Object> order = new HashMap<String, Object>();
        // Amount and rate are passed as strings. BDGameSDK here answers pay with -31 unless
        // StandIn sets another answer, and the channel reports that as 33 with the order id, the
        // SDK code and a class tag in data.
        order.put("amount", "600.0");
        order.put("yh_order_id", "order-1");
        order.put("yh_notify_url", "http://localhost/notify");
        order.put("product_name", "60 gems");
        order.put("rate", "10");
        channel.buy(activity, order, result);
        assertEquals(33, result.code);
        assertEquals("order-1", result.data.getString("yh_order_id"));
        assertEquals(-31, result.data.getInt("code"));
        assertEquals("Baidu_YingHunSDK,buy()", result.data.getString("class"));
        // SDK answers 0, -30 and -32 map to 32, 34 and 37.
        StandIn.answerNext(0);
        channel.buy(activity, order, result);
        assertEquals(32, result.code);
        StandIn.answerNext(-30);
        channel.buy(activity, order, result);
        assertEquals(34, result.code);
        StandIn.answerNext(-32);
        channel.buy(activity, order, result);
        assertEquals(37, result.code);
    }

    @Test
    public void roleInfoIsLogged() {
        HashMap<String, Object> role = new HashMap<String, Object>();
        for (String key : new String[]{"sid", "sn", "rid", "rn", "rl", "rctime", "vl", "rcoin", "party"}) {
            role.put(key, "1");
        }
        channel.onLoginRoleInfo(activity, role);
        channel.onUpdateRoleInfo(activity, role);
        channel.onUploadRoleInfo(activity, role);
        // The role calls are checked only through the messages ShadowLog kept under the YingHunSDK
        // tag.
        List<String> logged = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YingHunSDK")) {
            logged.add(item.msg);
        }
        assertTrue(logged.containsAll(Arrays.asList(
                "Platform onLoginRoleInfo", "Platform onUpdateRoleInfo", "Platform onUpdateRole")));
    }

    @Test
    public void exit() {
        channel.exit(activity, result);
        // BDGameSDK.gameExit calls the listener at once here, and the channel reports 27.
        assertEquals(27, result.code);
    }

    @Test
    public void lifecycleReachesSdk() {
        channel.login(activity, result);
        channel.onResume(activity);
        channel.onPause(activity);
        // Pause leaves the float view shown; destroy closes it.
        assertTrue(StandIn.floatViewShown());
        channel.onDestroy(activity);
        assertFalse(StandIn.floatViewShown());
    }

    @Test
    public void showToastsOnInitActivity() {
        init();
        channel.show("hello");
        // The main looper is idled before the toast is read, so any work that show posted there
        // has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }
}
