/*
 * A one-shot result holder that one thread fills with either a value or an error while other
 * threads block on it under a shared monitor. The three atomic fields change only while lock is
 * held, and the first of complete or completeExceptionally wins; later calls return false and
 * change nothing. Each chaining method submits a task to one shared cached pool, and that task
 * blocks in get() on the source before completing a new future. Every pending stage therefore
 * holds a pool thread until its source finishes. supplyAsync and runAsync start a chain by running
 * work on the same pool.
 */
package com.raldatro.quote.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * 兼容性Future实现
 */
public class CompatibleFuture<T> {
    
    // 静态线程池
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    
    // 静态主线程Handler
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    
    /**
     * Holds the value only when the future completed normally; null is a valid completed value, so
     * completion is read from completed and not from this field.
     */
    private final AtomicReference<T> result = new AtomicReference<>();
    /**
     * Non-null exactly when the future completed exceptionally; get uses it to decide between
     * throwing and returning.
     */
    private final AtomicReference<Throwable> exception = new AtomicReference<>();
    /**
     * Set to true once, inside lock, by whichever completion call runs first.
     */
    private final AtomicBoolean completed = new AtomicBoolean(false);
    /**
     * Every write to the three fields and every wait happens while this monitor is held, so a
     * waiter cannot miss the notifyAll.
     */
    private final Object lock = new Object();
    
    /**
     * 创建一个已完成的Future
     */
    public static <U> CompatibleFuture<U> completedFuture(U value) {
        CompatibleFuture<U> future = new CompatibleFuture<>();
        future.complete(value);
        return future;
    }
    
    /**
     * 完成Future
     */
    public boolean complete(T value) {
        // The check and both writes share the lock, so two racing callers cannot both return true.
        synchronized (lock) {
            if (completed.get()) {
                return false;
            }
            result.set(value);
            completed.set(true);
            lock.notifyAll();
            return true;
        }
    }
    
    /**
     * 完成异常状态
     */
    public boolean completeExceptionally(Throwable ex) {
        synchronized (lock) {
            if (completed.get()) {
                return false;
            }
            exception.set(ex);
            completed.set(true);
            lock.notifyAll();
            return true;
        }
    }
    
    /**
     * 获取结果（阻塞）
     */
    public T get() throws Exception {
        synchronized (lock) {
            // The loop rechecks after each wakeup, so a wait that returns before completion simply
            // waits again.
            while (!completed.get()) {
                lock.wait();
            }
            
            Throwable ex = exception.get();
            if (ex != null) {
                // An Exception is rethrown as it is; any other Throwable, such as an Error, is
                // wrapped in a new Exception.
                if (ex instanceof Exception) {
                    throw (Exception) ex;
                }
                throw new Exception(ex);
            }
            
            return result.get();
        }
    }
    
    /**
     * 获取结果（带超时）
     */
    public T get(long timeout, TimeUnit unit) throws Exception {
        synchronized (lock) {
            if (!completed.get()) {
                // Waits once for at most the whole timeout; a zero timeout converts to wait(0),
                // which blocks until notified rather than returning at once.
                lock.wait(unit.toMillis(timeout));
            }
            
            // Still incomplete after the single wait ends, so a plain Exception with the message
            // Timeout is thrown.
            if (!completed.get()) {
                throw new Exception("Timeout");
            }
            
            Throwable ex = exception.get();
            if (ex != null) {
                if (ex instanceof Exception) {
                    throw (Exception) ex;
                }
                throw new Exception(ex);
            }
            
            return result.get();
        }
    }
    
    /**
     * 检查是否完成
     */
    public boolean isDone() {
        return completed.get();
    }
    
    /**
     * 当完成时执行操作
     */
    public CompatibleFuture<Void> thenRun(Runnable action) {
        CompatibleFuture<Void> future = new CompatibleFuture<>();
        // The source's value is read only to wait for it. If the source failed, the action is
        // skipped and the same exception completes the returned future.
        EXECUTOR.execute(() -> {
            try {
                T result = get();
                action.run();
                future.complete(null);
            } catch (Exception e) {
                future.completeExceptionally(e);
            }
        });
        return future;
    }
    
