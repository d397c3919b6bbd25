package com.velmera.adx.core.risk;

/**
 * One shared instance whose native checks come from the velmera_risk library. The return codes are
 * passed through to the report unchanged.
 */
public final class RiskChecker {

    public static final RiskChecker INSTANCE = new RiskChecker();

    static {
        // Runs once when the class is initialized. Natives bind on their first call, not when
        // INSTANCE is built. Without the library each native call throws UnsatisfiedLinkError,
        // which the reporter's sections catch.
        try {
            System.loadLibrary("velmera_risk");
        } catch (Throwable e) {
            System.err.println(e.getMessage());
        }
    }

    private RiskChecker() {
    }

    public native boolean bluetoothCheck();

    public native int inlineCheck();

    public native int pltCheck();

    public native int xhookCheck();

    public native int substrateCheck();

    public native int packageCheck();

    public native int moreOpenCheck();

    public native int fileCheck();

    public native boolean thermalCheck();

    public native boolean buildCheck();

    public native boolean specialFilesEmulatorCheck();

    public native int tracerPidCheck();

    public native int getApiVersion();

    public native int getArch();

    public native String getMapsArch();

    public native String rootCheck();
}
