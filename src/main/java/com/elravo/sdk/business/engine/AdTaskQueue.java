/*
 * Keeps one FIFO queue of waiting tasks per slot key and caller type, so tasks for the same slot
 * and caller are served in arrival order. Tasks are added with enqueue, checked against the head
 * with peekHead or hasPendingHead, and removed with dequeue; each method that touches the map is
 * synchronized on the queue object.
 */
package com.elravo.sdk.business.engine;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class AdTaskQueue {

    private final Map<String, Queue<AdRequestTask>> queueMap = new HashMap<>();


    /**
     * E.g. slot home with caller type 1 gives home-1; the slot key is read at each call.
     */
    private String buildQueueKey(AdRequestTask params) {
        return params.getSlotKey() + "-" + params.getAdCallerType();
    }

    public synchronized void enqueue(AdRequestTask params) {
        final String key = buildQueueKey(params);
        Queue<AdRequestTask> paramsQueue = queueMap.get(key);
        if (paramsQueue == null) {
            paramsQueue = new LinkedBlockingQueue<AdRequestTask>();
            queueMap.put(key, paramsQueue);
        }

        // A task already present or marked skipQueue is not added, though its queue is still
        // created.
        if (!paramsQueue.contains(params) && !params.isSkipQueue()) {
            paramsQueue.offer(params);
        }
    }

    /**
     * 查询 同 sceneType的 非当前的 params
     */
    public synchronized boolean hasOtherSameScene(AdRequestTask params) {
        final String key = buildQueueKey(params);
        int sceneType = params.getAdSceneType();
        boolean flag = false;
        final Queue<AdRequestTask> paramsQueue = queueMap.get(key);
        if (paramsQueue != null) {
            for (AdRequestTask p : paramsQueue) {
                if (params == p) {
                    continue;
                }

                if (p.getAdSceneType() == sceneType) {
                    flag = true;
                    break;
                }
            }
        }

        return flag;
    }

    /**
     * True whenever params is not the head, including when its queue is empty or it was never
     * added.
     */
    public boolean hasPendingHead(AdRequestTask params) {
        return peekHead(params) != params;
    }

    public synchronized AdRequestTask peekHead(AdRequestTask params) {
        final String key = buildQueueKey(params);
        final Queue<AdRequestTask> paramsQueue = queueMap.get(key);
        return paramsQueue != null ? paramsQueue.peek() : null;
    }

    public synchronized void dequeue(AdRequestTask params) {
        String key = buildQueueKey(params);
        Queue<AdRequestTask> paramsQueue = queueMap.get(key);
        if (paramsQueue != null) {
            paramsQueue.remove(params);
        }
    }
}
