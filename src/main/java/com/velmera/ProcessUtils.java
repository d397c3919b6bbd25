package com.velmera;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.velmera.adx.model.AndroidAppProcess;
import com.velmera.adx.model.AndroidProcess;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Utility class to retrieve live <code>AndroidProcess</code>es information from the "/proc"
 * virtual file system.
 */
public class ProcessUtils {
    /**
     * Static helpers only; the constructor throws so that even reflective instantiation fails.
     */
    private ProcessUtils() {
        throw new AssertionError("no instances");
    }

    /**
     * Retrieve a list of <code>AndroidAppProcess</code>es (i.e. located under
     * "/proc/&lt;pid&gt;" with &lt;pid&gt; being an integer).
     *
     * @return A list of <code>AndroidAppProcess</code>es
     */
    public static List<AndroidAppProcess> listAppProcesses() {
        // Tries every numeric directory under /proc. Entries that throw
        // NotAndroidAppProcessException or IOException are dropped silently, so the list may be
        // empty.
        List<AndroidAppProcess> processes = new ArrayList<>();

        File[] files = new File("/proc").listFiles();

        for (File file : files) {
            // We only care about files having a numeric name (i.e. pid)
            if (!file.isDirectory()) {
                continue;
            }

            int pid;
            try {
                pid = Integer.parseInt(file.getName());
            } catch (NumberFormatException e) {
                continue; // Not a pid so not interesting here
            }

            try {
                processes.add(new AndroidAppProcess(pid));
            } catch (AndroidAppProcess.NotAndroidAppProcessException | IOException e) {
                // If we failed to retrieve a process we either don't care about it or we can't have
                // access to it anyway, hence, just skip it and carry on with the rest
            }
        }

        return processes;
    }

    /**
     * Retrieve a list of <code>AndroidProcess</code>es (i.e. located under "/proc/&lt;pid&gt;"
     * with &lt;pid&gt; being an integer).
     *
     * @return A list of <code>AndroidProcess</code>es
     */
    public static List<AndroidProcess> listProcesses() {
        // Same scan as listAppProcesses, but any process is kept, not only app processes. Only an
        // IOException drops an entry.
        List<AndroidProcess> processes = new ArrayList<>();

        File[] files = new File("/proc").listFiles();

        for (File file : files) {
            // We only care about files having a numeric name (i.e. pid)
            if (!file.isDirectory()) {
                continue;
            }

            int pid;
            try {
                pid = Integer.parseInt(file.getName());
            } catch (NumberFormatException e) {
                continue; // Not a pid so not interesting here
            }

            try {
                AndroidProcess process = new AndroidProcess(pid);
                processes.add(process);
            } catch (IOException e) {
                // If we failed to retrieve a process we either don't care about it or we can't have
                // access to it anyway, hence, just skip it and carry on with the rest
            }
        }

        return processes;
    }

    /**
     * True only if this process's own pid is in the app-process list with foreground set. If its
     * entry could not be read, the result is false.
     */
    public static boolean isAppInForeground() {
        List<AndroidAppProcess> processes = listAppProcesses();
        int pid = android.os.Process.myPid();
        Iterator processIterator = processes.iterator();
        AndroidAppProcess process;
        // Advances until one entry matches both pid and foreground; running out of entries returns
        // false.
        do {
            if (!processIterator.hasNext()) {
                return false;
            }
            process = (AndroidAppProcess) processIterator.next();
        } while (process.pid != pid || !process.foreground);

        return true;
    }

    /**
     * Keeps foreground, non-system, main processes whose package has a launch intent.
     */
    public static List<AndroidAppProcess> listLaunchableAppProcesses(Context ctx) {
        List<AndroidAppProcess> processes = new ArrayList<>();

        File[] files = new File("/proc").listFiles();
        final PackageManager packageManager = ctx.getPackageManager();

        // Search for processes with a foreground UID
        for (File file : files) {
            // We only care about files having a numeric name (i.e. pid)
            if (!file.isDirectory()) {
                continue;
            }

            int pid;
            try {
                pid = Integer.parseInt(file.getName());
            } catch (NumberFormatException e) {
                continue; // Not a pid so not interesting here
            }

            try {
                AndroidAppProcess process = new AndroidAppProcess(pid);
                // Skip the process if it's not in the foreground or if it's associated
                // with one of Android's defined users
                final boolean isSystemApp = (process.uid >= 1000 && process.uid <= 9999);
                if (!process.foreground || isSystemApp) {
                    continue;
                }

                // A ':' marks a secondary process declared with android:process, so only each
                // package's main process is kept.
                if (process.name.contains(":")) {
                    continue;
                }

                final Intent launch = packageManager.getLaunchIntentForPackage(process.getPackageName());
                if (launch != null) {
                    processes.add(process);
                }
            } catch (AndroidAppProcess.NotAndroidAppProcessException | IOException e) {
                // If we failed to retrieve a process we either don't care about it or we can't have
                // access to it anyway, hence, just skip it and carry on with the rest
            }
        }
        return processes;
    }

