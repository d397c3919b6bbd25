/*
 * Exercises the SDK's standalone ad views without a loaded ad. These are the media view that fills
 * the splash layout's stub, the second-based countdown timer, the gesture layer built by
 * InterceptViewBuilder, and two small widgets. Most tests inflate the full-screen splash layout as
 * an activity's content and find its views by id. They drive those views with clicks, synthetic
 * touches, the Robolectric looper clock or shadow sensors. Callbacks append tags to events, which
 * each test then checks in order.
 */
package com.velmera.adx;

import static com.velmera.adx.AdxKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmera.GestureType;
import com.velmera.InterceptViewConfig;
import com.velmera.adx.ad.CountdownTimer;
import com.velmera.adx.ad.MediaAdView;
import com.velmera.adx.core.intercept.InterceptViewBuilder;
import com.velmera.adx.core.manage.MotionSensorManager;
import com.velmera.adx.view.RegionClickView;
import com.velmera.adx.view.ShakeHandView;
import com.velmera.adx.view.SlideCountdownView;
import com.velmera.adx.view.StarRatingView;
import com.velmera.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The splash media, the countdowns, the gesture layer and the small views (D-14, D-15, D-16, D-27). */
@RunWith(RobolectricTestRunner.class)
public class AdxViewsTest {
    /**
     * Tags from callbacks, one list per test instance; copy-on-write so callbacks can add entries
     * while a wait reads the list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * Inflates the full-screen splash layout and makes it the activity's content so its views are
     * attached. A second call replaces, and so detaches, the previous root.
     */
    private View splashRoot(Activity activity) {
        View root = LayoutInflater.from(activity).inflate(R.layout.lm_view_splash_full_screen, null);
        activity.setContentView(root);
        return root;
    }

    /** D-14: an image goes into the media stub and is ready once loaded; a video gets the volume toggle. */
    @Test
    public void d14_splashMediaLoadsImageAndTogglesVolume() {
        startSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = splashRoot(activity);
        MediaAdView media = new MediaAdView(root);
        media.setMedia(server().url("media/d14.png"), MediaAdView.MediaType.IMAGE);
        media.setBlurBackground(true);
        media.setListener(new MediaAdView.MediaListener() {
            public void onReady() {
                events.add("ready");
            }

            public void onError(String error) {
                events.add("error " + error);
            }
        });
        // The image view exists right after setMedia with the IMAGE type, before the load
        // finishes.
        assertNotNull(root.findViewById(R.id.lm_ad_view_image_view));
        // Waits up to 8 s for either callback; the first must be ready, not an error.
        await(() -> !events.isEmpty(), 8000);
        assertEquals("ready", events.get(0));
        // The blurred background view is visible because setBlurBackground(true) was set.
        assertEquals(View.VISIBLE, root.findViewById(R.id.lm_ad_view_image_blurred_view).getVisibility());

        // A second root replaces the first as content, so the video's views are separate from the
        // image's.
        View videoRoot = splashRoot(activity);
        MediaAdView video = new MediaAdView(videoRoot);
        video.setMedia(server().url("media/d14.mp4"), MediaAdView.MediaType.VIDEO);
        ImageView volume = videoRoot.findViewById(R.id.view_splash_full_iv_volume);
        // Bound with true, one click must leave the icon on the volume-on drawable.
        video.bindVolumeButton(volume, true);
        video.setListener(new MediaAdView.MediaListener() {
            public void onReady() {
            }

            public void onError(String error) {
            }
        });
        volume.performClick();
        // getCreatedFromResId tells which drawable resource the icon was last set from.
        assertEquals(R.drawable.lm_icon_volume_on, org.robolectric.Shadows.shadowOf(volume.getDrawable()).getCreatedFromResId());
    }

    /** D-15: the countdown ticks each second from its total and does not count a pause. */
    @Test
    public void d15_countdownSkipsPausedTime() {
        long start = System.currentTimeMillis();
        // A 2-second timer; each tick reports the whole seconds left.
        CountdownTimer timer = new CountdownTimer(2, new CountdownTimer.TickListener() {
            public void onTick(int remainingSeconds) {
                events.add(String.valueOf(remainingSeconds));
            }

            public void onFinish() {
                events.add("finish");
            }
        });
        timer.start();
        // start reports the full total at once, before any time passes.
        assertEquals("[2]", events.toString());
        // 1100 ms lets the "1" tick fire, with 100 ms of the next second already used.
        idle(1100);
        timer.pause();
        idle(1500);
        // The 1500 ms spent paused add no tick.
        assertEquals("[2, 1]", events.toString());
        timer.resume();
        await(() -> events.contains("finish"), 3000);
        assertEquals("[2, 1, 0, finish]", events.toString());
        // Elapsed time is at least 1100 running + 1500 paused + the 900 ms left of the second =
        // 3500. If the pause were counted, 0 would come after only 2000 ms.
        assertTrue(System.currentTimeMillis() - start >= 3500);
    }

