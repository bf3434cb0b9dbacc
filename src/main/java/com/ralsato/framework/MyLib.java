/*
 * Holds the library's single entry point. The init method builds one instance, whose Dagger
 * ServiceComponent is wired from an ApiModule. That module carries the base URL, session manager,
 * client credentials, preferences, unauthenticated callback and build flags. Callers then reach
 * services through getServiceComponent.
 */
package com.ralsato.framework;

import android.app.Application;

import com.ralsato.framework.api.UnauthenticatedCallback;
import com.ralsato.framework.di.ApiModule;
import com.ralsato.framework.di.DaggerServiceComponent;
import com.ralsato.framework.di.ServiceComponent;
import com.ralsato.framework.manager.AppPreferencesManager;
import com.ralsato.framework.manager.ISessionManager;

public class MyLib {
    public static MyLib lib;
    private ServiceComponent serviceComponent;

    private MyLib(ApiModule apiModule) {
        serviceComponent = DaggerServiceComponent.builder()
                .apiModule(apiModule)
                .build();
    }

    public static MyLib init(Application app, String baseUrl, final ISessionManager sessionManager, String clientId, String clientSecret,
                             AppPreferencesManager preferencesManager, UnauthenticatedCallback unauthenticatedCallback, boolean isReleaseBuild, String appVersion, String device) {
        // Only the first call builds the instance. Later calls return it unchanged and ignore
        // every argument, so a different base URL has no effect while lib stays set.
        if (lib == null) {
            lib = new MyLib(new ApiModule(app, baseUrl, sessionManager, clientId, clientSecret, preferencesManager, unauthenticatedCallback, isReleaseBuild, appVersion, device));
        }
        return lib;
    }

    public ServiceComponent getServiceComponent() {
        return this.serviceComponent;
    }

}
