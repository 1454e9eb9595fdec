/*
 * Runs the module end to end as a device would and prints what it sees instead of asserting. It
 * starts the launcher named by the manifest, reports the splash frames, moves past the splash
 * wait, and then runs the started game activity through its whole lifecycle.
 */
package prj.iyinghun.platform.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the module as a device would: the launcher activity from the manifest, the SDK init and
 * the splash frames, then the game activity that the splash starts.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        // Sends android.util.Log output, including the SDK's YingHunSDK messages, to standard
        // output alongside the printed lines.
        ShadowLog.stream = System.out;
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher class is loaded by name from the intent, so the run follows whatever
        // activity the manifest names.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup layout = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        AnimationDrawable frames = (AnimationDrawable) ((ImageView) layout.getChildAt(0)).getDrawable();
        System.out.println("splash plays " + frames.getNumberOfFrames() + " frames, running: " + frames.isRunning());
        // Moves the main looper clock past the splash's wait, after which the splash's started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3001));
        Intent main = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash finished: " + splash.isFinishing() + ", starts " + main.getComponent().getClassName());
        // Setup, pause, stop and destroy reach the channel's onResume, onPause and onDestroy
        // through ExampleGameActivity's overrides.
        Robolectric.buildActivity(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main)
                .setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
