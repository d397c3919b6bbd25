/*
 * Holds pending HTTP requests and the worker threads that take them. enqueue stamps each request
 * with its queue, slot and a sequence number, then adds it to both an unbounded FIFO deque and a
 * priority queue. start replaces any running workers with threadCount new ones, each sharing both
 * queues and the delivery object, and stop calls a() on each. Cancel calls walk only the FIFO
 * deque.
 */
package com.velmera;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestQueue {

    //请求队列
    private final BlockingQueue<SlotPool<?>> pendingQueue;

    //请求执行消息队列
    private final BlockingQueue<SlotPool<?>> priorityQueue;

    //发送者
    private final ResponseFactory delivery;

    //请求处理对象数组
    private com.velmera.adx.util.http.rest.b[] workers;

    //请求序号
    private AtomicInteger sequence = new AtomicInteger();

    public RequestQueue(ResponseFactory delivery, int threadCount) {
        this.pendingQueue = new LinkedBlockingDeque<>();
        this.priorityQueue = new PriorityBlockingQueue<>();
        this.delivery = delivery;
        // The worker count is fixed here; a count of zero means start launches nothing.
        this.workers = new com.velmera.adx.util.http.rest.b[threadCount];
    }

    /**
     * 当前队列数
     * @return 队列数
     */
    public int pendingCount() {
        return pendingQueue.size();
    }

    /**
     * 取消队列中所有请求
     */
    public void cancelAll() {
        // The sweep holds the deque's monitor, so cancelAll and cancelByTag never run their loops
        // at the same time.
        synchronized (pendingQueue) {
            for (SlotPool<?> slotPool : pendingQueue) {
                slotPool.cancel();
            }
        }
    }

    public <T> void enqueue(int code, SlotPool<T> request, Slot<T> slot) {
        // A request already queued is logged and dropped, so it is never added twice to either
        // queue.
        if (request.inQueue()) {
            Logger2.warn("This request has been in the queue");
            return;
        }
        request.setQueue(pendingQueue);
        request.setSlot(code, slot);
        // Numbers start at 1 and increase across every enqueue call.
        request.setIndex(sequence.incrementAndGet());

        pendingQueue.add(request);
        // PriorityBlockingQueue without a comparator orders by the elements' own compareTo.
        priorityQueue.add(request);
    }


    public void cancelByTag(final Object label) {
        synchronized (pendingQueue) {
            for (SlotPool<?> slotPool : pendingQueue) {
                slotPool.cancelByTag(label);
            }
        }
    }

    public int priorityCount() {
        return priorityQueue.size();
    }

    public void start() {
        // Stopping first means a repeated start call does not leave the earlier workers alongside
        // the new ones.
        stop();
        for (int i = 0; i < workers.length; i++) {
            com.velmera.adx.util.http.rest.b x = new com.velmera.adx.util.http.rest.b(pendingQueue, priorityQueue, delivery);
            workers[i] = x;
            x.start();
        }
    }

    public void stop() {
        for (com.velmera.adx.util.http.rest.b x : workers) {
            if (x != null) {
                x.a();
            }
        }
    }
}
