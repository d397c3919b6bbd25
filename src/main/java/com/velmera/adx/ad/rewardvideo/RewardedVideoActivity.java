/*
 * A full-screen, portrait activity that shows a rewarded video ad. launch parks the slot, model
 * and listener in static SparseArrays under a fresh sequence id and puts only that id in the
 * Intent. onCreate takes them back out and removes the entries. A RewardStrategy built from this
 * activity drives playback and receives the lifecycle calls, while a BaseNativeAd reports the show
 * and click URLs. Listener callbacks for show, click, reward, error and close go through the
 * notify methods.
 */
package com.velmera.adx.ad.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import com.velmera.AndroidUtils;
import com.velmera.RewardStrategy;
import com.velmera.RewardStrategyFactory;
import com.velmera.adx.ad.rewardvideo.interfaces.RewardedVideoAdListener;
import com.velmera.adx.core.BaseNativeAd;
import com.velmera.adx.model.AxNativeModel;
import com.velmera.adx.sdk.AdSlot;
import com.velmera.adx.util.LogUtil2;
import com.velmera.adx.util.immersionbar.ImmersionBar;
import com.velmera.sdk.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class RewardedVideoActivity extends Activity {
    private static final String INSTANCE_KEY_EXTRA = "activity_instance_key";
    /**
     * These maps carry objects that cannot go into an Intent, keyed by instance id.
     * restoreFromIntent removes the entries, so each key is used once.
     */
    private static final SparseArray<AxNativeModel> modelsByInstance = new SparseArray<>();
    private static final SparseArray<AdSlot> slotsByInstance = new SparseArray<>();
    private static final SparseArray<RewardedVideoAdListener> listenersByInstance = new SparseArray<>();

    private AxNativeModel model;
    private AdSlot slot;
    private RewardedVideoAdListener listener;
    private BaseNativeAd tracker;
    private View contentView;
    private RewardStrategy controller;

    /**
     * Makes notifyReward reach the listener at most once per activity instance.
     */
    private AtomicBoolean rewardSent = new AtomicBoolean(false);

    /**
     * A missing extra gives key -1, so all three lookups return null and onCreate reports error
     * 3100. The entries are removed after reading so the static maps do not keep the objects.
     */
    private void restoreFromIntent() {
        int instanceKey = getIntent().getIntExtra(INSTANCE_KEY_EXTRA, -1);
        model = modelsByInstance.get(instanceKey);
        slot = slotsByInstance.get(instanceKey);
        listener = listenersByInstance.get(instanceKey);
        removeInstance(instanceKey);
    }

    /**
     * Drops all three entries for the key. Removing a key that is absent does nothing.
     */
    public static void removeInstance(int instanceKey) {
        modelsByInstance.remove(instanceKey);
        listenersByInstance.remove(instanceKey);
        slotsByInstance.remove(instanceKey);
    }

    /**
     * NEW_TASK allows starting from a context that is not an Activity. The maps are filled before
     * startActivity so onCreate can find the entries.
     */
    public static void launch(Context context, AdSlot slot, AxNativeModel model, RewardedVideoAdListener listener) {
        Intent intent = new Intent(context, RewardedVideoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int instanceKey = AndroidUtils.nextSequenceId();
        modelsByInstance.put(instanceKey, model);
        slotsByInstance.put(instanceKey, slot);
        listenersByInstance.put(instanceKey, listener);
        intent.putExtra(INSTANCE_KEY_EXTRA, instanceKey);
        context.startActivity(intent);
    }

    private void inflateLayout() {
        contentView = LayoutInflater.from(this).inflate(R.layout.lm_view_reward_video_common, null);
        setContentView(contentView);
    }

    public View getContentView() {
        return contentView;
    }

    public AxNativeModel getModel() {
        return model;
    }

    public AdSlot getSlot(){
        return slot;
    }

    /**
     * The message is ignored; only the code is forwarded, with the fixed text "video error".
     */
    public void reportError(int code, String message) {
        notifyVideoError(code);
    }

    /**
     * The first call wins, and later calls are ignored even if arrived differs. Exceptions thrown
     * by the listener are logged, not rethrown.
     */
    public void notifyReward(boolean arrived) {
        try {
            if( rewardSent.get() ){
                return;
            }
            rewardSent.set(true);

            if (listener != null) {
                listener.onRewardArrived(arrived);
            }
        } catch (Exception e) {

            LogUtil2.error(e);
        }
    }

    public void notifyVideoError(int code) {
        if (listener != null) {
            listener.onVideoError(code, "video error");
        }
    }

    /**
     * The listener hears about the click first, and then the tracker reports the click URLs
     * against the content view.
     */
    public void notifyAdClicked() {
        if (listener != null) {
            listener.onAdClicked();
        }
        if (tracker != null && model != null) {
            tracker.reportClick(model.clickUrls, getContentView());
            tracker.showAd();
        }
    }

    /**
     * tracker is null until onCreate completes, so earlier calls reach only the listener.
     */
    public void notifyAdShown() {
        if (listener != null) {
            listener.onAdShow();
        }
        if (tracker != null && model != null) {
            tracker.reportShow(model.impUrls, getContentView());
        }
    }

    /**
     * Left empty so the back key cannot close the rewarded video.
     */
    @Override
    public void onBackPressed() {
        // 激励视频中不允许通过返回键退出
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).init();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //处理异常，保证不发生崩溃
        try {
            restoreFromIntent();
            // A model without videoInfo is treated as empty data and the activity closes before
            // any layout is inflated.
            if (model == null || model.videoInfo == null) {
                reportError(3100, "广告数据为空");
                finish();
                return;
            }
            inflateLayout();
            // The strategy is created after the layout, with this activity as host. The tracker is
            // created last, so if start throws, tracker stays null and show and click events reach
            // only the listener.
            controller = RewardStrategyFactory.createStrategy(this);
            controller.start();
            tracker = new BaseNativeAd(this, slot, model);
        } catch (Throwable t) {
            LogUtil2.error("RewardedVideoActivity", "onCreate 初始化异常", t);
            reportError(5001, "初始化异常");
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // This runs on every destroy, including the failed-init paths, so after an error callback
        // the listener also receives onAdClose.
        super.onDestroy();
        if (listener != null) {
            listener.onAdClose();
        }
        if (controller != null) {
            controller.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (controller != null) {
            controller.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (controller != null) {
            controller.resume();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only focus gain is forwarded to the strategy; focus loss is not passed on.
        if (hasFocus && controller != null) {
            controller.onWindowFocusGained();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (controller != null) {
            controller.stop();
        }
    }


}
