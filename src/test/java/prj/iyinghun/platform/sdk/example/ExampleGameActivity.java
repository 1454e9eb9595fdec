/*
 * Shows a game driving the Baidu channel from onCreate as one chain of callbacks. Each step starts
 * inside the previous step's callback, whatever code it got, so the calls run in order: init,
 * login, the login reply, buy, role info, logout and exit. Every result is printed to standard
 * output. The activity's resume, pause and destroy hooks forward to the same channel.
 */
package prj.iyinghun.platform.sdk.example;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.baidu.Baidu_YingHunSDK;
import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * The game's part, started by the splash: init, login, the game server's login reply, buy,
 * role info, logout and exit, each from the previous step's callback.
 */
public class ExampleGameActivity extends Activity {
    /**
     * One channel instance serves every step of the chain and the lifecycle hooks.
     */
    private final Baidu_YingHunSDK channel = new Baidu_YingHunSDK();

    private static void print(String step, int code, JSONObject data) {
        System.out.println("game: " + step + " -> " + code + " " + data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A final local lets the nested anonymous callbacks use this activity.
        final Activity activity = this;
        channel.init(activity, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, true, "1.0", new ICallback() {
            @Override
            public void onFinished(int code, JSONObject data) {
                print("init", code, data);
                channel.login(activity, new ICallback() {
                    @Override
                    public void onFinished(int code, JSONObject data) {
                        print("login", code, data);
                        // The game's server checks sid and uid and answers with its own user id.
                        String reply = "{\"uid\":\"game-" + data.optString("uid") + "\"}";
                        // The reply turns the channel uid u into "game-u", which onLoginRsp keeps
                        // as the game's user id. If login gave no uid, the reply still holds the
                        // non-empty "game-" and is accepted.
                        channel.onLoginRsp(reply, new ICallback() {
                            @Override
                            public void onFinished(int code, JSONObject data) {
                                print("login reply", code, data);
                                buy(activity);
                            }
                        });
                    }
                });
            }
        });
    }

    private void buy(final Activity activity) {
        HashMap<String, Object> order = new HashMap<String, Object>();
        order.put("amount", "600");
        order.put("yh_order_id", "order-1");
        order.put("yh_notify_url", "http://localhost/notify");
        order.put("product_name", "60 gems");
        order.put("rate", "10");
        channel.buy(activity, order, new ICallback() {
            @Override
            public void onFinished(int code, JSONObject data) {
                print("buy", code, data);
                HashMap<String, Object> role = new HashMap<String, Object>();
                role.put("rid", "1");
                // Role info and logout run whatever code buy reported, including an unpaid result.
                channel.onLoginRoleInfo(activity, role);
                channel.logout(activity, new ICallback() {
                    @Override
                    public void onFinished(int code, JSONObject data) {
                        print("logout", code, data);
                        // Exit comes last, after logout has cleared the user ids.
                        channel.exit(activity, new ICallback() {
                            @Override
                            public void onFinished(int code, JSONObject data) {
                                print("exit", code, data);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle hook calls super first and then the channel with this activity.
        channel.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        channel.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        channel.onDestroy(this);
    }
}
