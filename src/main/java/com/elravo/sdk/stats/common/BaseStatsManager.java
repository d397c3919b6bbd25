/*
 * Schedules saving and uploading of stats for a subclass: trySave and tryUpload either act at once
 * or post a single delayed message to a handler on the looper of the first calling thread. Both
 * save and upload go through a StatsUploadManager built in the constructor with the subclass's
 * uploader; subclasses supply that uploader, the save body and the log tag.
 */
package com.elravo.sdk.stats.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elravo.baseutil.LogUtil;
import com.elravo.baseutil.StringUtils;
import com.elravo.sdk.business.engine.AdEngine;

public abstract class BaseStatsManager {
    private static final int MSG_SAVE = 1001;
    private static final int MSG_UPLOAD = 1002;
    protected static final String TAG = "d";
    private long lastSaveMs;
    private long lastUploadMs;

    protected AdEngine engine;
    protected StatsUploader uploader;
    protected StatsConfig config;
    protected MessageHandler handler;
    private StatsUploadManager dataManager;

    public BaseStatsManager(AdEngine pEngine, StatsConfig pConfig) {
        engine = pEngine;
        config = pConfig;
        // createUploader runs during this constructor, before subclass field initializers, so it
        // must not depend on subclass fields.
        dataManager = new StatsUploadManager(engine, config, createUploader());
    }

    public abstract void start();

    protected abstract StatsUploader createUploader();

    protected abstract void onSave();

    protected abstract boolean isSaveNeeded();

    protected abstract String getLogTag();

    protected void trySave() {
        // Saves now when the last save is more than saveIntervalMs old or the subclass asks;
        // before any save lastSaveMs is 0, so a first call only schedules. E.g. with interval
        // 60000 and a last save 70 s ago, it drops the queued message and saves immediately.
        if ((lastSaveMs > 0 && System.currentTimeMillis() - lastSaveMs > config.getSaveIntervalMs())
                || isSaveNeeded()) {
            getHandler().removeMessages(MSG_SAVE);
            doSave();
        } else if (!getHandler().hasMessages(MSG_SAVE)) {
            getHandler().sendEmptyMessageDelayed(MSG_SAVE, config.getSaveIntervalMs());
        }
    }

    private void doSave() {
        lastSaveMs = System.currentTimeMillis();
        onSave();
    }

    protected boolean saveData(String pData) {
        LogUtil.d("Noah-Perf", getLogTag(), "doSaveData");
        if (StringUtils.isEmpty(pData)) {
            // Empty data counts as saved without touching disk.
            return true;
        }
        return dataManager.saveData(pData);
    }

    protected void tryUpload() {
        // Unlike trySave there is no forced path, so the first upload always comes from the
        // delayed message.
        if (lastUploadMs > 0 && System.currentTimeMillis() - lastUploadMs > config.getUploadIntervalMs()) {
            getHandler().removeMessages(MSG_UPLOAD);
            doUpload();
        } else if (!getHandler().hasMessages(MSG_UPLOAD)) {
            getHandler().sendEmptyMessageDelayed(MSG_UPLOAD, config.getUploadIntervalMs());
        }
    }

    protected void doUpload() {
        LogUtil.d("Noah-Perf", getLogTag(), "upload data");
        dataManager.upload();
        lastUploadMs = System.currentTimeMillis();
    }

    private MessageHandler getHandler() {
        if (handler == null) {
            handler = new MessageHandler();
        }
        return handler;
    }

    private class MessageHandler extends Handler {
        public MessageHandler() {
            super(Looper.myLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (MSG_SAVE == msg.what) {
                doSave();
            } else if (MSG_UPLOAD == msg.what) {
                doUpload();
            }
        }
    }
}
