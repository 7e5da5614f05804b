package com.mobile.cc.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.cc.baselibrary.arouter.IParticipantData

// ARouter finds this class by its name at runtime, so the name must stay as it is.
class `SelectMemberActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException for any target other than SelectMemberActivity.
        val substitute = target as SelectMemberActivity

        // participantData comes from ARouter's service lookup for IParticipantData, not from
        // intent extras.
        substitute.participantData = ARouter.getInstance()
                .navigation(IParticipantData::class.java)
    }
}
