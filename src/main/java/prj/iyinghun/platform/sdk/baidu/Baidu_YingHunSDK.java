/*
 * Channel adapter that maps the ChannelAPI calls (init, login, logout, buy, exit and the lifecycle
 * hooks) onto BDGameSDK and reports each outcome to the game as a numeric code through
 * ICallback.onFinished. init reuses the SplashScreenActivity result when that init already
 * succeeded; otherwise it configures and starts BDGameSDK itself. login stores its activity and
 * callback in fields and registers three listeners. Their later events (account switch, logout
 * from the floating window and session loss) are reported through that same stored callback, so
 * login must run before those events can reach the game. buy turns the order map into a
 * PayOrderInfo and translates the pay result into game codes.
 */
package prj.iyinghun.platform.sdk.baidu;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;

import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.SplashScreenActivity;
import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.ChannelAPI;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.manager.YH_Common;

public class Baidu_YingHunSDK extends ChannelAPI {

    /**
     * Each is overwritten by the call that sets it and read later by the BDGameSDK listeners, so
     * every field holds the most recent caller's activity or callback.
     */
    private Activity initActivity;
    private Activity loginActivity;
    /**
     * Simple class name, added to buy's error payload as the class entry together with the method
     * name.
     */
    private String className = getClass().getSimpleName();
    private ICallback initCallback;
    private ICallback loginCallback;
    private ICallback payCallback;
    private ICallback logoutCallback;
    private ICallback exitCallback;

    @Override
    public void init(Activity activity, int orientation, boolean isDebug, String gameVersion, ICallback callback) {
        super.init(activity, orientation, isDebug, gameVersion, callback);
        initActivity = activity;
        initCallback = callback;
        ChannelManager.getInstance().setPlatform("baidu");
        final String YHC_APP_ID = ChannelManager.getInstance().getChannelXml(activity,"YHC_APP_ID");
        final String YHC_APP_KEY = ChannelManager.getInstance().getChannelXml(activity,"YHC_APP_KEY");
        final String YH_IS_SANDBOX = ChannelManager.getInstance().getChannelXml(activity,"YH_IS_SANDBOX");

        if(TextUtils.isEmpty(YHC_APP_ID) || TextUtils.isEmpty(YHC_APP_KEY)){
            // Returns before setInitStatus, so the shared init status is not set on this path.
            callback.onFinished(65,MyCommon.jsonMsg("渠道配置文件缺失"));
            return;
        }
        // Reusing the splash result avoids a second BDGameSDK.init in the same process; the status
        // is still marked ready before 64 is reported.
        if (SplashScreenActivity.isInit) {
            YH_Common.getInstance().setInitStatus(true);
            initCallback.onFinished(64,null);
        }else {
            final BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();

            // 设置APPID，必填
            int AppId = Integer.valueOf(YHC_APP_ID);
            mBDGameSDKSetting.setAppID(AppId);

            // 设置APPKEY，必填
            mBDGameSDKSetting.setAppKey(YHC_APP_KEY);

            // Only the exact value 1 selects the debug domain; empty or any other number uses
            // release, and non-numeric text throws.
            if (!TextUtils.isEmpty(YH_IS_SANDBOX) && Integer.valueOf(YH_IS_SANDBOX) == 1) {
                Log.d("目前为 : 测试环境");
                mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.DEBUG);
            }else {
                Log.d("目前为 : 正式环境");
                mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);
            }

