/*
 * Runs one rewarded-video screen: it fills the ad views, plays the video through a controller,
 * counts down the seconds until the reward unlocks, and reports progress and success URLs. The
 * activity calls onBind first, which binds views, fills ad content, creates the controller lazily,
 * registers this object as its callback and sets the video source. Controller callbacks
 * (onRewardProgress, onSecond, onPlayEnd, onError) then drive the countdown text, the progress
 * tracker and the single reward-success report, which also shows the completion page. The
 * videoReady and dialogShowing flags are shared by every pause/resume path and gate whether the
 * player and tracker react; onDestroy releases everything.
 */
package com.velmera.adx.ad.rewardvideo.strategy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmera.ScrollListener;
import com.velmera.GestureType;
import com.velmera.RewardExitDialog;
import com.velmera.RewardProgressReporter;
import com.velmera.RewardStrategy;
import com.velmera.TouchTracker;
import com.velmera.adx.ad.rewardvideo.RewardedVideoActivity;
import com.velmera.adx.ad.rewardvideo.controller.RewardVideoController;
import com.velmera.adx.ad.rewardvideo.interfaces.RewardVideoSecondListener;
import com.velmera.adx.core.AdReportUtils;
import com.velmera.adx.core.manage.MotionSensorManager;
import com.velmera.adx.model.AxNativeModel;
import com.velmera.adx.model.RegionConfig;
import com.velmera.adx.sdk.AdSlot;
import com.velmera.adx.util.LogUtil2;
import com.velmera.adx.util.StringUtil;
import com.velmera.adx.util.media.LimoVideoPlayerView;
import com.velmera.adx.util.sketch.SketchImageView;
import com.velmera.adx.view.AxImageView;
import com.velmera.adx.view.RegionClickView;
import com.velmera.adx.view.ShakeHandView;
import com.velmera.adx.view.SlideCountdownView;
import com.velmera.adx.view.StarRatingView;
import com.velmera.adx.view.TwistView;
import com.google.gson.Gson;
import com.velmera.sdk.R;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts both as the strategy the activity drives and as the controller's callback, so lifecycle
 * calls and playback events meet in the same fields.
 */
public class RewardVideoStrategy implements RewardStrategy, RewardVideoController.Callback {

    protected AdSlot adSlot;

    protected RewardVideoController controller;

    protected AxNativeModel adModel;
    /**
     * Taken from the slot at construction; serialized to JSON and appended to every reward-success
     * URL.
     */
    private final Map<String, Object> extraInfo;
    /**
     * Mute state shared by the volume icon and the player; seeded from the slot in bindViews and
     * flipped by toggleMute.
     */
    public AtomicBoolean muted = new AtomicBoolean(false);
    /**
     * Set once the reward is reported; makes reportRewardSuccess run its body only once and stops
     * the exit dialog from resuming playback afterwards.
     */
    public AtomicBoolean rewardGiven = new AtomicBoolean(false);
    /**
     * Seconds of playback needed for the reward; set in initController and only ever lowered by
     * onRewardProgress.
     */
    private int rewardCountdown;
    /**
     * Last remaining-seconds value shown; handed to the exit dialog when the close button is
     * pressed.
     */
    private int remainingSeconds;
    /**
     * While true, every pause/resume helper and onResumePlayback do nothing, and onVideoFrame is
     * allowed to paint frames into the background.
     */
    private boolean videoReady;
    /**
     * True while the exit dialog is open; blocks onPause, onResumeAll, onPauseAllPlayback and
     * onWindowFocusGained.
     */
    private boolean dialogShowing;
    /**
     * A weak reference does not keep the activity reachable, so each use calls get() and checks
     * for null or finishing first.
     */
    private WeakReference<RewardedVideoActivity> activityRef;
    private View rootView;
    private RegionClickView regionClickView;
    private LimoVideoPlayerView videoPlayer;
    private ImageView videoBackground;
    private AxImageView cardIcon;
    private TextView cardTitle;
    private TextView cardDesc;
    private SlideCountdownView slideCountdown;
    private ViewStub interceptStub;
    private Button cardButton;
    private TextView timingHintText;
    private ImageView volumeIcon;
    private RewardProgressReporter tracker;
    private String interactionHint;
    private ViewStub dialogViewStub;
    private RewardVideoSecondListener secondListener;