    /** D-16: a shake ad shows the shaking phone with its hint; a slide ad takes an upward swipe in the lower half; a twist ad stops listening to the gyroscope when it leaves the screen. */
    @Test
    public void d16_gestureLayer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = splashRoot(activity);
        TextView hint = root.findViewById(R.id.lm_view_interaction_common_tv_hint);
        new InterceptViewBuilder(new InterceptViewConfig.Builder().setInteractionType(GestureType.SHAKE.getValue())
                .setViewStub(root.findViewById(R.id.lm_view_interaction_common_view_stub)).setHintView(hint).build())
                .showInterceptViews((view, x, y, type) -> events.add("shake"));
        // The shake type writes its own hint text into the given hint view.
        assertEquals("摇一摇 或 点击图标", hint.getText().toString());
        // Showing the layer inflates the stub, and the shake hand view takes its place in the
        // root.
        assertTrue(root.findViewById(R.id.intercept_animator_shake_hand_view) instanceof ShakeHandView);

        View slideRoot = splashRoot(activity);
        // The slide type listens on the root region view; the callback tags "slide" only when that
        // view is the one reported.
        RegionClickView region = slideRoot.findViewById(R.id.lm_root_view);
        new InterceptViewBuilder(new InterceptViewConfig.Builder().setInteractionType(GestureType.SLIDE.getValue())
                .setViewStub(slideRoot.findViewById(R.id.lm_view_interaction_common_view_stub)).setRegionClickView(region).build())
                .showInterceptViews((view, x, y, type) -> events.add(view == region ? "slide" : "other"));
        // Idling lets the root get laid out, so the region has a width and a height for the touch
        // coordinates.
        idle(50);
        // The touch starts at 80% of the height, in the lower half, and moves 200 px up before
        // release.
        float x = region.getWidth() / 2f, y = region.getHeight() * 0.8f;
        long t = SystemClock.uptimeMillis();
        region.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        region.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 200, 0));
        region.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y - 200, 0));
        assertEquals("[slide]", events.toString());

        // A twist ad listens to the gyroscope until it leaves the screen, even once its animation
        // has ended (Robolectric ends the endless animator after its second round).
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // A gyroscope is added before the twist layer is built so the layer has a sensor to
        // register with.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        // The singleton field is cleared so the next gesture builds a fresh MotionSensorManager
        // against the sensors added here.
        Field motion = MotionSensorManager.class.getDeclaredField("instance");
        motion.setAccessible(true);
        motion.set(null, null);
        View twistRoot = splashRoot(activity);
        new InterceptViewBuilder(new InterceptViewConfig.Builder().setInteractionType(GestureType.TWIST.getValue())
                .setViewStub(twistRoot.findViewById(R.id.lm_view_interaction_common_view_stub)).build())
                .showInterceptViews((view, dx, dy, type) -> events.add("twist"));
        // The twist layer registers a sensor listener as soon as it is shown.
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        // Replacing the content detaches the twist root, which must remove every sensor listener.
        activity.setContentView(new View(activity));
        assertTrue(shadowOf(sensors).getListeners().isEmpty());

        // A shake ad listens to the accelerometer only while its hand is shown: not before the ad
        // is on screen, nor when its parent comes back while the hand itself is gone.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Cleared again so the accelerometer added above is picked up by a fresh manager.
        motion.set(null, null);
        View offScreen = LayoutInflater.from(activity).inflate(R.layout.lm_view_splash_full_screen, null);
        // This root is inflated but never attached, so the shake must not register yet.
        showShake(offScreen);
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        View shakeRoot = splashRoot(activity);
        showShake(shakeRoot);
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        // The hand is hidden and then the parent is hidden and shown again. The parent coming back
        // must not re-register while the hand is gone.
        shakeRoot.findViewById(R.id.intercept_animator_shake_hand_view).setVisibility(View.GONE);
        shakeRoot.setVisibility(View.GONE);
        shakeRoot.setVisibility(View.VISIBLE);
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    /**
     * Builds a shake layer in the given root's stub with that root's hint view. Whether it listens
     * depends on the root being attached.
     */
    private void showShake(View root) {
        new InterceptViewBuilder(new InterceptViewConfig.Builder().setInteractionType(GestureType.SHAKE.getValue())
                .setViewStub(root.findViewById(R.id.lm_view_interaction_common_view_stub))
                .setHintView(root.findViewById(R.id.lm_view_interaction_common_tv_hint)).build())
                .showInterceptViews((view, x, y, type) -> events.add("shake"));
    }

    /** D-27: ratings round up to half stars; the slide countdown counts down, then completes. */
    @Test
    public void d27_smallViews() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StarRatingView stars = new StarRatingView(activity);
        // Ratings round up to the next half: 4.3 gives 4.5 and 4.8 gives 5.0.
        stars.setRating(4.3f);
        assertEquals(4.5f, stars.getRating(), 0);
        stars.setRating(4.8f);
        assertEquals(5f, stars.getRating(), 0);

        SlideCountdownView countdown = new SlideCountdownView(activity);
        // A fixed 600 x 100 size gives the view room to lay out as the content.
        activity.setContentView(countdown, new FrameLayout.LayoutParams(600, 100));
        // 2000 ms shows as 2 seconds in the title, together with the name "A"; the runnable adds
        // "complete" when the countdown ends.
        countdown.show(null, "A", 2000, () -> events.add("complete"));
        TextView title = countdown.findViewById(R.id.txt_title);
        assertEquals("2s后打开A", title.getText().toString());
        await(() -> events.contains("complete"), 5000);
        // After completing, the view hides itself (GONE) within another 2 s.
        await(() -> countdown.getVisibility() == View.GONE, 2000);
    }
}
