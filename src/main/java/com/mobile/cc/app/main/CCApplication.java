/*
 * Sets up the application after the parent's init: it initializes ARouter and starts the service
 * in the main process only. It also registers a network callback that posts AvailableState on
 * RxBus, true or false, and refreshes the server URL config whenever a network becomes available.
 */
package com.mobile.cc.app.main;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mobile.cc.main.IMApplication;

import app.state.AvailableState;
import app.core.util.RxBus;
import app.avatar.ServerUrlConfig;
import app.service.ServiceManager;

public class CCApplication extends IMApplication {
    public final String logTag = this.getClass().getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        ARouter.openDebug();
        ARouter.init(this);
        // onCreate runs in every process of the app, so this check keeps the service start to the
        // main process.
        if (isMainProcess(getApplicationContext())) {
            ServiceManager.getInstance().startService(getApplicationContext());
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Callbacks come once per matching network on a ConnectivityManager thread, not the main
        // thread.
        connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                RxBus.getInstance().post(new AvailableState(true));
                ServerUrlConfig.INSTANCE.refresh();
                Log.e(logTag, "NetworkEvent:true");
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                RxBus.getInstance().post(new AvailableState(false));
                Log.e(logTag, "NetworkEvent:false");
            }
        });
    }
}
