/*
 * Fills the service field of an IMServiceTools with the IMService that ARouter finds, and also
 * looks up a SerializationService that this inject method never uses.
 */
package com.mobile.cc.meet.util

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.cc.baselibrary.arouter.IMService

class `IMServiceTools$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any target other than an IMServiceTools makes this cast throw ClassCastException.
        val substitute = target as IMServiceTools
        substitute.service = ARouter.getInstance().navigation(IMService::class.java)
    }
}
