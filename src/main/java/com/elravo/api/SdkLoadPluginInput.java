package com.elravo.api;

import java.util.concurrent.Executor;

/**
 * A request to the plugin loader: load an adn's dependencies or a named plugin.
 */
public class SdkLoadPluginInput {
    public int adnId;
    public String pluginName;
    public boolean async;
    public boolean existBusinessModule;
    public Executor executer;
    public ISdkCreateAdnNotify.ILoadAdnDependResult adnDependNotify;
    public com.elravo.remote.ISdkClassLoader.ILoadPluginCallBack pluginLoadNotify;
}
