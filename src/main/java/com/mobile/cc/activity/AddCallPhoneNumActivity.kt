/*
 * Shows one phone field and an OK button. addNumber normalizes the typed text and rejects an empty
 * or duplicate number. Otherwise it appends a ContactLocal to RosterManager's local contacts,
 * posts ContactAddedEvent and closes the screen.
 */
package com.mobile.cc.activity

import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import app.contacts.isDuplicate
import app.contacts.normalizePhoneNumber
import app.core.base.event.ContactAddedEvent
import app.core.util.RxBus
import com.cc.baselibrary.activity.BaseActivity
import com.mobile.cc.R
import com.mobile.cc.managers.RosterManager
import com.mobile.cc.model.ContactLocal
import com.mobile.widget.SystemTitle

/**
 * A phone number typed in to be called into the meeting: like a phone contact picked in
 * ContactsActivity, it joins RosterManager's local contacts once it is valid and not there yet.
 */
class AddCallPhoneNumActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_call_phone_num)
        findViewById<SystemTitle>(R.id.system_title).apply {
            setTitleText(getString(R.string.telephone_participant))
            setLeftIcon(R.drawable.ic_back)
        }
        findViewById<Button>(R.id.btn_ok).setOnClickListener { addNumber() }
    }

    private fun addNumber() {
        // Validity rests on normalizePhoneNumber's result: an empty result shows the hint toast
        // and keeps the screen open so the user can retype.
        val number = normalizePhoneNumber(findViewById<EditText>(R.id.et_phone).text.toString())
        if (TextUtils.isEmpty(number)) {
            Toast.makeText(this, getString(R.string.error_phone_number_hint), Toast.LENGTH_LONG).show()
            return
        }
        // A number already present ends here with no toast and no finish, so the screen stays open
        // and nothing is added.
        if (isDuplicate(number)) {
            return
        }
        val contactLocal = ContactLocal()
        contactLocal.number = number
        // The number doubles as the display name, since no name is typed here.
        contactLocal.name = number
        RosterManager.getInstance().localContacts.add(contactLocal)
        // The event is posted after the add, so subscribers that reread localContacts already see
        // the new entry.
        RxBus.getInstance().post(ContactAddedEvent())
        finish()
    }
}
