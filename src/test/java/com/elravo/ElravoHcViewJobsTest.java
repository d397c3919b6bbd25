/*
 * Robolectric tests for the countdown ad view's label and for the quiz card bean built from slot
 * config. The countdown tests add CountdownAdView to a real activity's content view and advance
 * the main looper so its ticks run. The quiz test starts the test support on the application,
 * stores values for one slot and checks how QuizCardBean reads them through RewardVideoParams.
 */
package com.elravo;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elravo.adn.huichuan.data.HCAd;
import com.elravo.adn.huichuan.view.natives.CountdownAdView;
import com.elravo.adn.huichuan.view.rewardvideo.CardClickListener;
import com.elravo.adn.huichuan.view.rewardvideo.RewardVideoParams;
import com.elravo.adn.huichuan.view.rewardvideo.bean.QuizCardBean;
import com.elravo.sdk.service.NoahAdContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs B-40, B-41: the views of the SDK's own huichuan ads. */
@RunWith(RobolectricTestRunner.class)
public class ElravoHcViewJobsTest {

    /**
     * The title later serves as the quiz card's right answer. The start time is stored as text
     * holding epoch milliseconds.
     */
    private static HCAd ad(long startTime) {
        HCAd ad = new HCAd();
        ad.ad_content.title = "Game X";
        ad.ad_content.countdown_start_time = String.valueOf(startTime);
        return ad;
    }

    @Test
    public void b40_countdownLabelTicks() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 3725400 ms is 1 h 2 min 5.4 s ahead, which is where the 01:02:0x label comes from.
        CountdownAdView view = new CountdownAdView(false, activity, null, ad(System.currentTimeMillis() + 3725400L));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        // idleFor runs the main looper's posted work for 1.1 s of looper time, letting the
        // countdown tick at least once.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        String label = ((TextView) view.getChildAt(0)).getText().toString();
        // The pattern allows seconds 03 to 05, because rounding and the real time spent building
        // the activity shift the last digit.
        assertTrue(label, label.matches("即将开始 01:02:0[3-5]"));
        CountdownAdView past = new CountdownAdView(false, activity, null, ad(System.currentTimeMillis() - 1000));
        // A start time already past shows the started text right after construction, with no
        // attach and no looper time.
        assertEquals("已开始", ((TextView) past.getChildAt(0)).getText().toString());
    }

    /** Attached again after the start time, the label says the end text, not a new countdown. */
    @Test
    public void b40_countdownReattachedAfterTheStart() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        CountdownAdView view = new CountdownAdView(false, activity, null, ad(System.currentTimeMillis() + 1200L));
        content.addView(view);
        content.removeView(view);
        // Real time passes the start while the view is detached, so reattaching must recompute
        // from the start time rather than resume the old countdown.
        Thread.sleep(1300);
        content.addView(view);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("已开始", ((TextView) view.getChildAt(0)).getText().toString());
    }

    /** The config's long-text mode survives the field initialisers of the bean. */
    @Test
    public void b41_quizCardTiming() throws Exception {
        ElravoTestSupport.start(RuntimeEnvironment.getApplication());
        // After the slot name, arguments alternate key and value: start time 6, long-text mode 2
        // and a comma-separated title list.
        ElravoTestSupport.slotConfig("b41", "noah_hc_quizstarttime", 6, "noah_hc_longtextcont", 2,
                "noah_hc_reward_title_list", "甲,乙");
        RewardVideoParams params = new RewardVideoParams(ad(0), "b41", NoahAdContext.getAdContext().getConfigProvider(), "tip", false);
        QuizCardBean bean = new QuizCardBean(params, (CardClickListener) null);
        // The configured 6 comes back as 6000, multiplied by 1000.
        assertEquals(6000, bean.startTime);
        assertEquals(2, bean.longTextMode);
        assertTrue(bean.shouldShowLongText(11));
        assertEquals("Game X", bean.rightAnswer);
        // The wrong answer is one entry of the comma-split title list, so it can never equal the
        // title "Game X".
        assertTrue(bean.wrongAnswer, Arrays.asList("甲", "乙").contains(bean.wrongAnswer));
    }
}
