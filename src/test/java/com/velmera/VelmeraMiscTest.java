/*
 * Covers smaller SDK pieces, each with its own fixture. A reward progress reporter runs on the
 * main looper clock, and image loader options and a click-retry handler are checked after SDK
 * start. Also checked are video data and a memory buffer, URL and size helpers, top-activity
 * lookup, a rounded view's ripple background, jump-type codes and blur alpha. Time-based checks
 * advance Robolectric's main looper with idleFor rather than sleeping. Intervals are therefore
 * measured in virtual time, and only what the looper runs within that window is sent.
 */
package com.velmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.velmera.adx.model.VideoBean;
import com.velmera.adx.sdk.AxAdSdk;
import com.velmera.adx.sdk.AxInitConfig;
import com.velmera.adx.view.round.LMRoundTextView;
import com.velmera.utils.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** C-16 reward trackers, C-19 images, C-20 video data, C-21 utilities, C-22 round views, C-23 constants. */
@RunWith(RobolectricTestRunner.class)
public class VelmeraMiscTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void c16_fixedModeReportsEveryThreeSecondsAndHoldsWhilePaused() {
        List<String> sent = new ArrayList<>();
        // Each URL the reporter sends is appended to sent, in order.
        RewardProgressReporter reporter = new RewardProgressReporter().setCallback(sent::add);
        // The first URL goes out at once and the next after 3 seconds. The clock then runs one
        // more second to 4 s before pausing, so the pause lands mid-interval.
        reporter.start(1, 3, 10, Arrays.asList("a", "b", "c"));
        assertEquals(Arrays.asList("a"), sent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Arrays.asList("a", "b"), sent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        reporter.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five paused seconds exceed the 3-second interval, yet nothing more is sent.
        assertEquals(2, sent.size());
        reporter.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After resume, 3 seconds suffice for "c", whether the interval continues from the 1
        // second already elapsed or restarts.
        assertEquals(Arrays.asList("a", "b", "c"), sent);
    }

    @Test
    public void c19_sdkStartConfiguresLoaderAndClickRetry() {
        // Starting the SDK is expected to set the GIF image options: cache off, GIF decoding on.
        AxAdSdk.getInstance().initialize(app, new AxInitConfig.Builder().setAppId("app1").build());
        assertFalse(ImageLoader2.getOptions(ImageOptionsType.GIF).isCacheEnabled());
        assertTrue(ImageLoader2.getOptions(ImageOptionsType.GIF).isDecodeGif());

        View view = new View(app);
        ImageClickHandler retry = new ImageClickHandler(view, () -> "http://127.0.0.1:9/a.png", new RequestOptions2());
        retry.setEnabled(true);
        // A failed download leaves the view clickable so a tap can retry; an empty or null URI
        // leaves it not clickable.
        retry.bindData(UriError.DOWNLOAD_FAIL);
        assertTrue(view.isClickable());
        retry.bindData(UriError.URI_NULL_OR_EMPTY);
        assertFalse(view.isClickable());

        // A 100 by 60 source with a 40 by 40 target must come out exactly 40 by 40, whatever the
        // source aspect ratio.
        Bitmap rounded = new RoundedCornerProcessor(8).process(ImageLoader2.with(app),
                Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888), new TargetSize(40, 40), true, false);
        assertEquals(40, rounded.getWidth());
        assertEquals(40, rounded.getHeight());
    }

    @Test
    public void c20_videoDataAndMemoryBuffer() throws Exception {
        // URL and width are read from the bean's JSON; a null bean gives an empty URL rather than
        // null.
        VideoAdData data = new VideoAdData(app, new VideoBean(new JSONObject().put("video_url", "http://h/v.mp4").put("width", 720)));
        assertEquals("http://h/v.mp4", data.getVideoUrl());
        assertEquals(720, data.getVideoWidth());
        assertEquals("", new VideoAdData(app, null).getVideoUrl());
        MemoryBuffer buffer = new MemoryBuffer();
        // Three bytes written; readAt reads from buffer position 1 into out, 2 bytes, giving "bc".
        buffer.write("abc".getBytes(), 3);
        byte[] out = new byte[2];
        assertEquals(2, buffer.readAt(out, 1, 2));
        assertEquals("bc", new String(out));
        // The last path segment is kept, with its extension if it has one.
        assertEquals("b.mp4", new FileNameGenerator().transform("http://h/a/b.mp4"));
        assertEquals("b", new FileNameGenerator().transform("http://h/a/b"));
    }

    @Test
    public void c21_urlAndSizeUtilities() throws Exception {
        // 1536 bytes is 1.5 times 1024, formatted with one decimal as "1.5 KB".
        assertEquals("1.5 KB", AndroidUtils.formatFileSize(1536));
        Map<String, String> params = AndroidUtils.parseQueryParams("h?a=1&b=2");
        assertEquals("1", params.get("a"));
        assertEquals("2", params.get("b"));
        // The sid parameter survives and x is dropped; a URL with no query is returned unchanged.
        assertEquals("h?sid=1", AndroidUtils.filterUrlParams("h?sid=1&x=2"));
        assertEquals("http://h/space/a", AndroidUtils.filterUrlParams("http://h/space/a"));
        assertEquals("xyz", IoUtils.readString(new ByteArrayInputStream("xyz".getBytes())));

        // Utils gets the application before the top-activity lookup.
        Utils.init(app);
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top.getComponentName();
        // A fake task list whose top component is the built activity; the helper must return that
        // same instance, not just an equal one.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
        assertSame(top, TopActivityHelper.getTopActivity(app));
    }

    @Test
    public void c22_roundViewGetsRippleWithCornerRadius() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(com.velmera.sdk.R.attr.lm_cornerRadius, "8px").build();
        LMRoundTextView view = new LMRoundTextView(app, attrs);
        // Laying out gives the view a size before its background is read.
        view.layout(0, 0, 100, 40);
        RippleDrawable background = (RippleDrawable) view.getBackground();
        assertEquals(8f, ((GradientDrawable) background.getDrawable(0)).getCornerRadius(), 0.01f);
    }

    @Test
    public void c23_jumpTypeFromCode() {
        assertEquals(JumpType.DOWNLOAD, JumpType.fromCode(3));
        assertEquals(JumpType.H5, JumpType.fromCode(9));
    }

    /** The blur keeps each pixel's alpha: a transparent image stays transparent. */
    @Test
    public void blurKeepsAlpha() {
        // A fully transparent 8 by 8 bitmap; after a radius-2 blur the centre pixel's alpha, the
        // top byte read with an unsigned shift, must still be 0.
        Bitmap clear = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ImageUtils.blur(clear, 2);
        assertEquals(0, clear.getPixel(4, 4) >>> 24);
    }
}
