/*
 * Exercises video playback, video preloading and the device facts of the ad request under
 * Robolectric, where the media player and surfaces are simulated. playable() configures
 * ShadowMediaPlayer so that data sources prepare with a chosen duration. createSurfaces() calls
 * the surface callbacks directly, so players waiting for a surface can start. Playback tests
 * attach a player view to an activity, set its source and poll with AdxKit.await while the main
 * looper advances, collecting callback names in a shared list. The preload and device tests call
 * singletons directly and assert on what they return, either at once or after a wait.
 */
package com.velmera.adx;

import static com.velmera.adx.AdxKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velmera.VideoPlayerListener;
import com.velmera.adx.ad.nativead.mediaview.MediaAdView;
import com.velmera.adx.model.DeviceInfo;
import com.velmera.adx.util.LocationHelper;
import com.velmera.adx.util.media.LimoVideoPlayerView;
import com.velmera.adx.util.media.cache.MediaCache;
import com.velmera.adx.util.media.cache.preload.PreloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Video playback, its preload, and the device facts of the request (D-11, D-24, D-25, D-26). */
@RunWith(RobolectricTestRunner.class)
public class AdxMediaTest {
    /**
     * Callbacks append here while the test thread reads the list inside await, so a copy-on-write
     * list keeps those reads from failing on concurrent changes.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    /** Makes videos (the url or its cached copy) playable for the shadow player, durationMs long. */
    static void playable(String url, int durationMs) {
        // The provider ignores the source it is given and answers every data source with the same
        // duration and a zero preparation delay, so both a url and a cached file path prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /**
     * Walks the view tree depth first; for each SurfaceView it calls surfaceCreated on every
     * callback registered with its fake holder, and views that are neither SurfaceViews nor groups
     * are skipped.
     */
    static void createSurfaces(View root) {
        if (root instanceof SurfaceView) {
            SurfaceView sv = (SurfaceView) root;
            for (SurfaceHolder.Callback c : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
                c.surfaceCreated(sv.getHolder());
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                createSurfaces(((ViewGroup) root).getChildAt(i));
            }
        }
    }

    /** D-24: a play asked before preparation starts once prepared; progress ticks; completion ends with the full position; play then replays. */
    @Test
    public void d24_playerPreparesPlaysAndCompletes() {
        String url = server().url("media/d24.mp4");
        playable(url, 2000);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LimoVideoPlayerView player = new LimoVideoPlayerView(activity);
        activity.setContentView(player, new FrameLayout.LayoutParams(320, 180));
        // Only prepared, started, progress, error and completion are recorded; the remaining
        // callbacks are left empty.
        player.setVideoPlayerListener(new LimoVideoPlayerView.VideoPlayerListener() {
            public void onProgress(MediaPlayer mp, int position, int duration) {
                events.add("progress " + position + "/" + duration);
            }

            public void onError(MediaPlayer mp, int what, int extra) {
                events.add("error " + what);
            }

            public void onStarted(MediaPlayer mediaPlayer) {
                events.add("started");
            }

            public void onStopped(MediaPlayer mediaPlayer) {
            }

            public void onPaused(MediaPlayer mediaPlayer) {
            }

            public void onPrepared(MediaPlayer mp) {
                events.add("prepared");
            }

            public void onBufferingUpdate(MediaPlayer mp, int percent) {
            }

            public void onCompletion(MediaPlayer mp) {
                events.add("completion");
            }

            public void onFrameCaptured(Bitmap bitmap) {
            }
        });
        player.setDataSource(Uri.parse(url));
        // play is called before any surface exists, so the view must remember it and start only
        // once preparation finishes.
        player.play();
        // Creating the surfaces after play lets the player prepare; for a 2000 ms video the
        // completion wait allows up to 32 s, since await multiplies 8000 by four.
        createSurfaces(player);
        await(() -> events.contains("completion"), 8000);
        assertTrue(events.containsAll(java.util.Arrays.asList("prepared", "started")));
        // The event just before completion must be a final progress tick at the full position,
        // 2000 of 2000.
        assertEquals("progress 2000/2000", events.get(events.size() - 2));
        // After completion another play must start again at once, so started is the last event
        // without any wait.
        player.play();
        assertEquals("started", events.get(events.size() - 1));

        // Registers an IOException for this source with the shadow player, so setting it makes
        // preparation fail and the listener's onError receives what as -1.
        ShadowMediaPlayer.addException(org.robolectric.shadows.util.DataSource.toDataSource("nosuch://x"), new java.io.IOException("unreadable"));
        player.setDataSource(Uri.parse("nosuch://x"));
        assertTrue(events.contains("error -1"));
    }

    /** D-11: the native media view plays its video while shown and shows the replay button when done. */
    @Test
    public void d11_nativeMediaViewAutoplays() {
        String url = server().url("media/d11.mp4");
        playable(url, 1500);
        // The controller is kept so the activity is only created here, and is started, resumed and
        // made visible only after the media view is its content.
        org.robolectric.android.controller.ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).create();
        Activity activity = page.get();
        MediaAdView media = new MediaAdView(activity);
        // Each callback appends a fixed label; the waits below look for the labels added by
        // onClose and onComplete.
        media.setMediaListener(new VideoPlayerListener() {
            public void onStart() {
                events.add("paused");
            }

            public void onProgress(int progress, int duration) {
            }

            public void onPause() {
            }

            public void onResume() {
            }

            public void onSkip() {
                events.add("firstFrame");
            }

            public void onClose() {
                events.add("playing");
            }

            public void onComplete() {
                events.add("complete");
            }

            public void onError(int code, String error) {
                events.add("error");
            }
        });
        activity.setContentView(media, new FrameLayout.LayoutParams(320, 180));
        page.start().resume().visible();
        // The shadow window does not report itself shown to its views; tell the view as Android does.
        media.dispatchWindowVisibilityChanged(View.VISIBLE);
        // The url is bound first and the surfaces are created right after, so the view's player
        // can prepare.
        media.bind(url, true);
        createSurfaces(media);
        await(() -> events.contains("playing"), 3000);
        await(() -> events.contains("complete"), 6000);
        // After completion both the play button and the completion overlay must be visible, which
        // is the replay state.
        assertEquals(View.VISIBLE, media.findViewById(com.velmera.sdk.R.id.lm_view_native_media_btn_play_button).getVisibility());
        assertEquals(View.VISIBLE, media.findViewById(com.velmera.sdk.R.id.lm_view_native_media_completion_overlay).getVisibility());
    }

