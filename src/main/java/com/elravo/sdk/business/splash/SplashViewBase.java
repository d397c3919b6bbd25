/*
 * Builds and runs the shared splash screen. It inflates a layout with a skip button and countdown,
 * places a media container either full size or inside a recommendation card, and adds an ad label.
 * A banner or shake overlay is added when the configured type asks for one. Subclasses fill the
 * container through addToContainer and call startCountdown once their media is ready; start
 * records the start time through onStartShow. The CountDownTimer drives the skip label and ends
 * with onCountdownFinish, while click, skip, pause and stop cancel it. Every time reported to the
 * callback is elapsed milliseconds since onStartShow.
 */
package com.elravo.sdk.business.splash;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elravo.adn.base.utils.PixelUtil;
import com.elravo.adn.base.utils.DensityUtil;
import com.elravo.adn.base.utils.StatusBarUtil;
import com.elravo.adn.extend.DefaultInteractiveImpl;
import com.elravo.adn.extend.ShakeParams;
import com.elravo.baseutil.LogUtil;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.splash.constant.SplashShakeConstant;
import com.elravo.sdk.business.splash.view.rotaion.RotationView;
import com.elravo.sdk.util.AdnUtil;
import com.elravo.sdk.util.ResourceUtil;
import com.elravo.sdk.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class SplashViewBase extends FrameLayout {


    private static final boolean DEBUG = false;
    private static final String TAG = "NativeSplashViewBase";
    /**
     * The timer ticks every 300 ms, so the rounded seconds on the skip label change close to the
     * real second boundaries.
     */
    private static final int TICK_INTERVAL_MS = 300;

    public static final boolean SHOW_SKIP = true;
    public static final int TYPE_UNDEFINED = -1;
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_WHOLE_CLICK = 1;
    public static final int TYPE_BANNER = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_SHAKE = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int NO_AD_ERROR_CODE = -10007;

    public static int defaultCountdownSeconds = 5;

    public static final float BASE_SIZE_DP = 102.4f;
    public static final float TITLE_TEXT_SIZE_DP = 26f;

    /**
     * Copied from SplashConfig.getType(); it picks the optional banner or shake overlay and
     * decides which views count as click targets.
     */
    private int splashType;

    /**
     * Only read by the shake type: it controls whether the shake view becomes a click target and
     * is passed into the rotation params.
     */
    private boolean clickable;

    /**
     * Countdown length in seconds; the timer runs for durationSeconds * 1000 ms.
     */
    private int durationSeconds;

    private String slotKey;

    protected TextView descriptionView;

    protected TextView titleView;

    /**
     * 负责倒计时的Timer
     */
    private CountDownTimer countDownTimer;

    /**
     * 倒计时剩余时间
     */
    private int remainingSeconds;

    private TextView countdownText;

    private TextView adLabelView;

    private View bannerView;

    private View shakeView;

    /**
     * Set from elapsedRealtime in onStartShow. If start() was never called it stays 0, and
     * reported times then equal the whole elapsedRealtime value.
     */
    protected long startTimeMs;

    protected SplashCallback callback;

    protected FrameLayout mediaContainer;

    /**
     * Set only when the countdown runs out; read through isFinished.
     */
    protected boolean finished = false;

    /**
     * Makes stop run its cancel and release once, whether a caller or onDetachedFromWindow
     * triggers it.
     */
    protected boolean stopped = false;

    /**
     * Lets onAdClicked report at most one click, even if a shake and a tap both fire.
     */
    private boolean clicked = false;

    /**
     * Keeps startCountdown from starting the same timer twice.
     */
    private boolean timerStarted = false;

    /**
     * Views the owner may register as ad click targets; registerClickViews fills the list
     * according to splashType.
     */
    private final List<View> clickViews = new ArrayList<>();

    protected AdnAdapter adapter;

    public SplashViewBase(Context context) {
        super(context);
    }

    /**
     * Config fields are copied before initView because the layout, countdown and overlays read
     * splashType, durationSeconds and clickable. registerClickViews runs last because it needs the
     * bannerView and shakeView created by initView.
     */
    public SplashViewBase(Context context, AdnAdapter adapter, SplashConfig config) {
        super(context);

        this.adapter = adapter;
        slotKey = config.getSlotKey();
        splashType = config.getType();
        clickable = config.isClickable();
        durationSeconds = config.getDuration();
        // The inflated layout must contain the ad container, skip button and countdown text that
        // initView looks up by name; it is attached to this view.
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("noah_native_splash_ad"), this);
        initView(context);

        registerClickViews();
    }

    /**
     * Create types 1 to 4 use the recommendation card instead of full-size media. This needs a
     * non-null adapter, as does the rest of initView.
     */
    protected boolean isSpecialStyle() {
        int createType = adapter.getAdAssets().getCreateType();
        return createType == 1 || createType == 2
                || createType == 3 || createType == 4;
    }


    protected void initView(Context context) {
        FrameLayout adContainer = findViewById(ResourceUtil.getViewId("noah_native_splash_ad"));
        View skipView = findViewById(ResourceUtil.getViewId("noah_native_splash_skip"));
        int top = 0;
        // With a translucent status bar the content sits under the bar, so the skip button is
        // pushed down by the bar height plus 14 dp.
        if (StatusBarUtil.isTranslucentStatusBar(getContext())) {
            top = getStatusBarHeight();
        }
        LayoutParams layoutParams = (LayoutParams) skipView.getLayoutParams();
        layoutParams.topMargin = layoutParams.topMargin + top + PixelUtil.dip2px(getContext(), 14.0f);
        skipView.setLayoutParams(layoutParams);
        skipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkipClicked();
            }
        });

        countdownText = findViewById(ResourceUtil.getViewId("noah_native_splash_countdown"));
        if (countdownText.getPaint() != null) {
            // The minimum width fits the label with a one-digit count plus padding, so the button
            // keeps its width as the seconds change.
            float defaultWidth = countdownText.getPaddingLeft() + countdownText.getPaddingRight()
                    + countdownText.getPaint().measureText("跳过 5");
            countdownText.setMinWidth((int) defaultWidth);
        }

        // The timer is created here but not started; startCountdown starts it once the subclass's
        // media is ready.
        setupCountdown();

        // Created before the branch because both the card and the full-size path add it;
        // subclasses later fill it through addToContainer.
        mediaContainer = new FrameLayout(getContext());
        if (isSpecialStyle()) {
            addRecommendLayout(adContainer);
        } else {
            // -1, -1 means MATCH_PARENT for width and height, so the media fills the whole ad
            // container.
            adContainer.addView(mediaContainer, -1, -1);
        }


        adLabelView = new TextView(getContext());
        // Semi-transparent white: an alpha of 0x99 out of 0xff is 60% opacity.
        adLabelView.setTextColor(Color.parseColor("#99ffffff"));
        adLabelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        final int horizontal = DensityUtil.dip2px(getContext(), 3);
        final int vertical = DensityUtil.dip2px(getContext(), 1);
        adLabelView.setPadding(horizontal, vertical, horizontal, vertical);
        adLabelView.setBackground(ResourceUtil.getDrawable("noah_shape_bg_logo_view"));
        adLabelView.setText("广告");

        Drawable adnLogo = adapter.getAdAssets().getAdnLogo();
        // A network logo, when present, is drawn 10 dp square to the left of the label text;
        // setCompoundDrawables shows nothing without bounds.
        if (adnLogo != null) {
            int size = dpToPx(getContext(), 10);
            adnLogo.setBounds(0, 0, size, size);
            adLabelView.setCompoundDrawables(adnLogo, null, null, null);
            adLabelView.setCompoundDrawablePadding(DensityUtil.dip2px(getContext(), 2));
        }

        LayoutParams adLabelLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adLabelLayoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        int margin = dpToPx(getContext(), 7);
        adLabelLayoutParams.rightMargin = margin;
        adLabelLayoutParams.bottomMargin = margin;
        adLabelLayoutParams.leftMargin = dpToPx(getContext(), 4);
        adContainer.addView(adLabelView, adLabelLayoutParams);

        // Only the banner and shake types add an overlay; every other type keeps the layout as
        // built above.
        switch (splashType) {
            case TYPE_BANNER:
                addBannerView();
                break;
            case TYPE_SHAKE:
                addShakeView();
                break;
            default:
                break;
        }
    }

    /**
     * Adds the view centered and filling the container. mediaContainer only exists after
     * SplashViewBase.initView has run, so subclasses call this after super.initView or later.
     */
    protected void addToContainer(View view) {
        LayoutParams lp = new LayoutParams(-1, -1);
        lp.gravity = Gravity.CENTER;
        mediaContainer.addView(view, lp);
    }

    /**
     * Builds a vertical card: heading, star image, a 16:9 media area, then the ad's title and
     * description, with the root background replaced.
     */
    protected void addRecommendLayout(FrameLayout adContainer) {
        //添加背景
        setBackground(ResourceUtil.getDrawable("noah_splash_native_bg"));

        LinearLayout contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams contentLP = new LayoutParams(-1, -2);
        contentLP.gravity = Gravity.CENTER_HORIZONTAL;
        contentLP.topMargin = dpToPx(getContext(), 70);
        contentLP.leftMargin = contentLP.rightMargin = dpToPx(getContext(), 42);
        adContainer.addView(contentLayout, contentLP);

        //标题
        TextView header = new TextView(getContext());
        // The size is given in px after converting from dp, so it follows screen density but not
        // the user's font scale.
        header.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(getContext(),TITLE_TEXT_SIZE_DP));
        header.setText("今日推荐");
        header.getPaint().setFakeBoldText(true);
        header.setTextColor(Color.parseColor("#C05F00"));
        header.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(header, headerLayoutParams);

        //星星
        ImageView starView = new ImageView(getContext());
        starView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        starView.setBackground(ResourceUtil.getDrawable("noah_splash_native_star"));
        LinearLayout.LayoutParams starLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        starLayoutParams.topMargin = dpToPx(getContext(), 7);
        starLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(starView, starLayoutParams);

        //展示区域
        int mediaWidth = ScreenUtil.getScreenWidth(getContext()) - contentLP.leftMargin * 2;
        // Worked example: a 1080 px screen at density 3 has 126 px margins, giving a width of 1080
        // - 252 = 828 px and a height of 828 / 16 * 9 = 465.75, truncated to 465 px.
        int mediaHeight = (int) (mediaWidth / 16f * 9);
        LinearLayout.LayoutParams mediaLayoutParams = new LinearLayout.LayoutParams(mediaWidth,
                mediaHeight);
        mediaLayoutParams.topMargin = dpToPx(getContext(), 17);
        contentLayout.addView(mediaContainer, mediaLayoutParams);

        //标题
        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(getContext(),17.0f));
        titleView.setTextColor(Color.parseColor("#C05F00"));
        titleView.setSingleLine();
        titleView.getPaint().setFakeBoldText(true);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(adapter.getAdAssets().getTitle());
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.topMargin = dpToPx(getContext(), 17);
        titleLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(titleView, titleLayoutParams);

        //描述
        descriptionView = new TextView(getContext());
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(getContext(),14.0f));
        descriptionView.setTextColor(Color.parseColor("#C05F00"));
        descriptionView.setMaxLines(2);
        descriptionView.setGravity(Gravity.CENTER);
        descriptionView.setText(adapter.getAdAssets().getDescription());
        LinearLayout.LayoutParams descriptionLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descriptionLayoutParams.topMargin = dpToPx(getContext(), 9);
        descriptionLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(descriptionView, descriptionLayoutParams);


    }

    /**
     * Reads the platform's status_bar_height dimension from the system resources and returns it in
     * pixels.
     */
    private int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * Leaving the window stops the splash, so the timer cannot send callbacks for a view that is
     * no longer shown.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        stop();
    }

    /**
     * Must be set before start for onShown, onError and the timed events to reach the caller;
     * every use checks it for null.
     */
    public void setRenderCallback(SplashCallback splashCallback) {
        callback = splashCallback;
    }

    /**
     * 设置倒计时
     */
    private void setupCountdown() {
        // The label shows the full duration before the timer runs. Each tick rounds the remaining
        // time to whole seconds and never shows less than 1, leaving the end to onFinish. For
        // example, 4,650 ms rounds to 5, while 400 ms rounds to 0 and is raised to 1.
        remainingSeconds = durationSeconds;
        updateCountdownText(remainingSeconds);
        // The 1000L factor does the multiplication in long; with the builder default of 5 seconds
        // the timer runs 5,000 ms.
        countDownTimer = new CountDownTimer(durationSeconds * 1000L, TICK_INTERVAL_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingSeconds = Math.round(millisUntilFinished / 1000f);
                if (remainingSeconds < 1) {
                    remainingSeconds = 1;
                }

                updateCountdownText(remainingSeconds);
            }

            @Override
            public void onFinish() {
                onCountdownFinished();
            }
        };
    }

    /**
     * Returns the field itself rather than a copy; the list is empty for types with no click
     * target.
     */
    public List<View> getClickViews() {
        return clickViews;
    }

    private void registerClickViews() {
        // Whole-click registers the root view and banner registers its banner view. Shake
        // registers the shake view only when clickable, and also wires its taps straight to
        // onAdClicked.
        switch (splashType) {
            case TYPE_WHOLE_CLICK:
                clickViews.add(this);
                break;
            case TYPE_BANNER:
                if (bannerView != null) {
                    clickViews.add(bannerView);
                }
                break;
            case TYPE_SHAKE:
                if (shakeView != null && clickable) {
                    clickViews.add(shakeView);
                    shakeView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onAdClicked();
                        }
                    });

                }
                break;
            default:
                break;
        }
    }


    private void setRootClickListener(final boolean rootClickable) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rootClickable) {
                    onAdClicked();
                }
            }
        });
    }

    /**
     * Uses a rotation-style shake view when config names a known rotation type for this network;
     * otherwise it uses a plain shake view keyed by slot. Either way a shake is reported as an ad
     * click. The view is pinned to the bottom at 238 dp, because useLargeShakeView returns true.
     */
    private void addShakeView() {
        int[] spaceSize = new int[4];
        SdkAdverConfigManager.getInstance().getShakeViewSpace(getContext(), spaceSize);
        LogUtil.i("Noah-Core", "", "", "NativeSplashViewBase", "ADM 出现摇一摇");
        SplashShakeConstant.ShakeRotation shakeRotation = getShakeType(adapter);
        if (shakeRotation != null) {
            RotationView.Params params = new RotationView.Params();
            params.shakeRotation = shakeRotation;
            params.shakeAngle = getShakeAngle(adapter);
            params.clickable = clickable;
            shakeView = SdkAdverConfigManager.getInstance().getRotationView(getContext(), new DefaultInteractiveImpl() {
                @Override
                public void onShake(ShakeParams shakeParams) {
                    // The null check ignores shakes that arrive before the factory call has
                    // returned and shakeView has been assigned.
                    if (shakeView != null) {
                        onAdClicked();
                    }
                }
            }, params, useLargeShakeView());
        } else {
            shakeView = SdkAdverConfigManager.getInstance().getShakeView(getContext(), new DefaultInteractiveImpl() {
                @Override
                public void onShake(ShakeParams shakeParams) {
                    if (shakeView != null) {
                        onAdClicked();
                    }
                }
            }, slotKey, useLargeShakeView());
        }

        LayoutParams params = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        int height;
        if (useLargeShakeView()) {
            height = PixelUtil.dip2px(getContext(), 238.0f);
        } else {
            height = PixelUtil.dip2px(getContext(), 214.0f);
        }

        params.height = height;
        addView(shakeView, params);
    }

    /**
     * Puts the banner 35 dp above the bottom edge; registerClickViews later adds it as a click
     * target.
     */
    private void addBannerView() {
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        bannerView = SdkAdverConfigManager.getInstance().getBannerContainerStrategy(getContext(), false, null, "点击跳转至第三方应用或详情页");
        layoutParams.bottomMargin = dpToPx(getContext(), 35);
        addView(bannerView, layoutParams);
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel; for example 10 dp at density 2.75
     * is 27.5 + 0.5 = 28 px.
     */
    protected static int dpToPx(Context context, float dpVal) {
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Entry point for the owner. When the countdown begins depends on each subclass's onStartShow.
     */
    public void start() {
        onStartShow();
    }

    /**
     * 记录开始展示的时间
     */
    protected void onStartShow() {
        startTimeMs = SystemClock.elapsedRealtime();
    }

    /**
     * Cancels the timer and drops it, so a later startCountdown has no timer to start and only
     * sends onShown.
     */
    public void pause() {
        cancelCountdown();
    }

    /**
     * onRelease runs after the timer is cancelled, so subclasses can free their media without a
     * tick arriving afterwards.
     */
    public void stop() {
        if (!stopped) {
            stopped = true;
            cancelCountdown();
            onRelease();
        }
    }

    protected void onRelease() {

    }

    /**
     * Cancels the countdown before reporting, so onCountdownFinish does not follow a click; the
     * time is milliseconds since start.
     */
    private void onAdClicked() {
        if (clicked) {
            return;
        }
        clicked = true;

        pause();
        if (callback != null) {
            callback.onAdClick(getContext(), this, SystemClock.elapsedRealtime() - startTimeMs);
        }
    }

    /**
     * Each tap reports onSkip; the first one cancels the countdown, so onCountdownFinish does not
     * follow a skip.
     */
    private void onSkipClicked() {
        pause();
        if (callback != null) {
            callback.onSkip(SystemClock.elapsedRealtime() - startTimeMs);
        }
    }

    private void onCountdownFinished() {
        finished = true;
        if (callback != null) {
            callback.onCountdownFinish(SystemClock.elapsedRealtime() - startTimeMs);
        }
    }

    protected boolean isFinished() {
        return finished;
    }

    private void updateCountdownText(int seconds) {
        // Zero or negative values are ignored, so the label never shows 0.
        if (countdownText != null && seconds > 0) {
            countdownText.setText("跳过 " + seconds);
        }
    }

    /**
     * Starts the timer at most once, but calls onShown on every call, including calls made after
     * pause or stop.
     */
    protected void startCountdown() {
        if (!timerStarted) {
            if (countDownTimer != null) {
                countDownTimer.start();
                timerStarted = true;
            }
        }


        if (callback != null) {
            callback.onShown(this);
        }
    }

    protected void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Looks up a per-network, per-slot config string that defaults to "-1" and maps it to a
     * rotation style. Any unmatched value returns null, and addShakeView then uses the plain shake
     * view.
     */
    public static SplashShakeConstant.ShakeRotation getShakeType(AdnAdapter adapter) {
        String key = AdnUtil.getAdnName(adapter) + "_native_splash_ske";
        String level = adapter.getAdTask().getAdContext().getConfig().getStringValue(adapter.getAdnInfo().getSlotKey(), key, "-1");
        if (SplashShakeConstant.ShakeRotation.SHAKE_ROTATION_FALL.value.equals(level)) {
            return SplashShakeConstant.ShakeRotation.SHAKE_ROTATION_FALL;
        }
        if (SplashShakeConstant.ShakeRotation.SHAKE_ROTATION_TURN.value.equals(level)) {
            return SplashShakeConstant.ShakeRotation.SHAKE_ROTATION_TURN;
        }
        if (SplashShakeConstant.ShakeRotation.SHAKE_ROTATION_TWIST.value.equals(level)) {
            return SplashShakeConstant.ShakeRotation.SHAKE_ROTATION_TWIST;
        }
        return null;
    }

    /**
     * Reads a per-network, per-slot angle from config, using 35 when none is set.
     */
    public static int getShakeAngle(AdnAdapter adapter) {
        String key = AdnUtil.getAdnName(adapter) + "_native_splash_ske_angle";
        return adapter.getAdTask().getAdContext().getConfig().getIntValue(adapter.getAdnInfo().getSlotKey(), key, 35);
    }

    /**
     * Always true, so both shake factories get the large flag and addShakeView uses the 238 dp
     * height.
     */
    private boolean useLargeShakeView() {
        return true;
    }
}
