package com.velmera.adx.model;

import java.io.IOException;

/**
 * An app process: its name looks like a package name and its cgroup gives the uid. It is in the
 * foreground unless its cpu cgroup is the background group.
 */
public class AndroidAppProcess extends AndroidProcess {
    public final boolean foreground;
    public final int uid;

    public AndroidAppProcess(int pid) throws IOException, NotAndroidAppProcessException {
        super(pid);
        if (name == null || !name.matches("^([\\p{L}]{1}[\\p{L}\\p{N}_]*[\\.:])*[\\p{L}][\\p{L}\\p{N}_]*$")) {
            throw new NotAndroidAppProcessException(pid);
        }
        String cgroup = ProcFile.readFile(String.format("/proc/%d/cgroup", pid));
        String cpu = null, cpuacct = null;
        for (String line : cgroup.split("\n")) {
            String[] parts = line.split(":", 3);
            if (parts.length < 3) continue;
            if (parts[1].contains("cpuacct")) cpuacct = parts[2];
            else if (parts[1].contains("cpu")) cpu = parts[2];
        }
        if (cpuacct == null || !cpuacct.contains("uid_")) {
            throw new NotAndroidAppProcessException(pid);
        }
        foreground = cpu == null || !cpu.contains("bg_non_interactive");
        String uidPart = cpuacct.substring(cpuacct.indexOf("uid_") + 4);
        int slash = uidPart.indexOf('/');
        uid = Integer.parseInt(slash >= 0 ? uidPart.substring(0, slash) : uidPart);
    }

    /**
     * The package: the process name up to a ':' (secondary processes).
     */
    public String getPackageName() {
        int colon = name.indexOf(':');
        return colon >= 0 ? name.substring(0, colon) : name;
    }

    public static final class NotAndroidAppProcessException extends Exception {
        public NotAndroidAppProcessException(int pid) {
            super(String.format("The process %d does not belong to any application", pid));
        }
    }
}
