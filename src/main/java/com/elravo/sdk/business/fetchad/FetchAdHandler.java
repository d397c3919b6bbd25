package com.elravo.sdk.business.fetchad;

import com.elravo.api.AdError;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.engine.AdTaskQueue;
import com.elravo.sdk.business.engine.FetchConfigComponent;
import com.elravo.sdk.service.ServiceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs one request from start to callback: the request waits behind an earlier one of the same
 * slot and caller type, gets its slot config, fetches its ads, and hands the result to the task,
 * which calls the caller back once. The rule engine's data hears of the request and its result.
 */
public class FetchAdHandler implements FetchAdListener, FetchConfigComponent.ConfigListener {

    private static final AdTaskQueue taskQueue = new AdTaskQueue();
    private static final List<AdRequestTask> waitingTasks = new ArrayList<>();

    private final AdRequestTask task;

    public FetchAdHandler(AdRequestTask task) {
        this.task = task;
        task.setFetchAdHandler(this);
    }

    /**
     * Starts the request now, or once the earlier requests of its queue have finished.
     */
    public void fetch() {
        task.recordEvent(1);
        taskQueue.enqueue(task);
        synchronized (waitingTasks) {
            if (!task.isSkipQueue() && taskQueue.hasPendingHead(task)) {
                task.logInfo("fetch: waits behind %s", taskQueue.peekHead(task));
                waitingTasks.add(task);
                return;
            }
        }
        start();
    }

    private void start() {
        FetchAdCounter.getInstance().recordRequest(task);
        new FetchConfigComponent().fetchConfig(task, this);
    }

    @Override
    public void onSuccess(AdRequestTask task, String appKey, String slotKey) {
        if (ServiceManager.getRuleEngineService() != null) {
            ServiceManager.getRuleEngineService().onAdAppRequest(task);
        }
        new SlotFetchAdExecutor(task, this).execute();
    }

    @Override
    public void onFail(AdRequestTask task, String failMsg) {
        onAdFetchFailed(task, new AdError(AdError.ERROR_CODE_INVALID_REQUEST, "config fetch failed: " + failMsg));
    }

    @Override
    public void onAdFetched(AdRequestTask task, List<AdnAdapter> adapters) {
        finish();
        notifyRuleEngine(adapters);
        task.onAdLoaded(adapters);
    }

    @Override
    public void onAdFetchFailed(AdRequestTask task, AdError error) {
        finish();
        notifyRuleEngine(Collections.<AdnAdapter>emptyList());
        task.onAdError(error);
    }

    /**
     * Tells the rule engine's data what the request got (nothing when it failed).
     */
    private void notifyRuleEngine(List<AdnAdapter> adapters) {
        if (ServiceManager.getRuleEngineService() != null) {
            ServiceManager.getRuleEngineService().onAdLoaded(task, adapters);
        }
    }

    /**
     * Leaves the queue and starts the next waiting request that is now at its queue's head.
     */
    private void finish() {
        task.setFinished(true);
        taskQueue.dequeue(task);
        List<AdRequestTask> ready = new ArrayList<>();
        synchronized (waitingTasks) {
            for (AdRequestTask waiting : new ArrayList<>(waitingTasks)) {
                if (!taskQueue.hasPendingHead(waiting)) {
                    waitingTasks.remove(waiting);
                    ready.add(waiting);
                }
            }
        }
        for (AdRequestTask next : ready) {
            FetchAdHandler handler = next.getFetchAdHandler();
            if (handler != null) {
                handler.start();
            }
        }
    }
}
