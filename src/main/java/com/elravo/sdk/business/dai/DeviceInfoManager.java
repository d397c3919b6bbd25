package com.elravo.sdk.business.dai;

/**
 * The device's info and the store of pending stats.
 */
public class DeviceInfoManager {

    private static final DeviceInfoManager INSTANCE = new DeviceInfoManager();

    private final StatsDao statsDao = new StatsDao();
    private DeviceInfo2 deviceInfo;

    public static DeviceInfoManager getInstance() {
        return INSTANCE;
    }

    /**
     * Level 3 with 8 or more cores and 6 GB or more of memory, 1 with 4 or fewer cores or under
     * 3 GB, else 2.
     */
    public synchronized DeviceInfo2 getDeviceInfo() {
        if (deviceInfo == null) {
            int cores = Runtime.getRuntime().availableProcessors();
            long memory = 0;
            try {
                android.app.ActivityManager am = (android.app.ActivityManager)
                        com.elravo.sdk.business.engine.AdEngine.getApplicationContext()
                                .getSystemService(android.content.Context.ACTIVITY_SERVICE);
                android.app.ActivityManager.MemoryInfo info = new android.app.ActivityManager.MemoryInfo();
                am.getMemoryInfo(info);
                memory = info.totalMem;
            } catch (Throwable ignored) {
                // unknown memory counts as low
            }
            long gb = 1024L * 1024L * 1024L;
            int level;
            if (cores >= 8 && memory >= 6 * gb) {
                level = 3;
            } else if (cores <= 4 || memory < 3 * gb) {
                level = 1;
            } else {
                level = 2;
            }
            deviceInfo = new DeviceInfo2(level);
        }
        return deviceInfo;
    }

    public StatsDao getStatsDao() {
        return statsDao;
    }
}
