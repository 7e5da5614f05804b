/*
 * Lets a user who is not signed in join a meeting by entering a meeting number and a display name,
 * ticking agreement to the policy and terms, and then routing to the video conference screen.
 * onCreate fills both fields from the launching intent or from LocalSettings, and registers this
 * activity as text watcher, focus listener and click listener. afterTextChanged and onFocusChange
 * together show each clear icon only while its field is focused and holds non-blank text. The join
 * click checks agreement, then name, then meeting number before navigating, and an RxBus
 * EmptyHolderD event unticks the agreement box.
 */
package com.mobile.cc.meet.conf

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.CycleInterpolator

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.cc.baselibrary.activity.BaseActivity
import com.mobile.cc.meet.R
import com.mobile.cc.meet.util.IMServiceTools

import app.state.EmptyHolderD
import com.blankj.utilcode.util.KeyboardUtils
import app.core.util.LocalSettings
import app.core.util.RxBus
import app.core.util.ToastUtil

import kotlinx.android.synthetic.main.activity_not_login_join_room.*

@Route(path = "/meet/NotLoginJoinRoomActivity")
class NotLoginJoinRoomActivity : BaseActivity(), TextWatcher, View.OnClickListener,
    View.OnFocusChangeListener {

    // Passcode read from the launching intent; it may be null if the extra is missing. It is sent
    // with the next join that passes every check, then reset to an empty string.
    private var passcode : String? = ""

    fun onNavBack(view: View) {
        finish()
    }

    // On gaining focus a field shows its clear icon only if its trimmed text is non-empty; on
    // losing focus the icon is always hidden, so only the focused field can show one.
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            when (v?.id) {
                R.id.et_meet_id -> {
                    if (et_meet_id.text.trim().isNotEmpty()) imageCancle.visibility = View.VISIBLE
                }
                R.id.et_participant_name -> {
                    if (et_participant_name.text.trim().isNotEmpty()) iv_clear_name.visibility =
                        View.VISIBLE
                }
            }
        } else {
            when (v?.id) {
                R.id.et_meet_id -> imageCancle.visibility = View.GONE
                R.id.et_participant_name -> iv_clear_name.visibility = View.GONE
            }
        }
    }

    // The same watcher is attached to both fields, so this ignores s and re-checks both. Blank
    // trimmed text hides the icon whatever the focus. Non-blank text shows it only while that
    // field has focus; otherwise the icon is left as it was.
    override fun afterTextChanged(s: Editable?) {
        val userNameLen = et_participant_name.text.trim().length
        if (userNameLen == 0) {
            iv_clear_name.visibility = View.GONE
        } else if (et_participant_name.hasFocus()) {
            iv_clear_name.visibility = View.VISIBLE
        }
        if (et_meet_id.text.trim().isEmpty()) {
            imageCancle.visibility = View.GONE
        } else if (et_meet_id.hasFocus()) {
            imageCancle.visibility = View.VISIBLE
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun onClick(v: View?) {
        // The keyboard is hidden on every click, including the agreement box and the clear icons.
        KeyboardUtils.hideSoftInput(this)
        when (v?.id) {
            R.id.iv_agree -> {
                // The selected state of this view is the only record of agreement that the join
                // branch checks.
                iv_agree.isSelected = !iv_agree.isSelected
            }
            R.id.imageCancle -> {
                et_meet_id.setText("")
            }
            R.id.btn_join_meet -> {
                // Without agreement the row shakes: CycleInterpolator(2f) over 300 ms swings
                // translationX between +20 and -20 twice and ends back at 0.
                if (!iv_agree.isSelected) {
                    ll_agreement.animate().translationX(20f)
                        .setInterpolator(CycleInterpolator(2f))
                        .setDuration(300).start()
                    return
                }
                // The name is checked before the meeting id, so with both blank only the name
                // prompt appears.
                if (TextUtils.isEmpty(et_participant_name.text.toString().trim())) {
                    ToastUtil.getInstance(applicationContext)
                        .showText(getString(R.string.plsInputUsableName))
                    return
                }
                if (TextUtils.isEmpty(et_meet_id.text.toString().trim())) {
                    ToastUtil.getInstance(applicationContext)
                        .showText(getString(R.string.lack_meet_id))
                    return
                }
                // Name and meeting id are trimmed, e.g. " 123 " is sent as "123"; the passcode is
                // passed unchanged.
                ARouter.getInstance().build("/meet/VideoConferencingActivity")
                    .withString(
                        "intent_room_id",
                        et_meet_id.text.toString().trim()
                    )
                    .withString(
                        "visitor_name",
                        et_participant_name.text.toString().trim()
                    )
                    .withString(
                        "intent_passcode",
                        passcode
                    )
                    .navigation()
                // The screen stays open after navigating, so clearing here means a later join from
                // it sends an empty passcode.
                passcode = ""
            }
            R.id.iv_clear_name -> et_participant_name.setText("")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_not_login_join_room)
        setSupportActionBar(toolBar)
        toolBar.setNavigationIcon(R.drawable.ic_back)
        toolBar.setNavigationOnClickListener { onNavBack(it) }
        supportActionBar?.setDisplayShowTitleEnabled(false)

        et_meet_id.addTextChangedListener(this)
        et_participant_name.addTextChangedListener(this)
        et_participant_name.onFocusChangeListener = this
        et_meet_id.addTextChangedListener(this)
        et_meet_id.onFocusChangeListener = this
        btn_join_meet.setOnClickListener(this)
        imageCancle.setOnClickListener(this)
        iv_agree.setOnClickListener(this)
        iv_clear_name.setOnClickListener(this)
        val meetNumber = intent.getStringExtra("MeetPwd")
        passcode = intent.getStringExtra("intent_passcode")
        // A non-empty MeetPwd extra fills the meeting field; otherwise the id saved under
        // joined_conf_id_key is used, or empty if none.
        if (TextUtils.isEmpty(meetNumber)){
            et_meet_id.setText(LocalSettings.getStringOr(this, "joined_conf_id_key", ""))
        }else{
            et_meet_id.setText(meetNumber)
        }
        // The name is only read from keyOfNotLoginUserName here; nothing on this screen writes it.
        val name = LocalSettings.getStringOr(this, "keyOfNotLoginUserName", "")
        et_participant_name.setText(name)
        setupPolicyText()



        // Any EmptyHolderD event clears the agreement tick; the subscription is held in the
        // inherited disposables collection.
        disposables.add(RxBus.getInstance().toObservable(EmptyHolderD::class.java)
            .subscribe {
                iv_agree.isSelected = false
            })

    }


    // Colours and links the policy and terms phrases inside the user_notice text. Each phrase is
    // found by its first case-sensitive match, and its span runs from that index for the phrase
    // length, e.g. index 10 with length 6 covers 10 to 16. SPAN_EXCLUSIVE_EXCLUSIVE keeps text
    // inserted at either edge outside the span.
    private fun setupPolicyText() {
        val policy = resources.getString(R.string.policy)
        val terms = resources.getString(R.string.terms)
        val details = resources.getString(R.string.user_notice)
        val policyIndex = details.indexOf(policy, 0, false)
        val termsIndex = details.indexOf(terms, 0, false)
        val sSB = SpannableStringBuilder(details)
        sSB.setSpan(
            ForegroundColorSpan(Color.parseColor("#2081EB")),
            policyIndex,
            policyIndex + policy.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        sSB.setSpan(
            ForegroundColorSpan(Color.parseColor("#2081EB")),
            termsIndex,
            termsIndex + terms.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The empty updateDrawState skips the default link colour and underline, so only the
        // ForegroundColorSpan colour shows.
        val policyClick: ClickableSpan = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {}
            override fun onClick(widget: View) {
                // Opens the web view activity through the implicit action, with a toolbar titled
                // cloudViewPolicy and the policy URL from IMServiceTools.
                val intent = Intent()
                intent.action = "com.mobile.cc.webview"
                intent.putExtra("HAS_TOOLS_BAR", true)
                intent.putExtra("TOOlS_BAR_TITLE", getString(R.string.cloudViewPolicy))
                intent.putExtra("URL", IMServiceTools.getInstance().policyUrl)
                startActivity(intent)
            }
        }
        sSB.setSpan(
            policyClick,
            policyIndex,
            policyIndex + policy.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Same as the policy span, but with the cloudViewTerms title and termUrl.
        val termsClick: ClickableSpan = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {}
            override fun onClick(widget: View) {
                val intent = Intent()
                intent.action = "com.mobile.cc.webview"
                intent.putExtra("HAS_TOOLS_BAR", true)
                intent.putExtra("TOOlS_BAR_TITLE", getString(R.string.cloudViewTerms))
                intent.putExtra("URL", IMServiceTools.getInstance().termUrl)
                startActivity(intent)
            }
        }
        sSB.setSpan(
            termsClick,
            termsIndex,
            termsIndex + terms.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvDesc.text = sSB
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        tvDesc.movementMethod = LinkMovementMethod.getInstance()
    }

}
