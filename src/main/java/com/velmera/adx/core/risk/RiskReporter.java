/*
 * Builds a device risk report: the Builder gathers five on/off flags, and run creates a
 * RiskReporter and calls report on the caller's thread. report adds one nested JSONObject per
 * enabled section to a single result and always hands it to the callback. Each section builder
 * catches Throwable, such as UnsatisfiedLinkError from RiskChecker natives, so one failing check
 * cuts its section short at that key but keeps the keys already added and never stops later
 * sections.
 */
package com.velmera.adx.core.risk;

import android.content.Context;

import com.velmera.AccessibilityChecker;
import com.velmera.DebugChecker;
import com.velmera.EmulatorDetector;
import com.velmera.HookDetector;
import com.velmera.MoreOpenDetector;
import com.velmera.adx.core.risk.manager.root.RootDetector;

import org.json.JSONObject;

public class RiskReporter {
    public interface ResultCallback {
        /**
         * Called once per run, before run returns; the object holds only enabled sections, so it
         * is empty when no flag is set.
         */
        void onResult(JSONObject result);
    }

    /**
     * Handed unchanged to the checks that take a Context.
     */
    private final Context context;
    private final ResultCallback callback;
    /**
     * These option fields hold the Builder's own instances, not copies; report reads them during
     * run, so setter calls made later affect only later runs.
     */
    private final EmulatorOption emulatorOption;
    private final HookOption hookOption;
    private final RootOption rootOption;
    private final MoreOpenOption moreOpenOption;
    private final DebugOption debugOption;

    private RiskReporter(Context context,
                         EmulatorOption emulatorOption,
                         HookOption hookOption,
                         RootOption rootOption,
                         MoreOpenOption moreOpenOption,
                         DebugOption debugOption,
                         ResultCallback callback) {

        this.context = context;
        this.callback = callback;
        this.emulatorOption = emulatorOption;
        this.hookOption = hookOption;
        this.rootOption = rootOption;
        this.moreOpenOption = moreOpenOption;
        this.debugOption = debugOption;
    }

    /**
     * Keys are added in call order; if tracerPidCheck throws, the section keeps isOpenDebug,
     * debugVersionCheck and connectedCheck and lacks the rest.
     */
    private JSONObject buildDebugInfo() {
        JSONObject o = new JSONObject();
        try {
            o.put("isOpenDebug", DebugChecker.isAdbEnabled(context));
            o.put("debugVersionCheck", DebugChecker.isAppDebuggable(context));
            o.put("connectedCheck", DebugChecker.isDebuggerAttached());
            o.put("tracerPidCheck", RiskChecker.INSTANCE.tracerPidCheck());
            o.put("accessibilityService", AccessibilityChecker.checkAccessibilityService(context));
        } catch (Throwable e) {
            System.err.println(e.getMessage());
        }
        return o;
    }

