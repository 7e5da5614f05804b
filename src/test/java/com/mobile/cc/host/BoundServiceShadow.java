package com.mobile.cc.host;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The system's part of bindService on this host (Robolectric, robolectric.properties): Robolectric
 * records a bind but runs no service, so a bind to one of the app's own services creates it
 * (onCreate, onBind) as the system would and hands its binder to the connection.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class BoundServiceShadow extends ShadowContextImpl {

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection conn, int flags) {
        ComponentName cn = intent.getComponent();
        if (cn != null && cn.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            try {
                Class<? extends Service> cls = Class.forName(cn.getClassName()).asSubclass(Service.class);
                IBinder binder = Robolectric.buildService(cls, intent).create().get().onBind(intent);
                Shadows.shadowOf(RuntimeEnvironment.getApplication())
                        .setComponentNameAndServiceForBindServiceForIntent(intent, cn, binder);
            } catch (ClassNotFoundException e) {
                return false;
            }
        }
        return super.bindService(intent, conn, flags);
    }
}
