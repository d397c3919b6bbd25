/*
 * Defines the upload hook that the scheduler calls for each SDK type. Each callback carries a
 * status flag that the scheduler moves between IDLE, RUNNING and NONE, and the subclass reports
 * each batch's outcome through LogCallbackInfo.
 */
package com.velmera.common.log.scheduler;

import com.velmera.ThreadPriority;
import com.velmera.media.AdLog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public abstract class LogCallback {

    public enum TaskStatus {
        /** 空闲状态 */
        IDLE,
        /** 上传中，运行状态 */
        RUNNING,
        /** 空状态 （检测到数据库中的内容为空，首次数据入库后，需要切换为IDLE状态，并重新开启本次Scheduler执行上传） **/
        NONE,
    }

    /**
     * 定时任务的执行状态
     */
    AtomicReference<TaskStatus> taskStatus = new AtomicReference<>(TaskStatus.IDLE);

    /**
     * 上报回执信息
     */
    public interface LogCallbackInfo {

        void onSuccess(final List<AdLog> logs);

        /**
         * If a subclass never calls either method for a scheduled batch, its status stays RUNNING
         * and later scheduler ticks skip that SDK type.
         */
        void onFailure();

    }

    /**
     * 上报回调方法
     * @param logs 上报的日志
     * @param callbackInfo 回调的监听器
     */
    public abstract void onLogCallback(final List<AdLog> logs, ThreadPriority priority, final LogCallbackInfo callbackInfo);

}