    /**
     * Sections are added in a fixed order: emulator, root, hook, moreOpen, debug. Each builder
     * catches its own failures, so this catch only guards the put calls.
     */
    private void report() {
        JSONObject o = new JSONObject();
        try {
            if (this.emulatorOption.enabled) {
                o.put("emulatorCheck", this.buildEmulatorInfo());
            }
            if (this.rootOption.enabled) {
                o.put("rootCheck", this.buildRootInfo());
            }
            if (this.hookOption.enabled) {
                o.put("hookCheck", this.buildHookInfo());
            }
            if (this.moreOpenOption.enabled) {
                o.put("moreOpen", this.buildMoreOpenInfo());
            }
            if (this.debugOption.enabled) {
                o.put("debug", this.buildDebugInfo());
            }
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
        // Runs after the try, so the callback fires even if a put failed; callback must be
        // non-null or this throws NullPointerException.
        this.callback.onResult(o);
    }

    /**
     * Java-side emulator checks come first, so a missing native library still leaves those six
     * keys in the section.
     */
    private JSONObject buildEmulatorInfo() {
        JSONObject o = new JSONObject();
        try {
            o.put("buildCheck", EmulatorDetector.checkBuild());
            o.put("qemuCheck", EmulatorDetector.checkQemu());
            o.put("checkSystemProperty", EmulatorDetector.checkSystemProperty());
            o.put("checkCpuInfo", EmulatorDetector.checkCpuInfo());
            o.put("checkPipes", EmulatorDetector.checkPipes());
            o.put("deviceInfo", EmulatorDetector.getDeviceInfo());
            o.put("filesEmulatorCheckJni", RiskChecker.INSTANCE.specialFilesEmulatorCheck());
            o.put("thermalCheckJni", RiskChecker.INSTANCE.thermalCheck());
            o.put("buildCheckJni", RiskChecker.INSTANCE.buildCheck());
            o.put("bluetoothCheckJni", RiskChecker.INSTANCE.bluetoothCheck());
            // The three natives run left to right and are joined with "-": 30, 2 and "x" give
            // "30-2-x", and a null maps arch reads "null". If any of them throws, sysInfo is left
            // out.
            o.put("sysInfo", RiskChecker.INSTANCE.getApiVersion() + "-" + RiskChecker.INSTANCE.getArch() + "-" + RiskChecker.INSTANCE.getMapsArch());
        } catch (Throwable e) {
            System.err.println(e.getMessage());
        }
        return o;
    }


    /**
     * Native int codes are stored as returned; a link failure at packageCheck keeps only the four
     * Java-side keys.
     */
    private JSONObject buildHookInfo() {
        JSONObject o = new JSONObject();
        try {
            o.put("packageCheck", HookDetector.checkPackages(context));
            o.put("exceptionCheck", HookDetector.checkException());
            o.put("jarCheck", HookDetector.checkJar());
            o.put("classCheck", HookDetector.checkClasses());
            o.put("packageCheckJni", RiskChecker.INSTANCE.packageCheck());
            o.put("fileCheckJni", RiskChecker.INSTANCE.fileCheck());
            o.put("xhookCheckJni", RiskChecker.INSTANCE.xhookCheck());
            o.put("substrateCheck", RiskChecker.INSTANCE.substrateCheck());
            o.put("inlineCheck", RiskChecker.INSTANCE.inlineCheck());
            o.put("pltCheck", RiskChecker.INSTANCE.pltCheck());
        } catch (Throwable e) {
            System.err.println(e.getMessage());
        }
        return o;
    }

    /**
     * Only "shell" comes from native code, and it is added last, so the other four keys survive a
     * missing library.
     */
    private JSONObject buildMoreOpenInfo() {
        JSONObject o = new JSONObject();
        try {
            o.put("ps", MoreOpenDetector.checkPs());
            o.put("path", MoreOpenDetector.checkPath(context));
            o.put("maps", MoreOpenDetector.checkMaps());
            o.put("pkg", MoreOpenDetector.checkPackage(context));
            o.put("shell", RiskChecker.INSTANCE.moreOpenCheck());
        } catch (Throwable e) {
            System.err.println(e.getMessage());
        }
        return o;
    }

    /**
     * The native rootCheck is called first, so without the library this section comes back empty
     * and the RootDetector checks never run.
     */
    private JSONObject buildRootInfo() {
        JSONObject o = new JSONObject();
        try {
            o.put("suV", RiskChecker.INSTANCE.rootCheck());
            o.put("fileCheck", RootDetector.checkFiles());
            o.put("pkgCheck", RootDetector.checkPackages(context));
            o.put("propertyCheck", RootDetector.checkProperties());
            o.put("rwCheck", RootDetector.checkReadWrite());
        } catch (Throwable e) {
            System.err.println(e.getMessage());
        }
        return o;
    }

    /**
     * All flags start false, so calling run without any setter yields an empty result.
     */
    public static class Builder {

        /**
         * Created once per Builder and shared by reference with every reporter it makes.
         */
        private final EmulatorOption emulatorOption = new EmulatorOption();
        private final HookOption hookOption = new HookOption();
        private final RootOption rootOption = new RootOption();
        private final MoreOpenOption moreOpenOption = new MoreOpenOption();
        private final DebugOption debugOption = new DebugOption();

        public Builder setDebugEnabled(boolean enabled) {
            this.debugOption.enabled = enabled;
            return this;
        }

        public Builder setEmulatorEnabled(boolean enabled) {
            this.emulatorOption.enabled = enabled;
            return this;
        }

        public Builder setHookEnabled(boolean enabled) {
            this.hookOption.enabled = enabled;
            return this;
        }

        public Builder setRootEnabled(boolean enabled) {
            this.rootOption.enabled = enabled;
            return this;
        }

        public Builder setMoreOpenEnabled(boolean enabled) {
            this.moreOpenOption.enabled = enabled;
            return this;
        }

        /**
         * Runs every enabled check synchronously on the calling thread; each call repeats all
         * checks and invokes the callback again.
         */
        public void run(Context context, ResultCallback callback) {
            RiskReporter riskReporter = new RiskReporter(context, this.emulatorOption, this.hookOption, this.rootOption, this.moreOpenOption, this.debugOption, callback);
            riskReporter.report();
        }

    }
}
