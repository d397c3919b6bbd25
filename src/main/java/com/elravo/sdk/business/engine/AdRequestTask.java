/*
 * Holds the state of one ad load request: slot key, scene and caller types, request info, weak
 * references to the activity and container, and the listener that receives the outcome. Instances
 * come only from Builder. The constructor stamps random task and session ids, an eight-digit task
 * number and creation times. Results arrive through onAdLoaded or onAdError, which hand them to
 * dispatchCallback to run either inline or posted to ThreadManager; the listener is dropped after
 * its first delivery, and ensureCallback can force a posted result to run at once. Slot settings
 * are read from the engine's remote config, keyed by the current slot key.
 */
package com.elravo.sdk.business.engine;

import android.app.Activity;
import android.graphics.Point;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.elravo.api.AdError;
import com.elravo.api.IAdTaskEventListener;
import com.elravo.api.INoahConfig;
import com.elravo.api.IRewardsQueryCallback;
import com.elravo.api.RequestInfo;
import com.elravo.api.TaskEvent;
import com.elravo.apm.model.CtMonitor;
import com.elravo.baseutil.CollectionUtil;
import com.elravo.baseutil.StringUtils;
import com.elravo.baseutil.ThreadManager;
import com.elravo.logger.util.AdProcessRecord;
import com.elravo.logger.util.RunLog;
import com.elravo.remote.ShellAdTask;
import com.elravo.respinterceptor.InterceptorManager;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.component.base.BizCompConfig;
import com.elravo.sdk.business.config.local.DebugNoahConfig;
import com.elravo.sdk.business.config.local.SdkConstants;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.fetchad.EstimatedValueLevelCalculator;
import com.elravo.sdk.business.fetchad.FetchAdHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdRequestTask implements ShellAdTask {

    public static final int INVALID = -1;
    public static final int ENABLED = 1;

    /**
     * Set only from Builder; stays INVALID (-1) when setType is never called.
     */
    private int mType = INVALID;
    private String mSlotKey;
    private int adSceneType;
    private int adCallerType;
    /**
     * Random UUID set at construction; it prefixes every log line, tags each TaskEvent and is the
     * root path of the event record.
     */
    private String taskId;

    private boolean skipQueue;
    /**
     * Taken from SystemClock.uptimeMillis, which does not count deep sleep, so it compares with
     * lastCallbackTime but not with the wall-clock createdTime.
     */
    private long createdUptime;
    private long createdTime;
    private AdEngine adContext;
    private RequestInfo mRequestInfo;
    private WeakReference<Activity> activityRef;
    private final WeakReference<ViewGroup> containerRef;
    private IRewardsQueryCallback rewardsCallback;
    protected LoadCallback loadCallback;
    private Point screenPoint;
    /**
     * Null unless RequestInfo carried a Double under ad_estimated_price at construction.
     */
    private Double estimatedPrice;
    private String sessionId;
    /**
     * One-entry cache for getPlacementIdForAdn, valid only for the adn id held in
     * cachedPlacementAdnId.
     */
    private String cachedPlacementId;
    private int cachedPlacementAdnId;
    private int taskNumber;

    /**
     * Created on the first addAdnId; being a set, a repeated id is kept once.
     */
    private HashSet<String> adnIdSet;

    private JSONArray templateArray;
    private int mergedTemplateCount;
    private FetchAdHandler fetchAdHandler;
    private int retryCount;
    private boolean finished;
    /**
     * Uptime of the latest onAdLoaded or onAdError call, set before the callback is dispatched.
     */
    private long lastCallbackTime;


    private AdProcessRecord processRecord;
    /**
     * Null until the first recordEvent reads the remote switch; the answer is then kept for the
     * task's lifetime.
     */
    private Boolean eventRecordEnabled;
    private final Object recordLock = new Object();
    private final List<Runnable> pendingRunnables = new ArrayList<>();
    /**
     * Volatile so a cancel set on one thread is seen by other threads that poll isCancelled.
     */
    private volatile boolean cancelled;
    /**
     * Keys are a placement id plus a -state, -price or -time suffix; writes happen under this
     * task's monitor.
     */
    private final Map<String, Object> placementStates = new HashMap<>();
    private Map<String, String> bidParams;
    /**
     * Concurrent queue so errors can be added from several threads while buildAdError iterates.
     */
    private Queue<AdError> errorQueue;
    private volatile Map<String, String> requestHeaders = new ConcurrentHashMap<>();
    private CtMonitor ctMonitor;
    private INoahConfig noahConfig = new DebugNoahConfig();

    // from builder
    private AdRequestTask(Builder builder) {
        this.mType = builder.mType;
        this.mSlotKey = builder.mSlotKey;
        this.adSceneType = builder.adSceneType;
        this.adContext = builder.adContext;
        this.activityRef = builder.activityRef;
        this.loadCallback = builder.loadCallback;
        this.rewardsCallback = builder.rewardsCallback;
        this.mRequestInfo = builder.mRequestInfo;
        this.adCallerType = builder.adCallerType;
        // taskId and sessionId are independent random UUIDs; only sessionId can later be replaced.
        this.taskId = UUID.randomUUID().toString();
        this.skipQueue = builder.skipQueue;
        this.createdUptime = SystemClock.uptimeMillis();
        this.createdTime = System.currentTimeMillis();
        this.containerRef = builder.containerRef;
        this.screenPoint = builder.screenPoint;
        this.sessionId = UUID.randomUUID().toString();
        this.errorQueue = new ConcurrentLinkedQueue<>();
        this.taskNumber = generateTaskNumber();
        this.finished = false;
        this.ctMonitor = new CtMonitor();
        // Called last so mRequestInfo is already set when read; field initializers such as
        // priceLevel = 1 have run before this body starts.
        initEstimatedPrice();
    }

    public void addAdnId(String id) {
        if (adnIdSet == null) {
            adnIdSet = new HashSet<>();
        }
        adnIdSet.add(id);
    }

    /**
     * Joins the collected ids with commas in HashSet iteration order, which is unspecified, so ids
     * 3 and 7 give "3,7" or "7,3"; no ids gives an empty string.
     */
    public String getAdnIds() {
        if (adnIdSet == null) {
            return "";
        }
        String adnIdsStr = "";
        for (String adnId : adnIdSet) {
            if (TextUtils.isEmpty(adnIdsStr)) {
                adnIdsStr = adnId;
            } else {
                adnIdsStr += "," + adnId;
            }
        }
        return adnIdsStr;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setFetchAdHandler(FetchAdHandler fetchAdHandler) {
        this.fetchAdHandler = fetchAdHandler;
    }

    public FetchAdHandler getFetchAdHandler() {
        return fetchAdHandler;
    }

    public int getMergedTemplateCount() {
        return mergedTemplateCount;
    }

    public JSONArray getTemplateArray() {
        return templateArray;
    }

    /**
     * Writes the merge count into RequestInfo, creating an empty one if none was given, while the
     * array and merged count stay on the task.
     */
    public void setTemplateInfo(int templatesMergeNum, int mergedTemplateCount, JSONArray templateArray) {
        getRequestInfo().templatesMergeNum = templatesMergeNum;
        this.templateArray = templateArray;
        this.mergedTemplateCount = mergedTemplateCount;
    }

    public void setTemplatesMergeNum(int templatesMergeNum) {
        getRequestInfo().templatesMergeNum = templatesMergeNum;
    }

    /**
     * Picks one placement for the adn across all slot configs. Among entries with adn_bid_type 4,
     * the one with the highest price wins; otherwise the first other entry for that adn is used.
     * E.g. entries (type 4, 2.0, A), (type 1, B), (type 4, 3.5, C) give C; with no type-4 entries
     * the answer is B. The result is cached for this adn id, but an empty result is looked up
     * again on the next call, and a call for another adn replaces the cache.
     */
    public String getPlacementIdForAdn(int adnId) {
        if (!StringUtils.isEmpty(cachedPlacementId) && cachedPlacementAdnId == adnId) {
            return cachedPlacementId;
        }
        String placementId = "";
        JSONArray slots = getAdContext().getRemoteConfig().getSlotAdnConfigs(getSlotKey());
        if (slots != null && slots.length() > 0) {
            String bidPlacementId = "";
            // Starts at -1 so the first type-4 entry with a non-negative price is taken.
            double maxPrice = -1;
            for (int i = 0; i < slots.length(); i++) {
                JSONObject slotObj = slots.optJSONObject(i);
                JSONArray adns = slotObj.optJSONArray("adns");
                if (adns != null && adns.length() > 0) {
                    for (int j = 0; j < adns.length(); j++) {
                        JSONObject adnObj = adns.optJSONObject(j);
                        if (adnObj.optInt("adn_id") == adnId) {
                            if (adnObj.optInt("adn_bid_type") == 4) {
                                double adnPrice = adnObj.optDouble("price");
                                if (adnPrice > maxPrice) {
                                    // 取低价竞价广告位中价格最高的placementId
                                    bidPlacementId = adnObj.optString("placement_id");
                                    maxPrice = adnPrice;
                                }
                            } else {
                                if (StringUtils.isEmpty(placementId)) {
                                    placementId = adnObj.optString("placement_id");
                                }
                            }
                        }
                    }
                }

            }
            // A bid placement, when found, overrides the non-bid one.
            placementId = StringUtils.isNotEmpty(bidPlacementId) ? bidPlacementId : placementId;
        }
        cachedPlacementId = placementId;
        cachedPlacementAdnId = adnId;
        return cachedPlacementId;
    }

    /**
     * Lists each distinct placement id for the adn across all slot configs in first-seen order,
     * ignoring bid type and bypassing the cache; empty when the slot has none.
     */
    public ArrayList<String> getPlacementIds(int adnId) {
        ArrayList<String> placementIdList = new ArrayList<>();
        JSONArray slots = getAdContext().getRemoteConfig().getSlotAdnConfigs(getSlotKey());
        if (slots != null && slots.length() > 0) {
            for (int i = 0; i < slots.length(); i++) {
                JSONObject slotObj = slots.optJSONObject(i);
                JSONArray adns = slotObj.optJSONArray("adns");
                if (adns != null && adns.length() > 0) {
                    for (int j = 0; j < adns.length(); j++) {
                        JSONObject adnObj = adns.optJSONObject(j);
                        if (adnObj.optInt("adn_id") == adnId) {
                            String placementId = adnObj.optString("placement_id");
                            if (!placementIdList.contains(placementId)) {
                                placementIdList.add(placementId);
                            }
                        }
                    }
                }
            }
        }
        return placementIdList;
    }


    /**
     * Returns the live concurrent map, so callers add headers directly to it.
     */
    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    /**
     * Collects the arguments for one task; each build call gives a new task with fresh ids and
     * times that shares the same callbacks and references.
     */
    public static final class Builder {
        private int mType = INVALID;
        private String mSlotKey;
        private int adSceneType;
        private int adCallerType;
        private AdEngine adContext;
        private boolean skipQueue;
        private WeakReference<Activity> activityRef;
        private WeakReference<ViewGroup> containerRef;
        private LoadCallback loadCallback;
        private RequestInfo mRequestInfo;
        private IRewardsQueryCallback rewardsCallback;
        private Point screenPoint;

        public int getType() {
            return mType;
        }

        public Builder setType(int type) {
            this.mType = type;
            return this;
        }

        public Builder setSlotKey(String key) {
            this.mSlotKey = key;
            return this;
        }

        public Builder setAdSceneType(int sceneType) {
            this.adSceneType = sceneType;
            return this;
        }

        public Builder setAdCallerType(int adCallerType) {
            this.adCallerType = adCallerType;
            return this;
        }

        public Builder setRewardsCallback(IRewardsQueryCallback callback) {
            this.rewardsCallback = callback;
            return this;
        }

        public Builder setAdContext(AdEngine context) {
            this.adContext = context;
            return this;
        }

        public Builder setSkipQueue(boolean skipQueue) {
            this.skipQueue = skipQueue;
            return this;
        }

        public Builder setRequestInfo(RequestInfo info) {
            this.mRequestInfo = info;
            return this;
        }

        public Builder setLoadCallback(LoadCallback callback) {
            this.loadCallback = callback;
            return this;
        }

        /**
         * Held through a WeakReference so the task does not keep the activity alive; the reference
         * from getActivityRef may then yield null.
         */
        public Builder setActivity(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
            return this;
        }

        /**
         * getContainer returns null once the container has been collected, or when this was never
         * called.
         */
        public Builder setContainer(ViewGroup container) {
            this.containerRef = new WeakReference<>(container);
            return this;
        }

        public Builder setScreenPoint(int xPoint, int yPoint) {
            this.screenPoint = new Point(xPoint, yPoint);
            return this;
        }

        public final AdRequestTask build() {
            return new AdRequestTask(this);
        }
    }

    /**
     * When true, dispatchCallback runs the listener inline regardless of mustCallbackOnMainThread;
     * it only affects results dispatched after it is set.
     */
    public void setCallbackOnMain(boolean callbackOnMain) {
        this.callbackOnMain = callbackOnMain;
    }

    /**
     * 发起广告请求需要的回调
     */
    public interface LoadCallback {
        /**
         * 返回adapter列表
         */
        void onAdLoaded(List<AdnAdapter> adapterList);


        /**
         * 返回错误
         */
        void onAdError(AdError adError);
    }

    /**
     * build result adnAdapter
     * 1、mustCallbackOnMainThread 为true 且 callbackOnMain 为false 时，callback 通过 post 2 执行
     * 2、dispatchCallback 其他情况直接执行
     */
    public void onAdLoaded(final List<AdnAdapter> adapterList) {
        // Fills paramsForIFlow with the session and slot key before the listener sees the
        // adapters; the error path does not do this.
        fillRequestParams();
        lastCallbackTime = SystemClock.uptimeMillis();
        // The listener is cleared inside the runnable, so whichever of onAdLoaded and onAdError
        // runs first is the only one delivered.
        dispatchCallback(new Runnable() {
            @Override
            public void run() {
                if (loadCallback != null) {
                    loadCallback.onAdLoaded(adapterList);
                }
                // 回调释放结果，后续不再接受结果
                loadCallback = null;
            }
        });
    }

    public void onAdError(final AdError adError) {
        lastCallbackTime = SystemClock.uptimeMillis();
        dispatchCallback(new Runnable() {
            @Override
            public void run() {
                if (loadCallback != null) {
                    loadCallback.onAdError(adError);
                }
                // 回调释放结果，后续不再接受结果
                loadCallback = null;
            }
        });
    }

    /**
     * Posts r to ThreadManager with id 2 when RequestInfo requires a main-thread callback and
     * callbackOnMain is false, keeping the wrapper in pendingCallback so ensureCallback can run it
     * early. Otherwise r runs on the caller's thread before this returns. Either way the
     * interceptor check is scheduled once per result.
     */
    private void dispatchCallback(Runnable r) {
        if (!callbackOnMain && getRequestInfo().mustCallbackOnMainThread) {
            Runnable callback;
            callback = pendingCallback = new Runnable() {
                @Override
                public void run() {
                    // Pairs with ensureCallback so the listener call and the callbackDone flag
                    // change together.
                    synchronized (callbackLock) {
                        r.run();
                        callbackDone = true;
                        pendingCallback = null;
                    }

                }
            };
            ThreadManager.post(2, callback);
        } else {
            r.run();
        }
        // 5秒后触发响应拦截器
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                InterceptorManager.getInstance().interceptFromConfig();
            }
        }, 5000L);
    }

    private boolean callbackOnMain = false;
    private final Object callbackLock = new Object();
    /**
     * Set only by the posted wrapper; inline dispatch leaves it false, and then pendingCallback is
     * null, so ensureCallback does nothing.
     */
    private boolean callbackDone = false;

    /**
     * Forces a still-posted result to run now on the calling thread. The unlocked check returns
     * quickly once done, the locked recheck covers a race with the wrapper, and the posted copy is
     * removed from ThreadManager before running it. Java locks are reentrant, so the wrapper
     * taking callbackLock again here does not block.
     */
    public void ensureCallback() {
        if (callbackDone) {
            return;
        }
        synchronized (callbackLock) {
            if (!callbackDone && pendingCallback != null) {
                logError("makeSureCallback: ", new Exception());
                ThreadManager.removeRunnable(pendingCallback);
                pendingCallback.run();
            }
        }

    }

    private Runnable pendingCallback;

    /**
     * Creates an empty RequestInfo on first use so callers never see null; the builder value is
     * used when given.
     */
    @Override
    public RequestInfo getRequestInfo() {
        if (mRequestInfo == null) {
            mRequestInfo = new RequestInfo();
        }
        return mRequestInfo;
    }

    /**
     * Rebuilds bidParams from scratch: one detail entry per adapter with adn id, placement id,
     * price and win 1 or 0 by membership in winners; an adapter whose JSON put fails is left out.
     * collect_bid_info is set to 1 whenever appParams has that key, whatever its value. Entries in
     * other are added last and override keys of the same name, e.g. other {ad_type: 9} replaces
     * the caller type.
     */
    public void buildBidParams(List<AdnAdapter> adapters, List<AdnAdapter> winners, Map<String, String> other) {
        JSONArray detailArr = new JSONArray();
        for (AdnAdapter nativeAd : adapters) {
            try {
                JSONObject singleResultObj = new JSONObject();
                singleResultObj.put("adnId", nativeAd.getAdnInfo().getAdnId());
                singleResultObj.put("pid", nativeAd.getAdnInfo().getPlacementId());
                singleResultObj.put("price", nativeAd.getPriceInfo().getPrice());
                singleResultObj.put("win", winners.contains(nativeAd) ? "1" : "0");
                detailArr.put(singleResultObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        bidParams = new HashMap<>(3);
        bidParams.put("slot_key", getSlotKey());
        bidParams.put("request_app_key", getRequestInfo().requestAppKey);
        if (getRequestInfo().appParams != null && getRequestInfo().appParams.containsKey("collect_bid_info")) {
            bidParams.put("collect_bid_info", "1");
        }
        bidParams.put("slot_scene", getRequestInfo().sceneName);
        bidParams.put("ad_type", String.valueOf(adCallerType));
        bidParams.put("detail", detailArr.toString());
        if (!CollectionUtil.isEmpty(other)) {
            bidParams.putAll(other);
        }
    }

    public Map<String, String> getBidParams() {
        return bidParams;
    }

    public Map<String, String> getBidInfoMap() {
        return getBidParams();
    }

    public void trackTaskEvent(String id, Map<String, Object> extraInfo) {
        notifyTaskEvent(id, extraInfo);
    }

    /**
     * Does nothing without a taskEventListener; otherwise stamps the event with this task's
     * session, app session, task id, current slot key and wall-clock time and calls the listener
     * on the current thread.
     */
    public void notifyTaskEvent(String id, Map<String, Object> extraInfo) {
        IAdTaskEventListener taskEventListener = getRequestInfo().taskEventListener;
        if (taskEventListener != null) {
            TaskEvent event = new TaskEvent();
            event.id = id;
            event.sessionId = sessionId;
            event.appSessionId = String.valueOf(getRequestInfo().appSessionId);
            event.taskId = taskId;
            event.slotKey = getSlotKey();
            event.time = System.currentTimeMillis();
            event.extraInfo = extraInfo;
            taskEventListener.onEvent(event);
        }
    }

    @Override
    public void forceUpdateSlotKey(String slotKey) {
        this.mSlotKey = slotKey;
    }

    // 由随机UUID生成一个8位数字编号
    private int generateTaskNumber() {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        int number = 0;
        for (int i = 0; i < 8; i++) {
            int start = i * 4;
            int value = Integer.parseInt(uuid.substring(start, start + 4), 16);
            // number is non-zero after the first pass, so this branch runs only for the first
            // chunk and no leading zero appears.
            if (number == 0) {
                number = value % 9 + 1;
            } else {
                number = number * 10 + value % 10;
            }
        }
        return number;
    }

    public void addError(AdError adError) {
        errorQueue.offer(adError);
    }

    /**
     * Joins every queued error as code/subCode/message, one per line in insertion order, into a
     * single AdError; the queue is read, not drained.
     */
    public AdError buildAdError() {
        StringBuilder sb = new StringBuilder();
        for (AdError error : errorQueue) {
            sb.append(error.getErrorCode())
                    .append("/")
                    .append(error.getErrorSubCode())
                    .append("/")
                    .append(error.getErrorMessage())
                    .append("\n");
        }
        return new AdError(sb.toString());
    }

    public int getType() {
        return mType;
    }

    @Override
    public String getSlotKey() {
        return mSlotKey;
    }

    /**
     * Returns 0 only when the slot's bidding_server is exactly 1; missing (default 0) or any other
     * value, e.g. 2, gives 1.
     */
    public int getBiddingMode() {
        return adContext.getRemoteConfig().getSlotInt(mSlotKey, "bidding_server", 0) != 1 ? 1 : 0;
    }

    public String getTestDevice(int type) {
        return adContext.getSdkConfig().getTestDevice(type);
    }

    /**
     * A non-empty request-level key overrides the SDK config key.
     */
    public String getAppKey() {
        final String requestAppKey = getRequestInfo().requestAppKey;
        if (TextUtils.isEmpty(requestAppKey)) {
            return adContext.getSdkConfig().getAppKey();
        }
        return requestAppKey;
    }

    // 当前是 fetch的场景
    public boolean isFetchScene() {
        return getAdSceneType() == 1;
    }

    public String getAdnKey() {
        return getAdContext().getRemoteConfig().getAdnKey();
    }

    // 当前是 demand的场景
    public boolean isDemandScene() {
        return getAdSceneType() == 2;
    }

    // 此次是否为 demand广告请求
    public boolean isDemandAdnRequest() {
        if (isDemandScene()) {
            // demand场景下，指定了 demandAdnId 或 demandRerankCache 即为demand广告请求
            return getRequestInfo().demandAdnId > 0 || getRequestInfo().demandRerankCache;
        }

        return false;
    }

    /**
     * Non-zero only when a demand adn id is set, whatever the scene type.
     */
    public int getDemandAdnCode() {
        return getRequestInfo().demandAdnId > 0 ? 31 : 0;
    }

    public int getAdSceneType() {
        return adSceneType;
    }

    public int getLoadAdType() {
        return getAdSceneType();
    }

    public String getSdkApiVersion() {
        return SdkConstants.ApiVersion;
    }

    /**
     * The ids of the ADNs the mobile downgrade filter blocked for this request, comma-joined.
     */
    public String getDowngradeTypes() {
        // Empty when no extra JSON was accepted or the key is absent.
        JSONObject extra = getExtraJson();
        return extra != null ? extra.optString("downgrade_types", "") : "";
    }

    @Override
    public int getAdCallerType() {
        return adCallerType;
    }

    public boolean isSkipQueue() {
        return skipQueue;
    }

    public IRewardsQueryCallback getRewardsCallback() {
        return rewardsCallback;
    }

    public AdEngine getAdContext() {
        return adContext;
    }

    public WeakReference<Activity> getActivityRef() {
        return activityRef;
    }

    public long getCreatedUptime() {
        return createdUptime;
    }

    public long getLastCallbackTime() {
        return lastCallbackTime;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public long getStartTime() {
        return getCreatedTime();
    }

    public boolean isCancelled() {
        return cancelled;
    }


    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }


    public List<Runnable> getPendingRunnables() {
        return pendingRunnables;
    }


    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getTaskNumber() {
        return taskNumber;
    }

    /**
     * 更新本次请求的placement状态
     */
    public void recordPlacementState(AdnInfo adnInfo, int state, double bidPrice) {
        if (adnInfo.hasBidResult()) {
            return;
        }
        final String placementId = adnInfo.getPlacementId();
        synchronized (this) {
            placementStates.put(placementId + "-state", state);
            placementStates.put(placementId + "-price", bidPrice);
            placementStates.put(placementId + "-time", System.currentTimeMillis());
        }
    }

    /**
     * 获取本次请求的广告placement状态，返回结构为：
     * "${placement_id}-state": int, placement状态
     * "${placement_id}-price": double, 价格
     * "${placement_id}-time": long, 对应placement状态的更新时间戳
     */
    public Map<String, Object> getPlacementStates() {
        // Returns the backing map itself, not a copy.
        return placementStates;
    }

    public String getTaskId() {
        return taskId;
    }

    public CtMonitor getCtMonitor() {
        return ctMonitor;
    }

    public INoahConfig getNoahConfig() {
        return noahConfig;
    }

    public boolean shouldShowAdChoice() {
        // An explicit RequestInfo choice wins; otherwise the default is the inverse of
        // SdkConstants.EnableHttps.
        return mRequestInfo.needShowAdChoice != null ? mRequestInfo.needShowAdChoice : !SdkConstants.EnableHttps;
    }

    public ViewGroup getContainer() {
        return containerRef == null ? null : containerRef.get();
    }

    public Point getScreenPoint() {
        return screenPoint;
    }

    /**
     * Falls back to the raw format plus the arguments joined with bars when formatting throws, so
     * a bad pattern never breaks logging; e.g. format %d with argument x gives "%d <args>--->
     * |x|". Locale.ENGLISH keeps digits and separators the same on every device.
     */
    private String formatLog(String format, Object... args) {
        String msg;
        try {
            msg = String.format(Locale.ENGLISH, format, args);
        } catch (Throwable t) {
            StringBuilder sb = new StringBuilder();
            sb.append("|");
            if (args != null) {
                for (Object o : args) {
                    sb.append(o).append("|");
                }
            }
            msg = format + " <args>---> " + sb;
        }
        return msg;
    }

    /**
     * Skips formatting when RunLog is off; each line is prefixed with task id, session id, slot
     * key and demand or fetch from isDemandAdnRequest, and the three methods below differ only in
     * level.
     */
    public void logInfo(String format, Object... args) {
        if (RunLog.isEnable()) {
            String msg = formatLog(format, args);
            RunLog.i("Noah-Task", "[%s][%s][%s][%s]%s", taskId, sessionId, mSlotKey, isDemandAdnRequest() ? "demand" : "fetch", msg);
        }
    }

    public void logDebug(String format, Object... args) {
        if (RunLog.isEnable()) {
            String msg = formatLog(format, args);
            RunLog.d("Noah-Task", "[%s][%s][%s][%s]%s", taskId, sessionId, mSlotKey, isDemandAdnRequest() ? "demand" : "fetch", msg);
        }
    }

    public void logWarn(String format, Object... args) {
        if (RunLog.isEnable()) {
            String msg = formatLog(format, args);
            RunLog.w("Noah-Task", "[%s][%s][%s][%s]%s", taskId, sessionId, mSlotKey, isDemandAdnRequest() ? "demand" : "fetch", msg);
        }
    }

    public void logError(String format, Object... args) {
        if (RunLog.isEnable()) {
            String msg = formatLog(format, args);
            RunLog.e("Noah-Task", "[%s][%s][%s][%s]%s", taskId, sessionId, mSlotKey, isDemandAdnRequest() ? "demand" : "fetch", msg);
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getSlotSetId() {
        // Null when the slot has no slot_set_id.
        return adContext.getRemoteConfig().getSlotValue(mSlotKey, "slot_set_id", null);
    }

    /**
     * The remote switch enable_adtask_event_record (default 1) is read once and cached. On the
     * first enabled call the event goes to the record at path taskId plus childPath, and the root
     * record for taskId is stored; later calls resolve childPath under that stored root instead.
     */
    public void recordEvent(int eventKey, String... childPath) {
        if (eventRecordEnabled == null) {
            eventRecordEnabled = getAdContext().getRemoteConfig().getGlobalInt("enable_adtask_event_record", 1) == 1;
        }
        if (!eventRecordEnabled) {
            return;
        }
        AdProcessRecord p;
        p = this.processRecord;
        if (p == null) {
            final ArrayList<String> pathList = new ArrayList<>();
            pathList.add(getTaskId());
            if (childPath != null && childPath.length > 0) {
                pathList.addAll(Arrays.asList(childPath));
            }
            // Array size matches the list: one slot for the task id plus one per child path
            // element.
            p = AdProcessRecord.getProcess(pathList.toArray(new String[childPath == null ? 1 : childPath.length + 1]));
            // Double-checked under recordLock so concurrent first calls keep a single root record.
            synchronized (recordLock) {
                if (this.processRecord == null) {
                    this.processRecord = AdProcessRecord.getProcess(getTaskId());
                }
            }
        } else {
            if (childPath != null && childPath.length >= 1) {
                p = p.getChildByPath(childPath);
            }
        }
        p.recordEvent(eventKey);
    }

    /**
     * Empty until recordEvent has stored a root record; childPath selects a nested record's
     * events.
     */
    public String formatEventRecord(String... childPath) {
        AdProcessRecord p = this.processRecord;
        if (p != null) {
            if (childPath != null && childPath.length >= 1) {
                return p.getChildByPath(childPath).formatEvents();
            }
            return p.formatEvents();
        }
        return "";
    }

    public Double getEstimatedPrice() {
        return estimatedPrice;
    }

    public int getPriceLevel() {
        return priceLevel;
    }

    /**
     * Only a Double under ad_estimated_price counts; any other type or absence leaves
     * estimatedPrice null and priceLevel at 1. The calculator receives this task during
     * construction, after every other field is set.
     */
    private void initEstimatedPrice() {
        if (this.mRequestInfo != null) {
            final Object estimatedPriceObj = this.mRequestInfo.externalContextInfo.get("ad_estimated_price");
            if (estimatedPriceObj instanceof Double) {
                this.estimatedPrice = (Double) estimatedPriceObj;
                this.priceLevel = EstimatedValueLevelCalculator.getEstimatedValueLevel(this, this.estimatedPrice);
            }
        }
    }

    /**
     * Level used when no estimated price was supplied.
     */
    private int priceLevel = 1;


    public boolean hasExtraJson() {
        return extraJson != null;
    }

    public int getAdConfigInt(String key, int defValue) {
        return getAdContext().getRemoteConfig().getSlotInt(getSlotKey(), key, defValue);
    }

    public String getAdConfigString(String key, String defValue) {
        return getAdContext().getRemoteConfig().getSlotString(getSlotKey(), key, defValue);
    }

    /**
     * Ignored unless business components are enabled for the slot; the latch then lets only the
     * first call set the value, so later calls keep the first object, even a null one.
     */
    public void setExtraJson(JSONObject jsonObject) {
        if (!BizCompConfig.isBizCompEnabled(mSlotKey)) {
            return;
        }
        boolean success = extraJsonLatch.compareAndSet(false, true);
        if (success) {
            extraJson = jsonObject;
        }
    }

    public JSONObject getExtraJson() {
        return extraJson;
    }

    private JSONObject extraJson;
    private final AtomicBoolean extraJsonLatch = new AtomicBoolean(false);

    /**
     * Applies only to caller type 1; creates paramsForIFlow when missing and overwrites session_id
     * and slot_key on each load.
     */
    private void fillRequestParams() {
        if (mRequestInfo != null && adCallerType == 1) {
            Map<String, String> params = mRequestInfo.paramsForIFlow;
            if (params == null) {
                mRequestInfo.paramsForIFlow = params = new HashMap<>();
            }
            params.put("session_id", sessionId);
            params.put("slot_key", getSlotKey());
        }
    }

    /**
     * 提前缓存的广告数据
     */
    private Map<String, JSONArray> adnDataMap;

    /**
     * 保存预加载的广告数据
     */
    public void setAdnDataMap(Map<String, JSONArray> adnsDataMap) {
        this.adnDataMap = adnsDataMap;
    }

    /**
     * 取出广告的预加载数据，取出后清空
     */
    public Map<String, JSONArray> takeAdnDataMap() {
        // A second call returns null until setAdnDataMap stores new data.
        Map<String, JSONArray> value = this.adnDataMap;
        this.adnDataMap = null;
        return value;
    }

    /**
     * The values 0 and 1 here differ from the scene values 1 and 2 that isFetchScene and
     * isDemandScene test.
     */
    public @interface TaskMode {
        int MODE_FETCH = 0;
        int MODE_DEMAND = 1;
    }
}
