/*
 * Shows one contact as a card and lets the user call it. onCreate binds the views, then loadEmail
 * reads the SortModel passed under the "contact" extra and fills in its email from the Contacts
 * provider, and showContact copies the name, number and email into the views and loads the avatar.
 * The calls must run in that order: showContact writes into views bound by initViews, and it reads
 * the email that loadEmail stores on the contact. A tap on the phone icon places a call, asking
 * for CALL_PHONE first on Android M and later.
 */
package com.mobile.cc.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.message.ContactManager
import com.cc.baselibrary.activity.SwipBackBaseActivity
import com.makeramen.roundedimageview.RoundedImageView
import com.mobile.cc.R
import com.mobile.cc.model.SortModel
import com.mobile.widget.SystemTitle

class MobileCardActivity : SwipBackBaseActivity(), View.OnClickListener {
    /**
     * View fields stay null until initViews binds them, and later code dereferences them with !!.
     */
    internal var cardImage: RoundedImageView? = null
    internal var nameView: TextView? = null
    internal var telView: TextView? = null
    internal var mailView: TextView? = null
    internal var phoneIcon: ImageView? = null
    internal var emailIcon: ImageView? = null
    /**
     * Set by loadEmail from the launching intent, and read by showContact and onClick.
     */
    internal var contact: SortModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mobile_card_layout)
        initViews()
        loadEmail()
        showContact()
    }

    private fun loadEmail() {
        val bundle = intent.extras
        if (bundle != null) {
            // When the extra is missing, the activity finishes and returns early, and showContact
            // then skips all work because contact is null.
            contact = bundle.getParcelable<SortModel?>("contact")
            if (null == contact) {
                finish()
                return
            }
        }

        var email: String? = null
        // Selects Email rows whose CONTACT_ID equals this contact's id; the id is joined into the
        // selection string and no selection arguments are passed.
        val curEmail = contentResolver
                .query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + contact!!.id,
                        null, null)
        if (null != curEmail) {
            // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop
            // never runs and email stays null.
            curEmail!!.moveToFirst()
            while (!curEmail!!.isAfterLast) {
                email = curEmail!!.getString(curEmail!!
                        .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA))
                if (!TextUtils.isEmpty(email)) {
                    break
                }
                curEmail!!.moveToNext()
            }
            curEmail!!.close()
        }
        // Stored on the model so that showContact can display it.
        contact!!.email = email
    }

    private fun initViews() {
        setupTitle()
        cardImage = findViewById<View>(R.id.card_image) as RoundedImageView
        nameView = findViewById<View>(R.id.card_name) as TextView
        telView = findViewById<View>(R.id.txt_tel) as TextView
        mailView = findViewById<View>(R.id.txt_mail) as TextView
        phoneIcon = findViewById<View>(R.id.icon_phone) as ImageView
        emailIcon = findViewById<View>(R.id.icon_emal) as ImageView

        phoneIcon!!.setOnClickListener(this)
        emailIcon!!.setOnClickListener(this)
    }

    private fun showContact() {
        if (null != contact) {
            // Each field is written only when non-empty, so the layout's own text stays in place
            // for blank values.
            if (!TextUtils.isEmpty(contact!!.name)) nameView!!.text = contact!!.name
            if (!TextUtils.isEmpty(contact!!.number)) telView!!.text = contact!!.number
            if (!TextUtils.isEmpty(contact!!.email)) mailView!!.text = contact!!.email

            ContactManager.loadContactAvatar(this, cardImage, contact!!.id)
        }
    }

    private fun setupTitle() {
        val systemTitle = findViewById<SystemTitle>(R.id.system_title)
        systemTitle.setTitleText(getString(R.string.card_content))
        // The left button has an empty label, and a tap on it finishes the activity.
        systemTitle.setLeftButton("") { onBackClick(it) }
    }

    fun onBackClick(view: View) {
        finish()
    }

    /**
     * The lint check is suppressed because CALL_PHONE is checked at runtime before the call is
     * placed.
     */
    @SuppressLint("MissingPermission")
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.icon_phone) {
            if (!TextUtils.isEmpty(contact!!.number)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)) {
                        // Asks for the permission with request code 1 and returns without calling.
                        requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), 1)
                        return
                    }
                }
                // ACTION_CALL dials at once, with no dialer step; a number of 123 becomes tel:123.
                val uri = Uri.parse("tel:" + contact!!.number)
                val intent = Intent(Intent.ACTION_CALL, uri)
                startActivity(intent)
            }
        }
    }
}