    /**
     * 当完成时接受结果并执行操作
     */
    public CompatibleFuture<Void> thenAccept(Consumer<? super T> action) {
        CompatibleFuture<Void> future = new CompatibleFuture<>();
        // The action runs on the pool thread, not the caller's; an exception thrown by the action
        // also fails the returned future.
        EXECUTOR.execute(() -> {
            try {
                T result = get();
                action.accept(result);
                future.complete(null);
            } catch (Exception e) {
                future.completeExceptionally(e);
            }
        });
        return future;
    }
    
    /**
     * 当完成时转换结果
     */
    public <U> CompatibleFuture<U> thenApply(Function<? super T, ? extends U> fn) {
        CompatibleFuture<U> future = new CompatibleFuture<>();
        // For example, a source holding 4 and fn x -> x * 2 yield a future holding 8; a failure in
        // either the source or fn fails the result.
        EXECUTOR.execute(() -> {
            try {
                T result = get();
                U transformed = fn.apply(result);
                future.complete(transformed);
            } catch (Exception e) {
                future.completeExceptionally(e);
            }
        });
        return future;
    }
    
    /**
     * 当异常时处理
     */
    public CompatibleFuture<T> exceptionally(Function<Throwable, ? extends T> fn) {
        CompatibleFuture<T> future = new CompatibleFuture<>();
        // A successful source value passes through unchanged. fn is applied only on failure, and
        // it receives whatever get threw, which wraps any non-Exception Throwable.
        EXECUTOR.execute(() -> {
            try {
                T result = get();
                future.complete(result);
            } catch (Exception e) {
                try {
                    T recovered = fn.apply(e);
                    future.complete(recovered);
                } catch (Exception ex) {
                    future.completeExceptionally(ex);
                }
            }
        });
        return future;
    }
    
    /**
     * 等待所有Future完成
     */
    public static CompatibleFuture<Void> allOf(CompatibleFuture<?>... futures) {
        CompatibleFuture<Void> result = new CompatibleFuture<>();
        
        // With no inputs the result completes immediately, with no pool task.
        if (futures.length == 0) {
            result.complete(null);
            return result;
        }
        
        EXECUTOR.execute(() -> {
            try {
                // Waits on the futures in array order and stops at the first that fails; that
                // exception fails the result and the remaining futures are not checked.
                for (CompatibleFuture<?> future : futures) {
                    future.get();
                }
                result.complete(null);
            } catch (Exception e) {
                result.completeExceptionally(e);
            }
        });
        
        return result;
    }
    
    /**
     * 在主线程执行
     */
    public CompatibleFuture<T> onMainThread(Consumer<? super T> action) {
        // Returns this rather than a new future. If the source fails, the action is never posted
        // and nothing reports it.
        EXECUTOR.execute(() -> {
            try {
                T result = get();
                // The value is captured first; the action then runs later on the main looper's
                // thread.
                MAIN_HANDLER.post(() -> action.accept(result));
            } catch (Exception e) {
                // 静默处理异常
            }
        });
        return this;
    }
    
    /**
     * 异步执行Callable
     */
    public static <U> CompatibleFuture<U> supplyAsync(Callable<U> supplier) {
        CompatibleFuture<U> future = new CompatibleFuture<>();
        // The callable runs on a pool thread; its return value or checked exception becomes this
        // future's outcome.
        EXECUTOR.execute(() -> {
            try {
                U result = supplier.call();
                future.complete(result);
            } catch (Exception e) {
                future.completeExceptionally(e);
            }
        });
        return future;
    }
    
    /**
     * 异步执行Runnable
     */
    public static CompatibleFuture<Void> runAsync(Runnable runnable) {
        CompatibleFuture<Void> future = new CompatibleFuture<>();
        EXECUTOR.execute(() -> {
            try {
                // Only Exception is caught here, so an Error thrown by the runnable leaves the
                // returned future incomplete.
                runnable.run();
                future.complete(null);
            } catch (Exception e) {
                future.completeExceptionally(e);
            }
        });
        return future;
    }
}
