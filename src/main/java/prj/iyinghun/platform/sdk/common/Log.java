/*
 * Sends debug and error messages to Android's log under one fixed tag, YingHunSDK.
 */
package prj.iyinghun.platform.sdk.common;

/**
 * 日志输出
 */
public class Log {
    private static final String TAG = "YingHunSDK";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }
}
