/*
 * ARouter provider contract for storing and reading a WillParticipant list; the getter may return
 * null.
 */
package com.cc.baselibrary.arouter

import com.alibaba.android.arouter.facade.template.IProvider
import com.cc.baselibrary.bean.WillParticipant

interface IParticipantData : IProvider {
    fun setParticipants(participants: MutableList<WillParticipant>)

    fun getParticipants(): MutableList<WillParticipant>?
}
