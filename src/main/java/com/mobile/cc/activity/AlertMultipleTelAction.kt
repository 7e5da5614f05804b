/*
 * Follows the same flow as the mobile action, but for the landline choice of the chooser dialog. A
 * non-empty number that isDuplicate does not report becomes a ContactLocal entry, the suspended
 * confirmUserSelection call resumes with true and the dialog closes. An empty or duplicate number
 * leaves everything unchanged.
 */
package com.mobile.cc.activity

import android.app.Dialog
import android.text.TextUtils
import app.contacts.isDuplicate
import com.mobile.cc.managers.RosterManager
import com.mobile.cc.model.ContactLocal
import com.calvovex.adapter.roster.RosterUser
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class AlertMultipleTelAction(private val tel: String?, private val user: RosterUser?, private val continuation: CancellableContinuation<Boolean>) : Function1<Dialog, Unit> {
    override fun invoke(it: Dialog) {
        if (!TextUtils.isEmpty(tel)) {
            if (!isDuplicate(tel)) {
                val contactLocal = ContactLocal()
                contactLocal.number = tel
                contactLocal.name = user?.sName
                contactLocal.uid = user?.GetId()
                RosterManager.getInstance().localContacts.add(contactLocal)
                continuation.resume(true)
                it.dismiss()
            }
        }
    }

}
