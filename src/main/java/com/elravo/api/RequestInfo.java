/*
 * Holds one ad request's settings as public fields that callers set and read directly, with no
 * checks. Of the map fields, only externalContextInfo and commonParams start as empty maps. The
 * other maps and all the lists stay null until set. The request count and the common parameters
 * have small accessors that apply defaults.
 */
package com.elravo.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the host asks of one ad request. The engine reads these fields while it runs the request.
 */
public class RequestInfo {
    public String sceneName;
    public AdScene scene;
    public String channel;
    public String requestAppKey;
    public long appSessionId;
    public Map<String, String> appParams;
    public Map<String, String> paramsForIFlow;
    public Map<String, String> extraRequestInfoForStats;
    public Map<String, Object> externalContextInfo = new HashMap<>();
    public Map<String, Object> commonParams = new HashMap<>();
    public List<Integer> includeAdTypes;
    public List<Integer> specifyAdnList;
    public List<String> queryRewardSlots;
    public IAdTaskEventListener taskEventListener;
    public ICustomAdnLevelDelegate levelCreateDelegate;

    public int trafficType;
    public String trafficInfo;
    public int demandAdnId;
    public boolean demandRerankCache;
    public boolean useRerankCacheMediation;
    public int templatesMergeNum;
    public int admSplashSwitch;
    public int enableConcurrentLoadDefault;
    public long sdkTaskTimeOut;
    public boolean mustCallbackOnMainThread;
    public boolean enableRespAsync;
    public Boolean needShowAdChoice;
    public boolean forbidSplashShakeStyle;
    public boolean enableIflowSlitherControl;
    public boolean enableAsyncQueryReward;
    public boolean enableRewardCombine;
    public boolean enableRewardAlone;
    public boolean enableRecycleAdOnDestroy;
    public int recycleAdOnDestroyInterval;
    public int recycleAdOnDestroyRefreshGap;
    public boolean appEnableSlidClick;
    public boolean appEnableExtendClick;
    public boolean appEnablePersonalized;
    public boolean splashAlreadyTimeout;
    public boolean splashSyncSuceess;
    public long splashMaxLimit;
    public String debugFetchConfigUrl;
    public String debugFetchConfigRealTimeUrl;

    /** Number of ads asked for; a custom count set by the engine wins. */
    public int requestCount = 1;
    /**
     * Negative one means no custom count. Any value of zero or below leaves requestCount in
     * charge.
     */
    private int customAdnRequestCount = -1;

    /**
     * A positive custom count wins outright; otherwise requestCount is raised to at least 1. So
     * requestCount 0 with no custom count gives 1, and a custom count of 3 gives 3 whatever
     * requestCount holds.
     */
    public int getRequestCount() {
        return customAdnRequestCount > 0 ? customAdnRequestCount : Math.max(requestCount, 1);
    }

    public void setCustomAdnRequestCount(int count) {
        this.customAdnRequestCount = count;
    }

    /**
     * Returns the default when commonParams is null, and also when the key is missing or maps to
     * null.
     */
    public Object getCommonParam(String key, Object defaultValue) {
        Object value = commonParams != null ? commonParams.get(key) : null;
        return value != null ? value : defaultValue;
    }
}
