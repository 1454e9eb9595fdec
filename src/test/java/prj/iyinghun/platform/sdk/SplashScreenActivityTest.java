/*
 * Robolectric tests of the launcher splash, reached through the manifest's launch intent. They
 * check that the splash runs the SDK init, shows a two-frame animation, and then starts
 * ExampleGameActivity and finishes. They also cover a missing app id, the fade driven by hand and
 * dip2px rounding. Because isInit and the ChannelManager singleton are static, each test resets
 * what it changes.
 */
package prj.iyinghun.platform.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import prj.iyinghun.platform.sdk.example.ExampleGameActivity;
import prj.iyinghun.platform.sdk.manager.ChannelManager;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    /** The launcher activity from the manifest, with the SDK init run. */
    private SplashScreenActivity launch() {
        // Resolves the launcher through the package manager, so each launch also checks that the
        // manifest names SplashScreenActivity as the launcher.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), intent.getComponent().getClassName());
        // isInit is static and outlives earlier tests, so clearing it lets the test see whether
        // this launch ran the SDK init.
        SplashScreenActivity.isInit = false;
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
        // Runs whatever the activity posted to the main looper, so its effects are visible before
        // the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    /**
     * Gives the class name of the next activity the splash started, or null if none; each call
     * takes one started intent off the queue.
     */
    private static String started(SplashScreenActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void showsFramesThenStartsMainActivity() {
        SplashScreenActivity splash = launch();
        assertTrue(SplashScreenActivity.isInit);
        ViewGroup layout = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        ImageView frames = (ImageView) layout.getChildAt(0);
        assertEquals(2, ((AnimationDrawable) frames.getDrawable()).getNumberOfFrames());
        assertNull(started(splash));

        // Advances the main looper clock by 3001 ms; the game activity must start by then and, as
        // checked above, not before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3001));
        assertEquals(ExampleGameActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutAppIdStillStartsMainActivity() throws Exception {
        // Replaces the ChannelManager singleton by reflection with one whose YHC_APP_ID lookup
        // gives null, while other keys still come from the asset file.
        Field instance = ChannelManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, new ChannelManager() {
            @Override
            public String getChannelXml(Context context, String key) {
                return "YHC_APP_ID".equals(key) ? null : super.getChannelXml(context, key);
            }
        });
        try {
            SplashScreenActivity splash = launch();
            // Without the app id the SDK init is not done, yet the splash still hands over to the
            // game after the same wait.
            assertFalse(SplashScreenActivity.isInit);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3001));
            assertEquals(ExampleGameActivity.class.getName(), started(splash));
        } finally {
            // Clearing the field makes the next getInstance build a fresh, unmodified manager for
            // later tests.
            instance.set(null, null);
        }
    }

    @Test
    public void fadeRepeatsThenHandsOver() {
        SplashScreenActivity splash = launch();
        ImageView view = new ImageView(splash);
        // Drives the fade by hand: getTransformation at 0 starts the animation, and at 1500 ms its
        // end is reached. With 1, the end puts a new animation on the view and nothing is started;
        // with 2, the end starts the game activity and finishes the splash.
        splash.setAlpha(view, 1);
        Animation first = view.getAnimation();
        first.getTransformation(0, new Transformation());
        first.getTransformation(1500, new Transformation());
        assertNotSame(first, view.getAnimation());
        assertNull(started(splash));
        assertFalse(splash.isFinishing());

        splash.setAlpha(view, 2);
        view.getAnimation().getTransformation(0, new Transformation());
        view.getAnimation().getTransformation(1500, new Transformation());
        assertEquals(ExampleGameActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void dip2pxRounds() {
        // At hdpi the density is 1.5, so 3 dip is 4.5 px, which rounds up to 5.
        assertEquals(5, SplashScreenActivity.dip2px(RuntimeEnvironment.getApplication(), 3));
    }
}
