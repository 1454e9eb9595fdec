package prj.iyinghun.platform.sdk.iapi;

import org.json.JSONObject;

/**
 * The game hands this in to each channel call and hears the result code on it.
 */
public interface ICallback {
    void onFinished(int code, JSONObject data);
}