            // The landscape orientations map to landscape. Every other value passed by the caller
            // maps to portrait.
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ||
                    orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                    orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE ||
                    orientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
                mBDGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);
            }else {
                mBDGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.PORTRAIT);
            }

            // Unlike the splash path, this call is not posted to a Handler, so it runs on the
            // caller's thread.
            BDGameSDK.init(initActivity, mBDGameSDKSetting, new IResponse<Void>() {
                @Override
                public void onResponse(int resultCode, String resultDesc, Void extraData) {
                    if (resultCode == 0) {
                        Log.d("Platform Init Success");
                        BDGameSDK.getAnnouncementInfo(initActivity);
                        // The init status is marked ready before 64 is reported, so the game
                        // already sees it as set when it handles the callback.
                        YH_Common.getInstance().setInitStatus(true);
                        initCallback.onFinished(64,null);
                    }else {
                        Log.d("Platform Init Fail");
                        initCallback.onFinished(65,null);
                    }
                }
            });
        }
    }

    @Override
    public void login(Activity activity, ICallback callback) {
        super.login(activity, callback);
        loginActivity = activity;
        loginCallback = callback;

        BDGameSDK.login(new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                switch (resultCode) {
                    case 0:
                        if (BDGameSDK.isLogined()) {
                            String uid = BDGameSDK.getLoginUid();
                            String sid = BDGameSDK.getLoginAccessToken();
                            onLoginSuccess(sid, uid, 0);
                        }else {
                            Log.d("Platform Login Fail");
                            loginCallback.onFinished(1,null);
                        }
                        break;

                    case -21:
                        Log.d("Platform Login Fail");
                        loginCallback.onFinished(1,null);
                        break;

                    case -20:
                        Log.d("Platform Login Cancel");
                        loginCallback.onFinished(2, null);
                        break;

                    default:
                        break;
                }
            }
        });

        // Registered again on each login call. For an account switch from the floating window, 0
        // with a session reports 5 with the new sid and uid. 0 without a session, or -21, logs out
        // of BDGameSDK, closes the floating view, clears UserInfo and reports 6.
        BDGameSDK.setSuspendWindowChangeAccountListener(new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                switch (resultCode){
                    case 0:
                        if (BDGameSDK.isLogined()) {
                            String uid = BDGameSDK.getLoginUid();
                            String sid = BDGameSDK.getLoginAccessToken();
                            Log.d("Platform SwitchAccount Success");
                            onLoginSuccess(sid, uid, 5);
                        }else{
                            Log.d("Platform Logout Success");
                            BDGameSDK.logout();
                            BDGameSDK.closeFloatView(loginActivity);
                            UserInfo.getInstance().Logout();
                            loginCallback.onFinished(6,null);
                        }
                        break;

                    case -21:
                        Log.d("Platform Logout Success");
                        BDGameSDK.logout();
                        BDGameSDK.closeFloatView(loginActivity);
                        UserInfo.getInstance().Logout();
                        loginCallback.onFinished(6,null);
                        break;
                    default:
                        break;
                }
            }
        });

        // Only code 0 acts: the session has expired, so the same local logout runs and 6 is
        // reported; other codes are ignored.
        BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                if (resultCode == 0) {
                    Log.d("Platform 账号掉线 , Logout Success");
                    BDGameSDK.logout();
                    BDGameSDK.closeFloatView(loginActivity);
                    UserInfo.getInstance().Logout();
                    loginCallback.onFinished(6,null);
                }
            }
        });
    }

    /**
     * Builds {sid, uid, msg}, stores sid as the session id, shows the floating view and a toast on
     * loginActivity, then reports type, which is 0 for login and 5 for an account switch. It reads
     * loginActivity and loginCallback, so login must have run first.
     */
    public void onLoginSuccess(String sid, String uid, final int type){
        JSONObject data = new JSONObject();
        try {
            data.put("sid", sid);
            data.put("uid", uid);
            data.put("msg", "登录成功");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("Platform Login Success");
        UserInfo.getInstance().setSessionID(sid);
        BDGameSDK.showFloatView(loginActivity);
        MyCommon.showText(loginActivity,"登录成功");
        loginCallback.onFinished(type,data);
    }

    @Override
    public void onLoginRsp(String jsonRsp, ICallback callback) {
        super.onLoginRsp(jsonRsp, callback);
    }

    @Override
    public void logout(Activity activity, ICallback callback) {
        super.logout(activity, callback);
        logoutCallback = callback;

        Log.d("Platform Logout Success");
        BDGameSDK.logout();
        BDGameSDK.closeFloatView(activity);
        UserInfo.getInstance().Logout();
        callback.onFinished(21,null);
    }

    @Override
    public void buy(Activity activity, HashMap<String, Object> order_info, ICallback callback) {
        super.buy(activity, order_info, callback);
        payCallback = callback;

        // Parsed as a double and truncated before being passed as the total price in cents: 600.0
        // gives 600, and 99.9 gives 99.
        int amount = new Double(order_info.get("amount").toString()).intValue();
        final String orderID = order_info.get("yh_order_id").toString();
        String notify_url = order_info.get("yh_notify_url").toString();
        String uid = UserInfo.getInstance().getcUid();
        String productName = order_info.get("product_name").toString();
        // rate must be plain integer text; a value such as 10.0 makes Integer.valueOf throw.
        int rate = Integer.valueOf(order_info.get("rate").toString());

        PayOrderInfo payOrderInfo = new PayOrderInfo();
        payOrderInfo.setCooperatorOrderSerial(orderID);
        payOrderInfo.setProductName(productName);
        payOrderInfo.setTotalPriceCent(amount);
        payOrderInfo.setRatio(rate);
        payOrderInfo.setExtInfo("");
        payOrderInfo.setCpUid(uid);

        // Pay result mapping: 0 reports 32 with no data; -31 reports 33, -30 reports 34 and -32
        // reports 37. Each of these carries jsonData with the message, order id, raw code and
        // class/method. Any other code reports nothing.
        BDGameSDK.pay(payOrderInfo, notify_url, new IResponse<PayOrderInfo>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
                switch (resultCode) {
                    case 0:
                        Log.d("Platform Buy Success");
                        payCallback.onFinished(32, null);
                        break;

                    case -31:
                        Log.d("Platform Buy Fail , Msg : " + resultDesc);
                        payCallback.onFinished(33, jsonData(resultDesc,orderID,resultCode, className + ",buy()"));
                        break;

                    case -30:
                        Log.d("Platform Buy Cancel");
                        payCallback.onFinished(34, jsonData("支付取消",orderID,resultCode, className + ",buy()"));
                        break;

                    case -32:
                        Log.d("Platform Buy Unknown , Msg : " + resultDesc);
                        payCallback.onFinished(37, jsonData(resultDesc,orderID,resultCode, className + ",buy()"));
                        break;
                }
            }
        });
    }

    @Override
    public void onLoginRoleInfo(Activity activity, HashMap<String, Object> user_info) {
        super.onLoginRoleInfo(activity, user_info);
        Log.d("Platform onLoginRoleInfo");
    }

    @Override
    public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> userInfo) {
        super.onUpdateRoleInfo(activity, userInfo);
        Log.d("Platform onUpdateRoleInfo");
    }

    /**
     * Needs the keys sid, sn, rid, rn, rl, rctime, vl, rcoin and party in user_info; a missing one
     * throws NullPointerException on toString.
     */
    public void onUploadRoleInfo(Activity activity, HashMap<String, Object> user_info) {
        Log.d("Platform onUpdateRole");
        String uid = UserInfo.getInstance().getcUid();
        String serverID = user_info.get("sid").toString();
        String serverName = user_info.get("sn").toString();
        String roleID = user_info.get("rid").toString();
        String roleName = user_info.get("rn").toString();
        String roleLevel = user_info.get("rl").toString();
        String roleCtime = user_info.get("rctime").toString();
        String verifyLevel = user_info.get("vl").toString();
        String power = user_info.get("rcoin").toString();
        String gameParty = user_info.get("party").toString();
    }

    @Override
    public void exit(Activity activity, ICallback callback) {
        super.exit(activity, callback);
        exitCallback = callback;
        // 27 is reported only when BDGameSDK calls onGameExit, and it goes to the most recent exit
        // caller's callback.
        BDGameSDK.gameExit(activity, new OnGameExitListener() {
            @Override
            public void onGameExit() {
                Log.d("Platform Exit Game");
                exitCallback.onFinished(27, null);
            }
        });
    }

    /**
     * The Handler posts to the calling thread's looper, and the toast uses initActivity, so init
     * must have run first.
     */
    public void show(final String text){
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(initActivity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume(Activity activity) {
        // Passes the host activity's resume, and the pause below, to BDGameSDK after the base
        // class handles it.
        super.onResume(activity);
        Log.d("Platform onResume Start");
        BDGameSDK.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        Log.d("Platform onPause Start");
        BDGameSDK.onPause(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        // Only closes the floating view for the destroyed activity; it does not log out.
        super.onDestroy(activity);
        Log.d("Platform onDestroy Start");
        BDGameSDK.closeFloatView(activity);
    }

    /**
     * The className parameter shadows the field; buy passes the field value with ",buy()"
     * appended.
     */
    private JSONObject jsonData(String msg,String orderID,int code, String className) {
        JSONObject data = new JSONObject();
        try {
            data.put("msg", msg);
            data.put("yh_order_id", orderID);
            data.put("code", code);
            data.put("class", className);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
