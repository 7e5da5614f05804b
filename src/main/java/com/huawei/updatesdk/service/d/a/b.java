/*
 * Passes two string keys, each paired with a class, to a_2.a when a() is called; the field a holds
 * this class's simple name.
 */
package com.huawei.updatesdk.service.d.a;

import com.huawei.updatesdk.a.b.d.a_2;

public class b {
    public static final String a = b.class.getSimpleName();

    public static void a() {
        a_2.a("client.https.front", com.huawei.updatesdk.service.a.d_2.class);
        a_2.a("client.https.diffUpgrade", com.huawei.updatesdk.service.appmgr.bean.b.class);
    }
}
