/*
 * Shows a meeting-number entry screen for users who are not logged in, and routes to the
 * conference screen with the entered number when the join button is tapped. onCreate reads an
 * optional "MeetPwd" extra before inflating the layout. initViews then prefills the field from
 * that extra, or else from the last saved conference id. The activity is its own TextWatcher and
 * click listener, so initViews must bind the views before afterTextChanged or onClick can run.
 */
package com.mobile.cc.meet

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import app.core.util.LocalSettings
import app.core.util.ToastUtil
import app.core.util.setGone

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.cc.baselibrary.activity.BaseActivity

@Route(path = "/meet/joinMeetActivity")
class JoinMeetActivity : BaseActivity(), TextWatcher, View.OnClickListener {
    /**
     * Taken from the launching intent; when non-empty it wins over the stored id as the field's
     * first text.
     */
    private var meetPwd: String? = null
    lateinit var ivCancle: ImageView
    lateinit var etMeetId: EditText
    lateinit var btnJoinMeet: TextView//参会按钮
    lateinit var etParticipantName: EditText//用户昵称输入框
    lateinit var editNameLine: ImageView
    lateinit var toolBar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
         meetPwd = intent.getStringExtra("MeetPwd")
        setContentView(R.layout.activity_not_login_join_room)
        initViews()
    }

    private fun initViews() {//视图控件加载
        toolBar = findViewById(R.id.toolBar)
        setSupportActionBar(toolBar)
        toolBar.setNavigationIcon(R.drawable.ic_back)//返回按钮
        toolBar.setNavigationOnClickListener { finish() }//返回事件
        supportActionBar?.setDisplayShowTitleEnabled(false)
        etMeetId = findViewById(R.id.et_meet_id)
        btnJoinMeet = findViewById(R.id.btn_join_meet)
        ivCancle = findViewById(R.id.imageCancle)
        etParticipantName = findViewById(R.id.et_participant_name)
        editNameLine = findViewById(R.id.edit_name_line)
        ivCancle = findViewById(R.id.imageCancle)
        etParticipantName.visibility = View.GONE//手机端未登录状态,只显示会议号输入框,不显示昵称输入框
        editNameLine.visibility = View.GONE
        // Registered before the setText calls below, so prefilling already runs afterTextChanged,
        // which hides the clear icon when the prefilled text is empty.
        etMeetId.addTextChangedListener(this)
        btnJoinMeet.setOnClickListener(this)
        ivCancle.setOnClickListener(this)
        //会议号
        if (!TextUtils.isEmpty(meetPwd)) {
            etMeetId.setText(meetPwd)
        } else {
            etMeetId.setText(LocalSettings.getStringOr(this, "joined_conf_id_key", ""))
        }
        // Gaining focus only ever shows the icon; hiding happens only in afterTextChanged once the
        // text is empty.
        etMeetId.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) ivCancle.visibility = View.VISIBLE }
        //同意条例勾选
        val llAgreement = findViewById<View>(R.id.ll_agreement)
        llAgreement.setGone()
    }

    override fun afterTextChanged(s: Editable?) {
        // E.g. tapping the clear icon sets the text to nothing, the length is 0 and the icon
        // hides; typing "1" while focused shows it again.
        if (etMeetId.text.length == 0) {
            ivCancle.visibility = View.GONE
        } else if (etMeetId.hasFocus()) {
            ivCancle.visibility = View.VISIBLE
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun onClick(v: View?) {//点击事件
        when (v?.id) {
            //加入会议
            R.id.btn_join_meet -> {
                val meetId = findViewById<EditText>(R.id.et_meet_id).text.toString()
                // Whitespace-only input such as "  " trims to empty and gets the missing-id toast
                // instead of navigating.
                if (TextUtils.isEmpty(meetId.trim())) {
                    ToastUtil.getInstance(this).showText(getString(R.string.lack_meet_id))
                    return
                }
                // The room id is sent trimmed, so " 123 " arrives as "123"; this activity is not
                // finished afterwards.
                ARouter.getInstance()
                        .build("/meet/VideoConferencingActivity")
                        .withString("intent_room_id", findViewById<EditText>(R.id.et_meet_id).text.toString().trim())
                        .navigation()
            }
            R.id.imageCancle -> etMeetId.setText("")
        }
    }
}
