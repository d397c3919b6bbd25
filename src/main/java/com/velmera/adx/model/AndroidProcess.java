package com.velmera.adx.model;

import java.io.IOException;

/**
 * A process read from /proc/&lt;pid&gt;: its name is the command line (or, when that is empty, the
 * name in /proc/&lt;pid&gt;/stat).
 */
public class AndroidProcess {
    public final String name;
    public final int pid;

    public AndroidProcess(int pid) throws IOException {
        this.pid = pid;
        this.name = getProcessName(pid);
    }

    static String getProcessName(int pid) throws IOException {
        String cmdline = null;
        try {
            cmdline = ProcFile.readFile(String.format("/proc/%d/cmdline", pid)).trim();
        } catch (IOException ignored) {
        }
        if (cmdline != null) {
            int nul = cmdline.indexOf('\0');
            if (nul >= 0) cmdline = cmdline.substring(0, nul);
        }
        if (cmdline == null || cmdline.isEmpty()) {
            String stat = stat(pid);
            int open = stat.indexOf('('), close = stat.lastIndexOf(')');
            return open >= 0 && close > open ? stat.substring(open + 1, close) : stat;
        }
        return cmdline;
    }

    static String stat(int pid) throws IOException {
        return new ProcFile(String.format("/proc/%d/stat", pid)).content;
    }

    /**
     * The text of /proc/&lt;pid&gt;/stat.
     */
    public Stat stat() throws IOException {
        return new Stat(stat(pid));
    }

    /** The fields of /proc/&lt;pid&gt;/stat that callers read. */
    public static final class Stat {
        public final String content;

        Stat(String content) {
            this.content = content;
        }

        /** The parent pid: the second field after the ")" that closes the name. */
        public int ppid() {
            String[] f = content.substring(content.lastIndexOf(')') + 2).trim().split("\\s+");
            return Integer.parseInt(f[1]);
        }
    }
}