    /**
     * Reads model, slot and extra info from the activity right away, so the activity must already
     * hold them.
     */
    public RewardVideoStrategy(RewardedVideoActivity activity) {

        this.activityRef = new WeakReference<>(activity);
        adModel = activity.getModel();
        adSlot = activity.getSlot();
        extraInfo = adSlot.getLocalExtraInfo();
    }

    /**
     * A ViewStub can be inflated only once; a second call throws, which is caught here and turned
     * into null like any other failure.
     */
    private View inflateStub(ViewStub stub, int layoutRes) {

        try {
            stub.setLayoutResource(layoutRes);
            return stub.inflate();
        } catch (Exception e) {
            LogUtil2.error("inflateStub failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns null if inflation fails or the layout lacks the shake view; otherwise the shake
     * listener forwards scroll offsets and shake count to the given listener.
     */
    private View inflateShakeView(ViewStub interceptStub, ScrollListener listener) {

        View interceptView = inflateStub(interceptStub, R.layout.lm_view_intercept_animator_shake_hand);
        if (interceptView == null) {
            return null;
        }
        ShakeHandView shakeView = interceptView.findViewById(R.id.intercept_animator_shake_hand_view);
        if (shakeView == null) {
            return null;
        }
        shakeView.setShakeListener((scrollX, scrollY, shakeCount) -> dispatchShakeView(listener, shakeView, scrollX, scrollY, shakeCount));
        // A threshold of zero or below leaves the view's own sensitivity in place.
        double threshold = adModel.shakeThreshold;
        if (threshold > 0) {
            shakeView.setSensitivity((float) threshold);
        }
        return shakeView;
    }

    /**
     * Same pattern as the shake view, but the twist sensor reports no coordinates, so a completed
     * twist is forwarded with all zeros and progress updates are ignored.
     */
    private View inflateTwistView(ViewStub interceptStub, ScrollListener listener) {

        View interceptView = inflateStub(interceptStub, R.layout.lm_view_intercept_animator_twist);
        if (interceptView == null) {
            return null;
        }
        TwistView twistView = interceptView.findViewById(R.id.intercept_animator_twist_view);
        if (twistView == null) {
            return null;
        }
        double threshold = adModel.twistThreshold;
        if (threshold > 0) {
            twistView.setSensitivity((float) threshold);
        }
        twistView.setTwistListener(new MotionSensorManager.TwistListener() {
            @Override
            public void onTwistProgress(float v) {
            }

            @Override
            public void onTwist() {
                dispatchShake(listener, twistView, 0, 0, 0);
            }
        });
        return twistView;
    }

    /**
     * Must run before bindAdContent, which uses regionClickView and cardButton without null
     * checks. A null root leaves every view field null.
     */
    private void bindViews(View root) {

        if (root == null) {
            return;
        }
        regionClickView = root.findViewById(R.id.rootLayout);
        videoPlayer = root.findViewById(R.id.limo_video_player_view);
        videoBackground = root.findViewById(R.id.limo_video_bg);
        cardIcon = root.findViewById(R.id.lm_reward_card_icon);
        cardTitle = root.findViewById(R.id.lm_reward_card_title);
        cardDesc = root.findViewById(R.id.lm_reward_card_desc);
        slideCountdown = root.findViewById(R.id.lm_reward_slide_count_down);
        interceptStub = root.findViewById(R.id.lm_reward_button_intercept_stub);
        cardButton = root.findViewById(R.id.lm_reward_card_button);
        timingHintText = root.findViewById(R.id.lm_reward_timing_hint_txt);
        volumeIcon = root.findViewById(R.id.lm_reward_iv_volume);
        dialogViewStub = root.findViewById(R.id.lm_reward_dialog_view_stub);
        View closeBtn = root.findViewById(R.id.lm_reward_btn_close);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(v -> onCloseClicked(v));
        }
        if (volumeIcon != null) {
            // The slot's mute setting wins over the field's default before the icon is drawn, so
            // icon and later playback start in the same state.
            if (adSlot != null) {
                muted.set(adSlot.isMute());
            }
            updateVolumeIcon();
            volumeIcon.setOnClickListener(v -> onMuteClicked(v));
        }
        if (regionClickView!= null) {
            TouchTracker touchTracker = new TouchTracker();
            regionClickView.setOnTouchListener(touchTracker);
        }
        // No null check here: the layout is expected to contain the card button, otherwise the
        // exception reaches the catch in onBind.
        cardButton.setOnClickListener(v -> onCardClicked(v));

    }

    /**
     * Single funnel for shake and twist events; a null listener simply drops the event.
     */
    private void dispatchShake(ScrollListener listener, View target, int scrollX, int scrollY, int shakeCount) {

        if (listener != null) {
            listener.onScrollChanged(target, scrollX, scrollY, shakeCount);
        }
    }

    private void dispatchShakeView(ScrollListener listener, ShakeHandView target, int scrollX, int scrollY, int shakeCount) {

        dispatchShake(listener, target, scrollX, scrollY, shakeCount);
    }

    /**
     * Reports one tracking URL together with the content view, and only while the activity is
     * alive.
     */
    private void reportUrl(String url) {

        RewardedVideoActivity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            AdReportUtils.reportTouchUrls(Collections.singletonList(url), activity.getContentView());
        }
    }

    /**
     * Coordinates and trigger type are ignored; any completed shake opens the landing page.
     */
    private void onInterceptTriggered(View view, int x, int y, int triggerType) {

        openLandingPage();
    }

    private void onTwistTriggered(View view, int x, int y, int triggerType) {

        openLandingPage();
    }

    /**
     * Fills the card texts and icon only when the model values are non-empty, so layout defaults
     * remain for blank fields.
     */
    private void bindAdContent() {

        if (cardTitle != null && !StringUtil.isEmpty(adModel.adTitle)) {
            cardTitle.setText(adModel.adTitle);
        }
        if (cardDesc != null && !StringUtil.isEmpty(adModel.adDesc)) {
            cardDesc.setText(adModel.adDesc);
        }
        if (cardIcon != null && !StringUtil.isEmpty(adModel.icon)) {
            cardIcon.setClickable(false);
            cardIcon.setImageShape(SketchImageView.ImageShape.ROUNDED_RECT);
            cardIcon.setImageShapeCornerRadius(32);
            cardIcon.loadImage(adModel.icon);
        }

        // The model's left/top/right/bottom percentages define the clickable region; a tap inside
        // it opens the landing page while drag movement is ignored.
        RegionConfig regionConfig = new RegionConfig();
        regionConfig.clickLeftPercent = adModel.left;
        regionConfig.clickTopPercent = adModel.top;
        regionConfig.clickRightPercent = adModel.right;
        regionConfig.clickBottomPercent = adModel.bottom;
        regionConfig.enableClick = true;
        regionClickView.setRegionConfig(regionConfig);
        regionClickView.setListener(new RegionClickView.GestureListener() {
            @Override
            public void onRegionClick() {
                openLandingPage();
            }

            @Override
            public void onGestureMove(float totalDeltaX, float totalDeltaY) {
            }
        });
        String interactionProcess;
        // interaction_type picks the extra gesture: shake or twist inflate their view into the
        // intercept stub and get a matching hint; any other value gets only a tap hint. The hint
        // is reused for the card button and the completion page.
        if (adModel.interaction_type == GestureType.SHAKE.getValue()) {
            inflateShakeView(interceptStub, (view, scrollX, scrollY, shakeCount) -> onInterceptTriggered(view, scrollX, scrollY, shakeCount));
            interactionProcess = "摇一摇或点击立即打开";
        } else if (adModel.interaction_type == GestureType.TWIST.getValue()) {
            inflateTwistView(interceptStub, (view, scrollX, scrollY, shakeCount) -> onTwistTriggered(view, scrollX, scrollY, shakeCount));
            interactionProcess = "扭一扭或点击立即打开";
        } else {
            interactionProcess = "点击立即打开广告详情";
        }
        interactionHint = interactionProcess;
        // With autoJump on, the slide countdown is shown with the icon, title, the value 4000 and
        // openLandingPage as its action; tapping it opens the landing page too.
        if (adModel.autoJump) {
            if (slideCountdown != null) {
                slideCountdown.show(adModel.icon, adModel.adTitle, 4000, this::openLandingPage);
                slideCountdown.setOnClickListener(v -> onSlideClicked(v));
            }
        }

        cardButton.setText(interactionHint);
    }

    /**
     * Throws if videoInfo or its URL is null; onBind catches that.
     */
    private void setVideoSource() {

        if (videoPlayer != null) {
            videoPlayer.setDataSource(Uri.parse(adModel.videoInfo.videoUrl));
        }
    }

    /**
     * Starts the controller as soon as it is created. With rewardN of 3 the countdown becomes 5;
     * with rewardN of 30 it stays 30.
     */
    private void initController() {

        controller = new RewardVideoController(videoPlayer);
        controller.start();
        // the reward unlocks after at least 5 seconds of playback
        this.rewardCountdown = Math.max(5, adModel.rewardInfo.rewardN);
    }

    @Override
    public void showCompleteView() {
        // Every lookup is null-tolerant except the button text view, which is used when a hint
        // exists.
        View completePage = rootView.findViewById(R.id.lm_reward_complete_page);
        View closeButton = rootView.findViewById(R.id.lm_reward_complete_view_close);
        SketchImageView adIcon = rootView.findViewById(R.id.lm_reward_complete_ad_icon);
        TextView adTitle = rootView.findViewById(R.id.lm_reward_complete_ad_title);
        TextView adDesc = rootView.findViewById(R.id.lm_reward_complete_ad_desc);
        TextView ratingText = rootView.findViewById(R.id.lm_reward_complete_star);
        StarRatingView ratingView = rootView.findViewById(R.id.lm_reward_complete_star_rating);
        View actionButtonView = rootView.findViewById(R.id.lm_reward_complete_button_layout);
        TextView actionButtonTextView = rootView.findViewById(R.id.lm_reward_complete_button_text);
        if (completePage != null ) {
            completePage.setVisibility(View.VISIBLE);
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(v -> onCompleteClose(v));
        }
        if (actionButtonView != null) {
            actionButtonView.setOnClickListener(v -> onCompleteButtonClicked(v));
        }
        if (adIcon != null && !StringUtil.isEmpty(adModel.icon)) {
            adIcon.loadImage(adModel.icon);
        }
        if (adTitle != null && !StringUtil.isEmpty(adModel.adTitle)) {
            adTitle.setText(adModel.adTitle);
        }
        if (adDesc != null && !StringUtil.isEmpty(adModel.adDesc)) {
            adDesc.setText(adModel.adDesc);
        }
        // Rating is shown only for a positive grade, e.g. appGrade 4.5 gives 4.5 stars and the
        // text "4.5".
        if (ratingView != null && ratingText != null && adModel.downloadInfo != null && adModel.downloadInfo.appGrade > 0) {
            ratingView.setRating((float) adModel.downloadInfo.appGrade);
            ratingText.setText(adModel.downloadInfo.appGrade + "");
        }
        if (!StringUtil.isEmpty(interactionHint)) {
            actionButtonTextView.setText(interactionHint);
        }
    }

    private void onCompleteButtonClicked(View view) {
        openLandingPage();
    }

    /**
     * Closing the completion page just finishes the activity; the reward was already reported
     * before the page appeared.
     */
    private void onCompleteClose(View view) {
        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void onPlayEnd() {
        reportRewardSuccess();
    }

    /**
     * Lazy: the first call creates and starts the controller, later calls return the same
     * instance.
     */
    public RewardVideoController getController() {

        if (controller == null) {
            initController();
        }
        return controller;
    }

    /**
     * Shared by card, region, slide, completion button and gesture clicks. It only tells the
     * activity about the click and pauses reward tracking; failures are logged.
     */
    @Override
    public void openLandingPage() {

        try {
            RewardedVideoActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.notifyAdClicked();
            // Read into a local so the null check and the call use the same instance.
            RewardProgressReporter tracker = this.tracker;
            if (tracker != null) {
                tracker.pause();
            }
        } catch (Exception e) {
            LogUtil2.error(e);
        }
    }

    private void onSlideClicked(View view) {

        openLandingPage();
    }

    /**
     * Resumes player and tracker only when playback is not flagged ready and the exit dialog is
     * closed.
     */
    @Override
    public void onResumeAll() {
        if (!videoReady && !dialogShowing) {
            resumePlayer();
            resumeTracker();
        }
    }

    private void resumePlayer() {
        if (!videoReady && videoPlayer != null) {
            videoPlayer.resume();
        }
    }

    /**
     * Same guard as onPauseAllPlayback; tracker is paused before the player.
     */
    @Override
    public void onPause() {
        if (!videoReady && !dialogShowing) {
            pauseTracker();
            pausePlayer();
        }
    }

    private void onCardClicked(View view) {
        openLandingPage();
    }

    /**
     * Order matters: views must be bound before content uses them, and the controller must exist
     * before this object registers as its listener. Any failure aborts the rest and is logged.
     */
    @Override
    public void onBind() {
        try {
            RewardedVideoActivity page = activityRef.get();
            if (page == null || page.isFinishing()) {
                return;
            }
            rootView = page.getContentView();
            bindViews(rootView);
            bindAdContent();
            controller = getController();
            if (controller != null) {
                controller.addListener(this);

            }
            setVideoSource();

        } catch (Exception e) {
            LogUtil2.error(e);
        }
    }

    private void pausePlayer() {
        if (!videoReady && videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    /**
     * Applies the current mute state before play so a toggle made while paused takes effect.
     */
    @Override
    public void onResumePlayback() {
        if (!videoReady && videoPlayer != null) {
            videoPlayer.setMuted(muted.get());
            videoPlayer.play();
        }
    }

    private void resumeTracker() {
        if (!videoReady && tracker != null) {
            tracker.resume();
        }
    }

    @Override
    public void onPauseAllPlayback() {
        if (!videoReady && !dialogShowing) {
            pauseTracker();
            pausePlayer();
        }
    }

    private void pauseTracker() {
        if (!videoReady && tracker != null) {
            tracker.pause();
        }
    }

    /**
     * Creates the tracker at most once, and only when the model has a tracking list; each URL it
     * emits is reported through reportUrl.
     */
    private void initTracker() {
        if (tracker == null
                && adModel != null
                && adModel.rewardInfo != null
                && adModel.rewardInfo.rewardTracking != null) {
            tracker = new RewardProgressReporter();
            tracker.setCallback(url -> reportUrl(url));
        }
    }

    private void onMuteClicked(View view) {
        toggleMute();
    }

    @Override
    public void onWindowFocusGained() {
        if (!videoReady && !dialogShowing) {
            resumePlayer();
            resumeTracker();
        }
    }

    /**
     * Picks the off or on drawable from the shared mute flag.
     */
    private void updateVolumeIcon() {
        if (volumeIcon == null) {
            return;
        }
        volumeIcon.setImageResource(muted.get() ? R.drawable.lm_icon_volume_off : R.drawable.lm_icon_volume_on);
    }

    /**
     * Each call tells the activity the ad was shown, then lowers the reward countdown if the
     * controller reports fewer seconds, e.g. countdown 15 and seconds 10 gives 10.
     */
    @Override
    public void onRewardProgress(int seconds) {
        RewardedVideoActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.notifyAdShown();
        if (rewardCountdown > seconds) {
            rewardCountdown = seconds;
        }
        // After the countdown update, a ready-flagged video skips playback and tracking entirely.
        if (videoReady) {
            return;
        }
        onResumePlayback();
        initTracker();
        // A missing or already running tracker is not restarted, so repeated progress events start
        // it only once.
        if (tracker == null || tracker.isRunning()) {
            return;
        }
        if (adModel != null && adModel.rewardInfo != null && adModel.rewardInfo.rewardTracking != null && !adModel.rewardInfo.rewardTracking.isEmpty()) {
            tracker.start(adModel.rewardInfo.rewardReportType, adModel.rewardInfo.rewardGap, rewardCountdown, adModel.rewardInfo.rewardTracking);
        }
    }

    @Override
    public void onStart() {
    }

    private void onCloseClicked(View view) {
        showCloseDialog();
    }

    /**
     * Pauses player and tracker, then opens the exit dialog with the last remaining seconds;
     * dialogShowing is set right after show so later lifecycle calls leave playback paused.
     */
    private void showCloseDialog() {
        RewardedVideoActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        onPause();
        pauseTracker();
        // Exit reports the reward as not earned and finishes; resume clears the flag and restarts
        // tracker and player.
        new RewardExitDialog(activity, remainingSeconds, new RewardExitDialog.ExitListener() {
            @Override
            public void onExit() {
                dialogShowing = false;
                activity.notifyReward(false);
                activity.finish();
            }

            @Override
            public void onResume() {
                dialogShowing = false;
                // Once the reward is given the video stays paused behind the completion page.
                if (rewardGiven.get()) {
                    return;
                }
                resumeTracker();
                resumePlayer();
            }
        }).show();
        dialogShowing = true;
    }

    /**
     * Flips the flag and updates icon and player together so all three agree.
     */
    private void toggleMute() {
        muted.set(!muted.get());
        updateVolumeIcon();
        if (videoPlayer != null) {
            videoPlayer.setMuted(muted.get());
        }
    }

    @Override
    public ViewStub getDialogViewStub() {
        return dialogViewStub;
    }

    /**
     * Runs off the UI thread, so the countdown text is posted to it; e.g. countdown 15 and 12
     * elapsed seconds shows 3 remaining.
     */
    @Override
    public void onSecond(int elapsedSeconds) {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final int remain = rewardCountdown - elapsedSeconds;
        activity.runOnUiThread(() -> updateCountdown(remain));
        // Fires on every tick once remain reaches zero or below; reportRewardSuccess makes repeats
        // no-ops.
        if (remain <= 0) {
            reportRewardSuccess();
        }
        if (secondListener != null) {
            secondListener.onRewardVideoSecond(elapsedSeconds);
        }
    }

    private void updateCountdown(int remainSeconds) {

        setRemainingTime(remainSeconds);
    }

    /**
     * Posts the error handling to the UI thread; retryCount is not used.
     */
    @Override
    public void onError(int errorCode, int retryCount) {
        RewardedVideoActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) return;
        activity.runOnUiThread(() -> showErrorAndFinish(activity, errorCode));
    }

    /**
     * Reports the error, tells the activity about the video error and closes the screen, in that
     * order.
     */
    private static void showErrorAndFinish(RewardedVideoActivity page, int errorCode) {

        page.reportError(errorCode, "视频播放出错");
        page.notifyVideoError(errorCode);
        page.finish();
    }

    /**
     * Frames are drawn into the background view only while videoReady is true and both view and
     * frame exist.
     */
    @Override
    public void onVideoFrame(Bitmap frame) {
        if (!videoReady || videoBackground == null || frame == null) {
            return;
        }
        videoBackground.setImageBitmap(frame);
    }

    @Override
    public void setSecondListener(RewardVideoSecondListener listener) {
        this.secondListener = listener;
    }

    /**
     * Removes this listener before releasing the controller so no callback arrives during
     * teardown. Afterwards activityRef is null, so no method that reads it may run.
     */
    @Override
    public void onDestroy() {
        if (controller != null) {
            controller.removeListener(this);
            controller.release();
        }
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        if (tracker != null) {
            tracker.stop();
        }
        secondListener = null;
        rootView = null;
        regionClickView = null;
        videoPlayer = null;
        cardIcon = null;
        slideCountdown = null;
        adModel = null;
        adSlot = null;
        controller = null;
        tracker = null;
        if (activityRef != null) {
            activityRef.clear();
        }
        activityRef = null;

    }

    /**
     * Clearing the flag also hides the background view; setting it leaves the view as it is.
     */
    @Override
    public void setVideoReady(boolean playing) {
        videoReady = playing;
        if (!playing && videoBackground != null) {
            videoBackground.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the value even without a text view, so the exit dialog still gets it; zero or below
     * shows the reward-claimed text instead of a count.
     */
    @Override
    public void setRemainingTime(int remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
        if (timingHintText == null) {
            return;
        }
        try {
            if (remainingSeconds <= 0) {
                timingHintText.setText("已领取奖励");
            } else {
                String s = "剩余 " + remainingSeconds + "s 可获取奖励";
                timingHintText.setText(s);
            }
        } catch (Throwable e) {
            LogUtil2.error(e);
        }
    }

    /**
     * Safe to call from the controller's thread: the completion page is built on the UI thread.
     */
    public void showCompleteOnUiThread() {
        RewardedVideoActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> showCompletePage(activity));
    }

    /**
     * Forces the countdown text to its claimed state, then shows the page and reports the reward
     * as earned.
     */
    private void showCompletePage(RewardedVideoActivity activity) {
        setRemainingTime(0);
        showCompleteView();
        activity.notifyReward(true);
    }

    /**
     * Runs once: the flag is set before any work, so a failure below still prevents a second
     * report.
     */
    private void reportRewardSuccess() {
        if (rewardGiven.get()) {
            return;
        }
        rewardGiven.set(true);
        try {
            showCompleteOnUiThread();

            if (tracker != null) {
                tracker.stop();
            }
            if (adModel == null || adModel.rewardInfo == null || adModel.rewardInfo.rewardSuccess == null) {
                return;
            }
            // Stays empty when there is no extra info, so URLs then end with an empty extrainfo
            // value.
            String extrainfo = "";

            try {
                if (extraInfo != null) {
                    extrainfo = new Gson().toJson(extraInfo);
                    // E.g. extra info {"k":"v"} becomes the JSON {"k":"v"} and then
                    // %7B%22k%22%3A%22v%22%7D.
                    extrainfo = URLEncoder.encode(extrainfo, "utf-8");
                }
            } catch (Exception e) {
                LogUtil2.error(e);
            }
            for (String url : adModel.rewardInfo.rewardSuccess) {
                if (StringUtil.isEmpty(url)) {
                    continue;
                }
                // Blank entries are skipped; each other URL gets the encoded extra info appended
                // with an ampersand and is reported on its own.
                url += "&extrainfo=" + extrainfo;
                AdReportUtils.reportUrl(url);
            }

        } catch (Exception e) {
            LogUtil2.error(e);
        }
    }
}
