package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * The calls a game makes on its channel. A channel overrides them and calls through super;
 * the bodies here hold the work that is the same for every channel.
 */
public abstract class ChannelAPI {

    public void init(Activity activity, int orientation, boolean isDebug, String gameVersion, ICallback callback) {
    }

    public void login(Activity activity, ICallback callback) {
    }

    /**
     * jsonRsp is the game server's reply to the login's sid and uid. Its "uid" is the game's
     * user id, kept for pay. Reports 0 with the reply, or 1 when it doesn't parse or has no uid.
     */
    public void onLoginRsp(String jsonRsp, ICallback callback) {
        JSONObject rsp;
        try {
            rsp = new JSONObject(jsonRsp);
        } catch (Exception e) {
            Log.e("Login reply is not JSON: " + e.getMessage());
            callback.onFinished(1, MyCommon.jsonMsg("Login reply is not JSON: " + e.getMessage()));
            return;
        }
        String uid = rsp.optString("uid");
        if (TextUtils.isEmpty(uid)) {
            Log.e("Login reply has no uid");
            callback.onFinished(1, MyCommon.jsonMsg("Login reply has no uid"));
            return;
        }
        UserInfo.getInstance().setcUid(uid);
        callback.onFinished(0, rsp);
    }

    public void logout(Activity activity, ICallback callback) {
    }

    public void buy(Activity activity, HashMap<String, Object> order_info, ICallback callback) {
    }

    public void onLoginRoleInfo(Activity activity, HashMap<String, Object> user_info) {
    }

    public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> userInfo) {
    }

    public void exit(Activity activity, ICallback callback) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}
