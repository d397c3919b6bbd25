/*
 * Creates and holds the SDK's optional services: dynamic render, rule engine, DAI and SDK-Pro.
 * Each implementation class is loaded by name, either from the SDK's own class loader or from the
 * plugin loader, and built through its no-arg constructor. A service is initialized before it is
 * published to a static field, and a service that cannot be created leaves its field unchanged.
 * initAll sets up dynamic render first, then the rule engine, then SDK-Pro.
 */
package com.elravo.sdk.service;

import com.elravo.api.IDynamicRenderService;
import com.elravo.api.INoahDAIService;
import com.elravo.api.SdkLoadPluginInput;
import com.elravo.baseutil.ThreadManager;
import com.elravo.logger.util.RunLog;
import com.elravo.remote.ISdkClassLoader;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.business.ruleengine.RuleEngineService;

import java.lang.reflect.Constructor;

public class ServiceManager {
    public static final String dynamicRenderPluginName = "dynamic_render";
    public static final String dynamicRenderServiceClassName = "com.elravo.sdk.business.render.DynamicRenderService";
    private static final String daiServiceImplClassName = "com.elravo.dai.imp.NoahDAIServiceImpl";
    private static final String ruleEngineServiceImplClassName = "com.elravo.sdk.ruleengine.impl.NoahRuleEngineServiceImpl";
    private static final String sdkProServiceClassName = "com.elravo.sdk.service.SdkProService";

    private static volatile IDynamicRenderService dynamicRenderService;
    private static INoahDAIService daiService;
    private static volatile RuleEngineService ruleEngineService;
    private static ServiceProvider sdkProService;

    public static void initAll() {
        loadDynamicRenderPlugin();
        initRuleEngineService();
        initSdkProService();
    }

    /**
     * 实例化对象
     *
     * @param fromDynamic 是否动态加载
     * @param className 待实例化类的全限定名
     */
    private static Object createServiceInstance(boolean fromDynamic, String className) {
        // Returns null if the class cannot be found, has no no-arg constructor, or its constructor
        // throws, because every Throwable is caught. setAccessible allows the class to have a
        // private constructor.
        Object serviceObject = null;
        try {
            Class<?> clazz = null;
            if (fromDynamic) {
                clazz = AdEngine.getPluginLoader().loadClass(className);
            } else {
                clazz = ServiceManager.class.getClassLoader().loadClass(className);
            }

            if (clazz != null) {
                //创建实例
                Constructor constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                serviceObject = constructor.newInstance();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return serviceObject;
    }

    //region Dynamic Render Service

    /**
     * 加载动态渲染Plugin
     */
    private static void loadDynamicRenderPlugin() {
        // The built-in class is set up first so a render service can be available right away. The
        // plugin then loads asynchronously on sdkTaskExecuter, and on success the service is
        // rebuilt from the plugin's class, replacing the first instance. If the plugin fails, the
        // built-in instance stays.
        initDynamicRenderService(false);
        SdkLoadPluginInput sdkLoadPluginInput = new SdkLoadPluginInput();
        sdkLoadPluginInput.async = true;
        sdkLoadPluginInput.executer = ThreadManager.sdkTaskExecuter;
        sdkLoadPluginInput.pluginName = dynamicRenderPluginName;
        sdkLoadPluginInput.pluginLoadNotify = new ISdkClassLoader.ILoadPluginCallBack() {
            @Override
            public void onLoadFinish(boolean isSuccess) {
                if (isSuccess) {
                    initDynamicRenderService(true);
                }
            }
        };
        AdEngine.getPluginLoader().loadPlugin(sdkLoadPluginInput);
    }

    /**
     * 实例化DynamicRenderService
     */
    private static void initDynamicRenderService(boolean fromDynamic) {
        Object obj = createServiceInstance(fromDynamic, dynamicRenderServiceClassName);
        // A null or wrongly typed result is ignored, so the field keeps any earlier instance. init
        // runs before assignment, and the field is volatile, so other threads see only initialized
        // services.
        if (obj instanceof IDynamicRenderService) {
            IDynamicRenderService service = (IDynamicRenderService) obj;
            service.init(AdEngine.getApplicationContext(), RenderBridge.getInstance());
            dynamicRenderService = service;
        }
    }

    public static IDynamicRenderService getDynamicRenderService() {
        return dynamicRenderService;
    }

    //endregion

    //region Noah DAI Service

    /**
     * 实例化NoahDAIService
     */
    private static void initDaiService() {
        // Failures in init, not just in creation, are logged under Noah-DAI and leave daiService
        // as it was.
        try {
            Object obj = createServiceInstance(false, daiServiceImplClassName);
            if (obj instanceof INoahDAIService) {
                daiService = (INoahDAIService) obj;
                daiService.init();
            }
        } catch (Throwable e){
            RunLog.e("Noah-DAI", "start dai service error", e);
        }
    }

    //endregion

    //region Rule Engine Service

    /**
     * 实例化RuleEngineService
     */
    private static void initRuleEngineService() {
        try {
            Object obj = createServiceInstance(false, ruleEngineServiceImplClassName);
            // Same pattern as the render service: the instance is published only after init
            // returns without throwing.
            if (obj instanceof RuleEngineService) {
                RuleEngineService service = (RuleEngineService) obj;
                service.init();
                ruleEngineService = service;
            }
        } catch (Throwable e) {
            RunLog.e("rule_engine", "start rule engine init service error", e);
        }
    }

    public static RuleEngineService getRuleEngineService() {
        return ruleEngineService;
    }

    //endregion

    //region SDK-Pro Service
    private static void initSdkProService() {
        try {
            sdkProService = new DefaultServiceProvider();
        } catch (Throwable e) {
            RunLog.e("sdk-pro", "init service error", e);
        }
    }

    public static ServiceProvider getSdkProService() {
        // When initialization failed, each call builds a new DefaultServiceProvider instead of
        // caching one.
        return sdkProService == null ? new DefaultServiceProvider() : sdkProService;
    }


}