    public static List<android.app.ActivityManager.RunningAppProcessInfo> listRunningAppProcesses(
            Context context) {
        // From API 22 up, the framework call reports only the caller's own processes, so the list
        // is rebuilt from /proc instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            final List<AndroidAppProcess> processes = listAppProcesses();
            final List<android.app.ActivityManager.RunningAppProcessInfo> processesFallback =
                    new ArrayList<>();
            for (AndroidAppProcess process : processes) {
                // Only name, pid and uid are filled; the package list passed is null.
                android.app.ActivityManager.RunningAppProcessInfo processInfo =
                        new android.app.ActivityManager.RunningAppProcessInfo(
                                process.name, process.pid, null);
                processInfo.uid = process.uid;
                processesFallback.add(processInfo);
            }
            return processesFallback;
        } else {
            final ActivityManager am =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            return am.getRunningAppProcesses();
        }
    }

    public interface BooleanCallback {
        void onResult(boolean yep);
    }

    /**
     * Filters /proc entries; the filters combine with AND. A null nameFilter matches every name.
     */
    public static class ProcessQueryBuilder {
        private int pid;

        private int parentPid;

        private String nameFilter;

        private boolean appOnly;

        {
            // -1 means "no filter" for both pids and is checked in query().
            pid = -1;
            parentPid = -1;
        }

        public ProcessQueryBuilder setPid(int pid) {
            this.pid = pid;
            return this;
        }

        public ProcessQueryBuilder setNameFilter(String nameFilter) {
            this.nameFilter = nameFilter;
            return this;
        }

        public ProcessQueryBuilder setAppOnly(boolean appOnly) {
            this.appOnly = appOnly;
            return this;
        }

        public ProcessQueryBuilder setParentPid(int parentPid) {
            this.parentPid = parentPid;
            return this;
        }

        public List<AndroidProcess> query() {
            List<AndroidProcess> processes = new ArrayList<>();

            File[] files = new File("/proc").listFiles();

            for (File file : files) {
                // We only care about files having a numeric name (i.e. pid)
                if (!file.isDirectory()) {
                    continue;
                }

                int tempPid;
                try {
                    tempPid = Integer.parseInt(file.getName());
                } catch (NumberFormatException e) {
                    continue; // Not a pid so not interesting here
                }

                // The pid filter runs before a process object is built, so non-matching pids are
                // never read.
                if (pid != -1 && tempPid != pid) continue;

                try {
                    AndroidProcess process;
                    if (appOnly) {
                        // With appOnly, non-app processes throw NotAndroidAppProcessException and
                        // are dropped in the catch.
                        process = new AndroidAppProcess(tempPid);
                    } else {
                        process = new AndroidProcess(tempPid);
                    }
                    // Substring match and case-sensitive, e.g. "sync" matches "com.foo:sync" but
                    // not "Sync".
                    if (nameFilter != null && !process.name.contains(nameFilter)) {
                        continue;
                    }
                    if (parentPid != -1 && process.stat().ppid() != parentPid) {
                        continue;
                    }
                    processes.add(process);
                } catch (AndroidAppProcess.NotAndroidAppProcessException | IOException e) {
                    // If we failed to retrieve a process we either don't care about it or we can't have
                    // access to it anyway, hence, just skip it and carry on with the rest
                }
            }

            return processes;
        }
    }

    /**
     * Orders processes by name, ignoring case.
     */
    public static final class ProcessNameComparator
            implements Comparator<AndroidProcess> {
        @Override
        public int compare(final AndroidProcess lhs, final AndroidProcess rhs) {
            return lhs.name.compareToIgnoreCase(rhs.name);
        }
    }
}