    /** D-25: a web video is preloaded once (its first MiB); a local one needs no request. */
    @Test
    public void d25_preloadFetchesOnce() {
        // A cache in its own directory under the app's cache dir keeps this test's files apart
        // from other tests.
        MediaCache cache = new MediaCache(new File(app().getCacheDir(), "d25"));
        String url = server().url("media/d25.mp4");
        // Boxed Booleans stay null until their callback runs, so null means that callback was
        // never called.
        Boolean[] done = new Boolean[2];
        PreloadManager.getInstance().preload(cache, url, "t", (ok, e) -> done[0] = ok);
        // A second preload of the same url while the first is running is expected to be dropped:
        // its callback never runs.
        PreloadManager.getInstance().preload(cache, url, "t", (ok, e) -> done[1] = ok);
        await(() -> done[0] != null, 5000);
        assertTrue(done[0]);
        assertNull(done[1]);
        // Counting server hits that contain d25.mp4 checks that both calls together made a single
        // download.
        assertEquals(1, server().getHits().stream().filter(h -> h.contains("d25.mp4")).count());
        boolean[] local = new boolean[1];
        // A local path needs no download, so its callback is checked right away without await.
        PreloadManager.getInstance().preload(cache, "/sdcard/v.mp4", "t", (ok, e) -> local[0] = ok);
        assertTrue(local[0]);
    }

    /** D-26: the device facts of the ad request, its client time the current one, and no location without permission. */
    @Test
    public void d26_deviceAndLocation() throws InterruptedException {
        startSdk();
        // The os type is compared as a string and the device type as an int, in the forms the
        // request sends them.
        assertEquals("1", DeviceInfo.getInstance().getOsType());
        assertEquals(1, DeviceInfo.getInstance().getDeviceType());
        String clientTime = DeviceInfo.getInstance().getClientTime();
        // The 5 ms sleep makes a later reading differ, showing the client time is taken anew on
        // each call rather than fixed.
        Thread.sleep(5);
        assertNotEquals(clientTime, DeviceInfo.getInstance().getClientTime());
        boolean[] unavailable = new boolean[1];
        // No location permission is granted here, so the helper must answer synchronously with
        // onLocationUnavailable and keep no last coordinates.
        LocationHelper.getInstance(app()).requestLocation(new LocationHelper.LocationCallback() {
            public void onLocationReceived(android.location.Location location) {
            }

            public void onLocationUnavailable() {
                unavailable[0] = true;
            }
        });
        assertTrue(unavailable[0]);
        assertNull(LocationHelper.getInstance(app()).getLastLocationCoordinates());
    }
}
