/*
 * Shows the host the participants who have not joined, and lets the host call them or cancel calls
 * to them. onActivityCreated builds the adapter, enters normal mode and binds the listeners. It
 * then watches ParsRep's not-joined LiveData to refresh the list and the cancel-call button, and
 * listens for TaskHelper events on RxBus to refresh the button alone. Call mode turns on row
 * selection; onCallClicked moves the checked rows to status 1001, sends them out for calling or
 * inviting, and returns to normal mode. The search box narrows the list by pinyin or name, and
 * clearing it reloads the full list.
 */
package com.mobile.cc.meet.conf.participant.host.not_join

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.core.util.JsonUtils
import app.core.util.RxBus
import app.core.util.setGone
import app.core.util.setVisible
import app.meet.event.ParPowerChange
import app.meet.task.TaskHelper
import com.mobile.cc.meet.conf.participant.data.ParsRep
import com.cc.baselibrary.bean.CallParticipantEvent
import com.cc.baselibrary.bean.CallPhoneNumber
import com.cc.baselibrary.bean.WillParticipant
import com.cc.baselibrary.view.CustomizeAlertDialog
import com.mobile.cc.meet.R
import com.mobile.cc.meet.bean.JavaScriptArgParCallParticipantBean
import com.mobile.cc.meet.conf.adapter.MeetTipsListAdapter
import com.mobile.cc.meet.conf.participant.MyLinearLayoutManager
import com.mobile.cc.meet.conf.participant.ParAdapter
import com.mobile.cc.meet.conf.participant.host.ParViewModel
import com.mobile.cc.meet.databinding.FragmentParNotJoinBinding
import com.mobile.cc.meet.util.IMServiceTools
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_par_not_join.*

class ParNotJoinedFragment : Fragment() {
    private val viewModel: ParViewModel by activityViewModels()
    private lateinit var participantAdapter: ParAdapter
    private lateinit var binding: FragmentParNotJoinBinding
    // Read by updateCancelCallVisibility; enterNormalMode first assigns it in onActivityCreated.
    private lateinit var callMode: CallMode
    // Assigned at the end of onActivityCreated and disposed in onDestroyView.
    private lateinit var timeOutDisposable: Disposable

    // The call button is refreshed first. Then the call panel is shown, cancel-call is hidden, and
    // the adapter switches to SELECT with a full rebind so every row redraws in selection mode.
    fun enterCallMode() {
        updateCallButtons()

        callMode = CallMode.CALL_MODE
        setVisible(clCallView)
        setGone(tvCancelCall)
        participantAdapter.viewMode = ParListViewMode.SELECT
        participantAdapter.notifyDataSetChanged()
    }

    private fun updateCallButtons() {
        // Enablement depends only on the not-joined list being non-empty, not on any row being
        // checked: 0 rows disables the button, 1 or more enables it.
        val size = ParsRep.getNotJoinedList()!!.size
        if (size > 0) {
            tvCall.isEnabled = true
            tvCall.setTextColor(Color.parseColor("#2081EB"))
            tvCall.background = ContextCompat.getDrawable(requireContext(), R.drawable.blue_button_selector)
        } else {
            tvCall.isEnabled = false
            tvCall.background = ContextCompat.getDrawable(requireContext(), R.drawable.button_blue_stoke_disable_radius6)
            // The 80 alpha prefix makes this a semi-transparent form of the enabled text colour.
            tvCall.setTextColor(Color.parseColor("#802081EB"))
        }
    }

    // Clears isChecked on every not-joined participant so the next call mode starts with nothing
    // selected. The cancel-call button is left as it is.
    fun enterNormalMode() {
        callMode = CallMode.NORMAL_MODE
        setGone(clCallView)
        participantAdapter.viewMode = ParListViewMode.NORMAL
        ParsRep.getNotJoinedList()?.forEach {
            it.isChecked = false
        }
        participantAdapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        // Removed here because bindListeners adds a new watcher each time onActivityCreated runs.
        etSearch.removeTextChangedListener(textChangeListener)
        timeOutDisposable.dispose()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Assigned in onActivityCreated. The subscription ends with the view in onDestroyView.
        timeOutDisposable.dispose()
        super.onDestroy()
    }

