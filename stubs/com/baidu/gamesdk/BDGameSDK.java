// Stand-in for the Baidu game SDK (sign-in and billing service): no server and no views. It
// signs in one local account, keeps the listeners and the float view's state, and never takes
// money: pay answers unpaid.
package com.baidu.gamesdk;

import android.app.Activity;
import android.content.Context;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.UUID;

public class BDGameSDK {

    /** The answer of the next init, login or pay in place of the usual one; set by tests only. */
    static Integer nextAnswer;
    static IResponse<Void> changeAccountListener;
    static IResponse<Void> sessionInvalidListener;
    static boolean floatViewShown;
    static BDGameSDKSetting setting;

    private static final String LOGIN_UID = UUID.randomUUID().toString();
    private static String accessToken;

    private static int answer(int usual) {
        Integer code = nextAnswer;
        nextAnswer = null;
        return code != null ? code : usual;
    }

    public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> response) {
        BDGameSDK.setting = setting;
        response.onResponse(answer(0), null, null);
    }

    /** There is no server to ask for announcements, so nothing is shown. */
    public static void getAnnouncementInfo(Context context) {
    }

    public static void login(IResponse<Void> response) {
        int code = answer(0);
        if (code == 0) {
            accessToken = UUID.randomUUID().toString();
        }
        response.onResponse(code, null, null);
    }

    public static boolean isLogined() {
        return accessToken != null;
    }

    public static String getLoginUid() {
        return isLogined() ? LOGIN_UID : null;
    }

    public static String getLoginAccessToken() {
        return accessToken;
    }

    public static void logout() {
        accessToken = null;
    }

    public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
        changeAccountListener = listener;
    }

    public static void setSessionInvalidListener(IResponse<Void> listener) {
        sessionInvalidListener = listener;
    }

    public static void showFloatView(Activity activity) {
        floatViewShown = true;
    }

    public static void closeFloatView(Activity activity) {
        floatViewShown = false;
    }

    public static void pay(PayOrderInfo order, String notifyUrl, IResponse<PayOrderInfo> response) {
        int code = answer(-31);
        response.onResponse(code, code == -31 ? "unpaid: this stand-in takes no payment" : null, order);
    }

    public static void gameExit(Activity activity, OnGameExitListener listener) {
        listener.onGameExit();
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
