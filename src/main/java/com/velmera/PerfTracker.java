/*
 * Singleton stopwatch that logs one timed run at a time. start resets the lap log, each lap
 * appends the time since the previous mark, and stop appends the total, updates a running average
 * over all runs and writes one debug line. All state lives on the single instance, so runs that
 * overlap overwrite each other.
 */
package com.velmera;

import android.util.Log;

import java.text.DecimalFormat;

public class PerfTracker {

    private static volatile PerfTracker instance;

    public static PerfTracker getInstance() {
        if(instance == null) {
            synchronized (PerfTracker.class) {
                if(instance == null) {
                    instance = new PerfTracker();
                }
            }
        }
        return instance;
    }

    private String tag;

    private StringBuilder log;

    private String name;
    private long startTime;
    private long lastLapTime;

    private long count;
    private long totalTime;
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");

    public void start(String tag, String name) {
        this.tag = tag;
        this.name = name;
        startTime = lastLapTime = System.currentTimeMillis();
        log = new StringBuilder();
    }

    /**
     * Does nothing unless start has run since the last stop. Example: laps at 120 ms and 300 ms
     * after start log a:120ms, b:180ms.
     */
    public void lap(String name) {
        if(log != null) {
            long now = System.currentTimeMillis();
            long lapTime = now - this.lastLapTime;
            this.lastLapTime = now;
            if(log.length() > 0) {
                log.append(", ");
            }
            log.append(name).append(":").append(lapTime).append("ms");
        }
    }

    public void stop(String result) {
        if(log != null) {
            long now = System.currentTimeMillis();
            long totalTime = now - startTime;
            if(log.length() > 0) {
                log.append(". ");
            }
            String use_time = "useTime";
            log.append(use_time).append("=").append(totalTime).append("ms");

            // Resets the count and the summed time when either would pass Long.MAX_VALUE, so the
            // average restarts instead of wrapping.
            boolean overflow = false;
            if(Long.MAX_VALUE - count < 1) {
                overflow = true;
            } else if(Long.MAX_VALUE - this.totalTime < totalTime) {
                overflow = true;
            }
            if(overflow) {
                count = 0;
                this.totalTime = 0;
            }
            count++;
            this.totalTime += totalTime;

            String average = "average";
            // The average is the summed time over the count, so runs of 100 and 150 ms log 125.
            // Nulling log makes a repeated stop do nothing.
            Log.d(tag, TextJoiner.join(name, " - ", log.toString(), ", ", average, "=", decimalFormat.format((double) this.totalTime / count), "ms", " - ", result));
            log = null;
        }
    }

}
