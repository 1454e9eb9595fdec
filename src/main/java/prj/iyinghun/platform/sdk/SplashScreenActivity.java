/*
 * Launcher screen that first initialises BDGameSDK from the channel config, then plays the bundled
 * splash images and finally starts the game activity named in its manifest meta-data. baiduInit
 * reads the app id, key and sandbox flag through ChannelManager and posts BDGameSDK.init. The init
 * callback records the outcome in the static isInit flag, then calls showLogo. showLogo loads the
 * frames with initFromAsset and resolves mMainActivity. It then either plays the frames as a
 * one-shot animation and schedules onTimeout after their total length, or goes straight to
 * onTimeout, which launches the game activity and finishes this one.
 */
package prj.iyinghun.platform.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;

import java.io.InputStream;
import java.util.ArrayList;

import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.manager.ChannelManager;

/**
 * 渠道闪屏
 */
public class SplashScreenActivity extends Activity {
    /**
     * Fully qualified class name of the game's activity, read from the manifest meta-data in
     * showLogo and loaded by reflection in startRealMainAndKillSelf.
     */
    private String mMainActivity;
    /**
     * Parallel lists filled by initFromAsset: the duration at index i in mListDurations is the
     * display time in ms for the image at index i in mListImages.
     */
    private ArrayList<Drawable> mListImages;
    private ArrayList<Integer> mListDurations;
    /**
     * Display time in milliseconds used for every splash frame and for each fade in setAlpha.
     */
    private int time = 1500;
    /**
     * Static so it outlives this activity: the BDGameSDK.init callback sets it, and
     * Baidu_YingHunSDK.init reads it to report success without a second SDK init.
     */
    public static boolean isInit = false;



    /**
     * Loads each asset in yhsdk/config whose name starts with splashscreen_ and contains .png, in
     * the order AssetManager.list returns them, and returns their summed display time: three
     * matching files give 3 × 1500 = 4500 ms. Any exception returns 0, so showLogo takes its
     * no-frames path; frames added before the failure stay in the lists.
     */
    private int initFromAsset() {
        mListImages = new ArrayList<Drawable>();
        mListDurations = new ArrayList<Integer>();
        try {
            int totalTime = 0;
            String[] fileRes = getAssets().list("yhsdk/config");
            for (int i = 0; i < fileRes.length; ++i) {
                if (fileRes[i].startsWith("splashscreen_") && fileRes[i].contains(".png")) {
                    InputStream is = getAssets().open("yhsdk/config/" + fileRes[i]);
                    mListImages.add(Drawable.createFromStream(is, null));
                    is.close();
                    mListDurations.add(time);
                    totalTime += time;
                }
            }
            return totalTime;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Fail to load splash screen: " + e.getMessage());
            return 0;
        }
    }

    /**
     * 跳转到Manifest中配置的主Activity 并销毁自己
     */
    private void startRealMainAndKillSelf() {
        Intent intent = new Intent();
        try {
            // An unknown class name is rethrown as a RuntimeException, so finish below is not
            // reached.
            final Class<?> cls = Class.forName(mMainActivity);
            intent.setClass(getApplicationContext(), cls);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("Fail to get the main activity of the game " + mMainActivity);
        }
        finish();
    }


    /**
     * Reached from the delayed Runnable after the animation, from the zero-delay post when no
     * frames loaded, directly when the channel disables the splash, and from setAlpha after its
     * last fade.
     */
    private void onTimeout() {
        Log.d("SplashScreenActivity on timeout");
        startRealMainAndKillSelf();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No content view is set here. The screen stays empty until showLogo runs from the SDK
        // init callback, which calls it on both success and failure, or at once when the app id
        // or key is missing.
        super.onCreate(savedInstanceState);
        baiduInit(this);
    }



