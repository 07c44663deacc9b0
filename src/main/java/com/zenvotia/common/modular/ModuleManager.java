/*
 * Keeps a process-wide set of the names of feature modules that have been registered as loaded, so
 * callers can check that a module is present before routing to it. Names must be added with
 * addModule before hasModule is asked.
 */
package com.zenvotia.common.modular;

import com.zenvotia.common.utils.SdToast;

import java.util.HashSet;
import java.util.Set;

public class ModuleManager {
    public static final String WebModule = "WebViewModule";
    public static final String LoginModule = "LoginModule";
    private Set<String> moduleSet = new HashSet<>();

    private ModuleManager(){

    }

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * lazily.
     */
    private static class ModuleManagerHolder{
        private static final ModuleManager instance = new ModuleManager();
    }

    public static ModuleManager getInstance(){
        return ModuleManagerHolder.instance;
    }

    public void addModule(String module){
        moduleSet.add(module);
    }

    public boolean hasModule(String module){
        boolean hasModule = moduleSet.contains(module);
        // Every failed check shows a toast naming the missing module, not only the first one.
        if(!hasModule)
        {
            SdToast.showNormal(module+"没有加载");
        }
        return hasModule;
    }

}