    enum class CallMode {
        //呼叫模式
        CALL_MODE,

        //普通模式
        NORMAL_MODE
    }

    private lateinit var textChangeListener: TextWatcher

    private fun bindListeners() {
        tvCancelCall.setOnClickListener {
            showCancelAllDialog(it)
        }
        tvCall.setOnClickListener {
            onCallClicked(it)
        }
        tvCancel.setOnClickListener {
            onNormalClicked(it)
        }
        iv_clear.setOnClickListener {
            onClearClicked(it)
        }

        textChangeListener = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // A non-blank trimmed key shows the filtered list. A blank key shows iv_clear as gone
            // and reloads the full list, so the search field is empty and updateParticipantList
            // does not re-set it.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val searchKey = s.toString().trim()
                if (!TextUtils.isEmpty(searchKey)) {
                    iv_clear.visibility = View.VISIBLE
                    val filterParticipants = filterParticipants(searchKey)
                    participantAdapter.setParticipants(filterParticipants)
                } else {
                    iv_clear.visibility = View.GONE
                    reloadParticipants()
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        }
        etSearch.addTextChangedListener(textChangeListener)
    }

    private fun showCancelAllDialog(view: View) {
        CustomizeAlertDialog.Builder(requireContext()).apply {
            setTitle(getString(R.string.without_huang_up_all_of_them))
            setNegativeButton(getString(R.string.cancel), object : CustomizeAlertDialog.ClickListener {
                override fun onClick(dialog: CustomizeAlertDialog) {
                    dialog.dismiss()
                }
            })
            setPositiveButton(getString(R.string.ok), object : CustomizeAlertDialog.ClickListener {
                override fun onClick(dialog: CustomizeAlertDialog) {
                    // Uses the same predicate that makes updateCancelCallVisibility show the
                    // button. Each match is set to status 8, both on the object and in ParsRep, so
                    // the button's condition no longer holds for them.
                    val participants = ParsRep.getNotJoinedList()?.filter {
                        it.status == 1001 && !it.isNoAnswer
                    }
                    val owtParticipantList = mutableListOf<WillParticipant>()
                    participants?.forEach {
                        it.status = 8
                        ParsRep.setParticipantStatus(it.userId, 8)
                        // Only OWT participants are passed to cancelParticipants; the others only
                        // get the status change.
                        if (it.participantType == WillParticipant.ParticipantType.OWT) {
                            owtParticipantList.add(it)
                        }
                    }
                    IMServiceTools.getInstance().cancelParticipants(owtParticipantList)
                    val callParticipantEvent = CallParticipantEvent()
                    callParticipantEvent.type = CallParticipantEvent.Type.CANCEL_CALL
                    // The event carries a freshly built JavaScriptArgParCallParticipantBean
                    // serialized as pretty JSON.
                    callParticipantEvent.data = JsonUtils.toPrettyJson(JavaScriptArgParCallParticipantBean())
                    RxBus.getInstance().post(callParticipantEvent)
                    dialog.dismiss()
                    // Hides the cancel-call button that was clicked.
                    setGone(view)
                }
            })
            show()
        }
    }

    private fun onCallClicked(view: View) {
        //将界面的数据切换到普通模式, 同时去调用呼叫接口
        val participants = ParsRep.getNotJoinedList()?.filter {
            // Takes checked rows, leaving out those that already match the cancel-call predicate
            // (status 1001 and not no-answer).
            !(it.status == 1001 && !it.isNoAnswer) && it.isChecked
        }
        val owtParticipantList = mutableListOf<WillParticipant>()
        val callDataList = mutableListOf<CallPhoneNumber>()
        participants?.forEach {
            // Status 3 participants first post a TIPS_APPLY_JOIN ParPowerChange; after that their
            // status is overwritten.
            if (it.status == 3) {
                val parPowerChange = ParPowerChange(MeetTipsListAdapter.TipsType.TIPS_APPLY_JOIN, it.userId)
                RxBus.getInstance().post(parPowerChange)
            }
            it.status = 1001
            ParsRep.setParticipantStatus(it.userId, it.status)
            // CALL participants are collected as name and party number pairs, and callParticipant
            // must be non-null for them. Every other type goes to the invite list.
            if (it.participantType == WillParticipant.ParticipantType.CALL) {
                callDataList.add(CallPhoneNumber(it.name, it.callParticipant!!.partyNumber))
            } else {
                owtParticipantList.add(it)
            }
        }

        // Both the phone list and the invite list are sent even when they are empty.
        RxBus.getInstance().postWithCode(1000, callDataList)
        IMServiceTools.getInstance().inviteParticipants(owtParticipantList)
        enterNormalMode()
        // Shown directly, because enterNormalMode does not touch this button.
        setVisible(tvCancelCall)
    }

