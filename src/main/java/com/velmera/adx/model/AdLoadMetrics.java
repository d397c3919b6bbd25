/*
 * Records wall-clock milliseconds for the phases of one ad load and derives durations from them.
 * The constructor stamps the start, and markRequestStart, markResponse and markCallback stamp the
 * later phases; markCallback also stores the outcome. Each duration getter subtracts two stamps
 * and returns -1 while either is still 0. toString shows that -1 as N/A.
 */
package com.velmera.adx.model;

/**
 * 广告加载时间度量实体类
 * 用于记录广告请求的各个阶段时间
 */
public class AdLoadMetrics {

    /**
     * Has the same value as the -1 the duration getters return for a missing stamp.
     */
    public static final long TIME_NOT_RECORDED = -1L;

    /**
     * 加载结果类型枚举
     */
    public enum ResultType {
        SUCCESS,           // 加载成功
        NO_FILL,           // 无填充
        TIMEOUT,           // 超时
        ERROR              // 错误
    }

    private String requestId;              // 请求ID
    private long loadStartTime;            // loadAdv开始时间
    private long requestStartTime;         // 请求开始时间
    private long responseTime;             // 收到响应时间
    private long callbackTime;             // 回调完成时间
    private boolean isFromCache;           // 是否来自缓存
    private long cacheOriginalTime;        // 缓存广告原始耗时（来自缓存时有效）
    private ResultType resultType;         // 结果类型
    private String errorMessage;           // 错误信息

    /**
     * Total duration counts from object creation, not from markRequestStart.
     */
    public AdLoadMetrics(String requestId) {
        this.requestId = requestId;
        this.loadStartTime = System.currentTimeMillis();
    }

    /**
     * 标记请求开始时间
     */
    public void markRequestStart() {
        // Each mark method overwrites its stamp, so repeated calls keep only the latest time.
        this.requestStartTime = System.currentTimeMillis();
    }

    /**
     * 标记响应时间
     */
    public void markResponse() {
        this.responseTime = System.currentTimeMillis();
    }

    /**
     * 标记回调时间
     */
    public void markCallback(ResultType resultType) {
        // Leaves errorMessage untouched, so a message set by an earlier two-argument call
        // survives.
        this.callbackTime = System.currentTimeMillis();
        this.resultType = resultType;
    }

    /**
     * 标记回调时间并记录错误信息
     */
    public void markCallback(ResultType resultType, String errorMessage) {
        this.callbackTime = System.currentTimeMillis();
        this.resultType = resultType;
        this.errorMessage = errorMessage;
    }

    /**
     * 设置缓存相关信息
     */
    public void setFromCache(boolean fromCache, long originalTime) {
        // originalTime is stored whatever fromCache is, and no duration getter or toString reads
        // it.
        this.isFromCache = fromCache;
        this.cacheOriginalTime = originalTime;
    }

    /**
     * 获取总耗时（从loadAdv到回调完成）
     * @return 耗时（毫秒），如果未完成返回-1
     */
    public long getTotalDuration() {
        // A stamp of 0 means the mark was never called, since long fields start at 0; e.g.
        // creation at 1000 and callback at 1450 gives 450.
        if (loadStartTime == 0 || callbackTime == 0) {
            return -1;
        }
        return callbackTime - loadStartTime;
    }

    /**
     * 获取请求耗时（从请求开始到收到响应）
     * @return 耗时（毫秒），如果未完成返回-1
     */
    public long getRequestDuration() {
        // Needs both markRequestStart and markResponse; if either was skipped, -1 is returned.
        if (requestStartTime == 0 || responseTime == 0) {
            return -1;
        }
        return responseTime - requestStartTime;
    }

    /**
     * 获取处理耗时（从收到响应到回调完成）
     * @return 耗时（毫秒），如果未完成返回-1
     */
    public long getProcessDuration() {
        // Measured from the response stamp, so a load that never called markResponse reports -1
        // here even after its callback.
        if (responseTime == 0 || callbackTime == 0) {
            return -1;
        }
        return callbackTime - responseTime;
    }

    public String getRequestId() {
        return requestId;
    }

    public long getLoadStartTime() {
        return loadStartTime;
    }

    public long getRequestStartTime() {
        return requestStartTime;
    }

    public long getResponseTime() {
        return responseTime;
    }

    public long getCallbackTime() {
        return callbackTime;
    }

    public boolean isFromCache() {
        return isFromCache;
    }

    public long getCacheOriginalTime() {
        return cacheOriginalTime;
    }

    public ResultType getResultType() {
        return resultType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AdLoadMetrics{");
        sb.append("requestId='").append(requestId).append('\'');
        sb.append(", resultType=").append(resultType);

        // 总耗时
        long totalDuration = getTotalDuration();
        // A -1 is printed as N/A; 450 becomes 450ms.
        sb.append(", totalDuration=").append(totalDuration == -1 ? "N/A" : totalDuration + "ms");

        // 请求耗时
        long requestDuration = getRequestDuration();
        sb.append(", requestDuration=").append(requestDuration == -1 ? "N/A" : requestDuration + "ms");

        // 处理耗时
        long processDuration = getProcessDuration();
        sb.append(", processDuration=").append(processDuration == -1 ? "N/A" : processDuration + "ms");

        sb.append(", isFromCache=").append(isFromCache);

        // Only present after the two-argument markCallback stored a non-null message.
        if (errorMessage != null) {
            sb.append(", error=").append(errorMessage);
        }

        sb.append('}');
        return sb.toString();
    }
}
