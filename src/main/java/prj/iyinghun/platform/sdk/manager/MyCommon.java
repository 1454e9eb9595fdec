/*
 * Helpers for channel code: one wraps a message as {"msg": text} for callbacks, and the other
 * shows a short toast on an activity.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.widget.Toast;

import org.json.JSONObject;

public class MyCommon {

    /**
     * 把提示信息放进 "msg"
     */
    public static JSONObject jsonMsg(String msg) {
        JSONObject data = new JSONObject();
        try {
            data.put("msg", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public static void showText(Activity activity, String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