    private fun onNormalClicked(view: View) {
        enterNormalMode()
    }

    private fun onClearClicked(view: View) {
        etSearch.setText("")
    }

    // The key is uppercased before it is compared with simplePinyin and allPinyin, so "zs" is
    // checked as "ZS". The name is matched with the key's original case. The search runs over
    // getVisibleNotJoined, while a reload uses getNotJoinedList.
    fun filterParticipants(searchKey: String): List<WillParticipant>? {
        return ParsRep.getVisibleNotJoined().filter {
            it.simplePinyin.contains(searchKey.uppercase()) || it.allPinyin.contains(searchKey.uppercase()) || (it.name.contains(
                searchKey
            ))
        }.toList()
    }

    private fun reloadParticipants() {
        updateParticipantList()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        participantAdapter = ParAdapter(viewModel)
        participantRecycleView.apply {
            setHasFixedSize(true)
            layoutManager = MyLinearLayoutManager(requireContext())
            adapter = participantAdapter
        }
        enterNormalMode()
        bindListeners()

        ParsRep.getNotJoinedLiveData().observe(viewLifecycleOwner) {
            // Each new value refreshes both the cancel-call button and the list on the UI thread.
            activity?.runOnUiThread() {
                //有值了，更新cancelCall这个按钮的显示与隐藏
                updateCancelCallVisibility()
                //更新列表
                updateParticipantList()
            }
        }
        // Refresh the cancel-call button whenever this event arrives
        timeOutDisposable = RxBus.getInstance().toObservable(TaskHelper::class.java)
            .subscribe {
                // subscribe has no observeOn, so the callback runs on the posting thread;
                // runOnUiThread moves the view change onto the main thread.
                activity?.runOnUiThread() {
                    updateCancelCallVisibility()
                }
            }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_par_not_join, container, false)
        // Gives the layout's data binding access to the shared activity-scoped ParViewModel.
        binding.viewModel = viewModel
        binding.lifecycleOwner = this
        return binding.root
    }

    // In normal mode the button is visible only if some participant is status 1001 and not
    // no-answer; a null list leaves it unchanged. Call mode always hides it. The call button is
    // refreshed afterwards in either case.
    private fun updateCancelCallVisibility() {
        if (callMode == CallMode.NORMAL_MODE) {
            val parNotJoinUser = ParsRep.getNotJoinedList()
            if (parNotJoinUser != null) {
                tvCancelCall?.visibility = if (parNotJoinUser.any { it.status == 1001 && !it.isNoAnswer }) View.VISIBLE else View.GONE
            }
        } else {
            tvCancelCall?.visibility = View.GONE
        }
        updateCallButtons()
    }

    private fun updateParticipantList() {
        // toList hands the adapter a snapshot copy rather than the repository's list.
        val parList = ParsRep.getNotJoinedList()?.toList()
        participantAdapter.setParticipants(parList)
        if (!TextUtils.isEmpty(etSearch.text.trim())) {
            // Setting the same non-blank text fires onTextChanged again, which reapplies the
            // filter to the fresh data. The cursor is then moved to the end.
            etSearch.setText(etSearch.text)
            etSearch.setSelection(etSearch.text.length)
        }
    }

    fun startCallMode() {
        // Public entry that delegates to enterCallMode.
        enterCallMode()
    }
}