    /**
     * Builds views and creates Handlers on the current looper, so it has to run on the main
     * thread; baiduInit calls it from the SDK init callback or directly when the config is
     * missing.
     */
    public void showLogo() {
        int totalTime = this.initFromAsset();
        try {
            ActivityInfo activityInfo = getPackageManager().getActivityInfo(this.getComponentName(), PackageManager
                    .GET_META_DATA | PackageManager.GET_ACTIVITIES);
            // 从Manifest文件中获取配置的主Activity
            if (activityInfo.metaData != null) {
                // Without this key mMainActivity stays null and the check below throws before any
                // frame is shown.
                mMainActivity = activityInfo.metaData.getString("prj.chameleon.intent.main");
            }
        } catch (final PackageManager.NameNotFoundException e) {
            Log.e("SplashScreenActivity Fail to get activity");
            e.printStackTrace();
        }
        if (mMainActivity == null) {
            throw new RuntimeException("Fail to get the main activity meta data");
        }
        // SPLASH_SCREEN picks the path: empty or 2 skips straight to onTimeout, and any other
        // integer shows the splash. For example, 1 with two frames plays 3000 ms and hands over at
        // 3001 ms. A non-numeric value makes Integer.valueOf throw NumberFormatException.
        String channelSplash = ChannelManager.getInstance().getChannelConfig(this, "SPLASH_SCREEN");
        if (!TextUtils.isEmpty(channelSplash) && Integer.valueOf(channelSplash) != 2) {
            if (totalTime > 0) {
                Log.d("after setting the splash activity");
                if (mListImages.size() > 0) {
                    AnimationDrawable amDrawable = new AnimationDrawable();
                    // One-shot, so the last frame stays on screen until the timeout fires instead
                    // of the animation looping.
                    amDrawable.setOneShot(true);
                    for (int i = 0; i < mListImages.size(); i++) {
                        int duration = mListDurations.get(i);
                        amDrawable.addFrame(mListImages.get(i), duration);
                    }
                    if (amDrawable.getNumberOfFrames() > 0) {
                        final ImageView imgView = new ImageView(this);
                        LinearLayout layout = new LinearLayout(this);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                                .FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                        layout.addView(imgView);
                        layout.setLayoutParams(params);
                        layout.setBackgroundColor(Color.WHITE);
                        layout.setGravity(Gravity.CENTER);
                        // CENTER_CROP fills the screen with each frame, cropping its edges rather
                        // than leaving white bands around it.
                        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imgView.setImageDrawable(amDrawable);
                        imgView.setLayoutParams(params);
                        setContentView(layout);
                        amDrawable.start();
                    }
                    // The timeout is one millisecond past the summed frame time, so the hand-over
                    // comes after the last frame's slot: 4500 ms of frames gives a 4501 ms delay.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            SplashScreenActivity.this.onTimeout();
                        }

                    }, totalTime + 1);
                }
            }
            else {
                // With no frames loaded, posting with a 0 delay still defers onTimeout to a later
                // message on the looper rather than running it inside this call.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        SplashScreenActivity.this.onTimeout();
                    }

                }, 0);
            }
        }
        else {
            onTimeout();
        }
    }

    /**
     * Fades imgView from opaque to transparent over time ms, then restarts itself on the same view
     * with number + 1 until number reaches the frame count, then calls onTimeout. Starting at 0
     * with three frames runs four fades, 6000 ms in total.
     */
    public void setAlpha(final ImageView imgView, final int number) {
        AlphaAnimation alpha = new AlphaAnimation(1,0);
        alpha.setDuration(time);
        // FillAfter keeps the view transparent after each fade ends instead of snapping back to
        // opaque.
        alpha.setFillAfter(true);
        imgView.setAnimation(alpha);
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation) {

                if(number >= mListImages.size()){
                    onTimeout();
                }else {
                    animation.cancel();
                    setAlpha(imgView, number + 1);
                }
            }
        });
    }

    /**
     * Left empty so the back key cannot close the splash before it hands over to the game.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * dip转换px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5.0, which becomes 5.
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Without an app id or key this skips BDGameSDK.init and goes on to showLogo at once, so the
     * splash still hands over to the game, which then hears 65 from Baidu_YingHunSDK.init.
     */
    public void baiduInit(Activity activity){
        // ChannelManager is initialised and its platform set before the channel keys are read
        // below.
        ChannelManager.getInstance().init(activity);
        ChannelManager.getInstance().setPlatform("baidu");

        final String YHC_APP_ID = ChannelManager.getInstance().getChannelXml(activity,"YHC_APP_ID");
        final String YHC_APP_KEY = ChannelManager.getInstance().getChannelXml(activity,"YHC_APP_KEY");
        final String YH_IS_SANDBOX = ChannelManager.getInstance().getChannelXml(activity,"YH_IS_SANDBOX");

        if(TextUtils.isEmpty(YHC_APP_ID) || TextUtils.isEmpty(YHC_APP_KEY)){
            Log.d("渠道配置文件缺失");
            showLogo();
            return;
        }

        // 竖屏方向归为竖屏，其余一律按横屏处理
        int orientation = activity.getRequestedOrientation();
        if( orientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT &&
                orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT &&
                orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT &&
                orientation != ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT ){
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        }else{
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }

        final BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();
        // 设置APPID，必填
        int AppId = Integer.valueOf(YHC_APP_ID);
        mBDGameSDKSetting.setAppID(AppId);
        // 设置APPKEY，必填
        mBDGameSDKSetting.setAppKey(YHC_APP_KEY);

        // Only the exact value 1 selects the debug domain; empty or any other number uses release,
        // and non-numeric text throws.
        if (!TextUtils.isEmpty(YH_IS_SANDBOX) && Integer.valueOf(YH_IS_SANDBOX) == 1) {
            Log.d("目前为 : 测试环境");
            mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.DEBUG);
        }else {
            Log.d("目前为 : 正式环境");
            mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);
        }

        if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            mBDGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);
        }else {
            mBDGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.PORTRAIT);
        }

        Handler mHandler = new Handler();
        // The post defers BDGameSDK.init to a later message on the main looper, after onCreate has
        // returned.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                BDGameSDK.init(activity, mBDGameSDKSetting, new IResponse<Void>() {
                    @Override
                    public void onResponse(int resultCode, String resultDesc, Void extraData) {
                        if (resultCode == 0) {
                            Log.d("Platform Init Success");
                            isInit = true;
                            BDGameSDK.getAnnouncementInfo(activity);
                        }else {
                            isInit = false;
                            Log.d("Platform Init Fail");
                        }
                        // Runs on success and on failure alike, so a failed init still reaches the
                        // game, and Baidu_YingHunSDK.init then tries again because isInit is
                        // false.
                        showLogo();
                    }
                });
            }
        });
    }
}
