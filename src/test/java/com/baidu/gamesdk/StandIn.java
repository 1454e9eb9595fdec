package com.baidu.gamesdk;

/**
 * Test-only control of the Baidu SDK stand-in: its next answer and its kept listeners.
 */
public class StandIn {

    public static void reset() {
        BDGameSDK.nextAnswer = null;
        BDGameSDK.logout();
        BDGameSDK.floatViewShown = false;
    }

    /** The next init, login or pay answers this code; 0 makes a pay paid. */
    public static void answerNext(int code) {
        BDGameSDK.nextAnswer = code;
    }

    public static void changeAccount(int code) {
        BDGameSDK.changeAccountListener.onResponse(code, null, null);
    }

    public static void sessionInvalid(int code) {
        BDGameSDK.sessionInvalidListener.onResponse(code, null, null);
    }

    /** The orientation of the settings that the last init was given. */
    public static BDGameSDKSetting.Orientation orientation() {
        return BDGameSDK.setting.orientation;
    }

    public static boolean floatViewShown() {
        return BDGameSDK.floatViewShown;
    }
}
