/*
 * Shows the host's list of joined participants, with a search box, a raise-hand banner, a mute-all
 * label and a menu that switches name changes and the room lock. Changes to the joined list reach
 * the fragment through ParsRep LiveData, observed in onCreate. They then pass through
 * updateParticipantList into the adapter. While a query is typed, a text watcher swaps the adapter
 * data for a filtered subset. Room-status strings posted on RxBus refresh the mute-all label on
 * the UI thread. The adapter is built in onActivityCreated, so list updates and the search watcher
 * rely on that step having run first.
 */
package com.mobile.cc.meet.conf.participant.host.joined

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.core.util.RxBus
import app.meet.event.LockRoomEvent
import app.meet.event.ParPowerChange
import conference.ui.ConferenceState
import com.mobile.cc.meet.conf.participant.data.ParsRep
import app.im.util.setAuthEnabled
import app.im.util.setCnameEnabled
import com.cc.baselibrary.bean.WillParticipant
import com.cc.baselibrary.view.BottomListDialog
import com.mobile.cc.meet.R
import com.mobile.cc.meet.conf.ConferencePresenter
import com.mobile.cc.meet.conf.adapter.MeetTipsListAdapter
import com.mobile.cc.meet.conf.participant.MyLinearLayoutManager
import com.mobile.cc.meet.conf.participant.ParAdapter
import com.mobile.cc.meet.conf.participant.host.ParViewModel
import com.mobile.cc.meet.databinding.FragmentParJoinedBinding
import io.reactivex.disposables.Disposable

class ParJoinedFragment : Fragment() {
    private lateinit var participantAdapter: ParAdapter

    private val viewModel by activityViewModels<ParViewModel>()
    private lateinit var textChangeListener: TextWatcher
    private lateinit var mBinding: FragmentParJoinedBinding
    /**
     * Kept so that onDestroy can end the bus subscription started in onCreate.
     */
    lateinit var disposableRoomStatusChange: Disposable
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is the lifecycle owner, so updates arrive only while it is started, which
        // is after onActivityCreated has created the adapter.
        ParsRep.getJoinedLiveData().observe(this, Observer { onParticipantsChanged(it) })
        // This receives every String posted on the bus, and only roomStatusChangedTag acts; no
        // scheduler is set here, which is why updateMuteAllLabel switches to the UI thread itself.
        disposableRoomStatusChange = RxBus.getInstance().toObservable(
            String::class.java
        )
            .subscribe {
                if (it == ConferencePresenter.roomStatusChangedTag) {
                    updateMuteAllLabel()
                }
            }
    }

    private fun onParticipantsChanged(parList: List<WillParticipant>) {
        // The banner is visible when at least one participant has a pending share or audio
        // application, and hidden otherwise.
        requireView().findViewById<TextView>(R.id.tvRaise).visibility =
            if (parList.any { it.showAppliedShare || it.showAppliedAudio }) View.VISIBLE else View.GONE
        updateParticipantList()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupSearchListeners()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        participantAdapter = ParAdapter(viewModel)
        requireView().run {
            val participantRecycleView = findViewById<RecyclerView>(R.id.participantRecycleView)
            participantRecycleView.setHasFixedSize(true)
            participantRecycleView.layoutManager = MyLinearLayoutManager(requireContext())
            participantRecycleView.adapter = participantAdapter
            updateMuteAllLabel()
            // A tap hides the banner, clears every pending apply flag and posts a hand-up tip
            // event.
            findViewById<TextView>(R.id.tvRaise).setOnClickListener { v ->
                v.visibility=View.GONE
                ParsRep.resetApplyFlags()
                RxBus.getInstance().post(ParPowerChange(MeetTipsListAdapter.TipsType.TIPS_HANDUP, ""))
            }
            findViewById<View>(R.id.tvMoreBg).setOnClickListener {
                showMoreMenu(it)
            }

        }
    }

    private fun showMoreMenu(v: View) {
        // Each label shows the action opposite to the current state: item 0 is for name changes
        // and item 1 is for the room lock.
        val arrayLists = arrayListOf(
            if (ConferenceState.allowModifyName) getString(R.string.forbid_modify_name) else getString(R.string.allow_modify_name),
            if (ConferenceState.roomLockedLiveData.value!!) getString(R.string.unlock_room) else getString(R.string.lock_room)
        )
        // Group meetings drop the lock item, so only position 0 can then be clicked.
        if (ConferenceState.groupMeetDetail != null) {
            arrayLists.removeAt(1)
        }
        BottomListDialog.Builder(requireContext())
            .setItems(arrayLists)
            .setItemClickListener { dialog, position ->
                dialog.dismiss()
                when (position) {
                    0 -> {
                        // Inverts the current name-change permission.
                        setCnameEnabled(!ConferenceState.allowModifyName)
                    }

                    1 -> {
                        // Toggles the current lock state. This throws if roomLockedLiveData has no
                        // value yet.
                        val lock = !ConferenceState.roomLockedLiveData.value!!
                        RxBus.getInstance().post(LockRoomEvent(lock))
                        setAuthEnabled(lock)
                    }
                }
            }.build().show()
    }

    private fun updateMuteAllLabel() {
        // Does nothing when the fragment is detached (activity null) or when its view has already
        // been destroyed before the posted block runs.
        activity?.runOnUiThread {
            if (view != null) applyMuteAllLabel()
        }
    }

    private fun applyMuteAllLabel() {
        // When all audio is active the label offers muting (room_mute); otherwise it offers
        // unmuting.
        if (ConferenceState.allAudioActive) {
            requireView().findViewById<TextView>(R.id.tvMuteAll).text = getString(R.string.room_mute)
        } else {
            requireView().findViewById<TextView>(R.id.tvMuteAll).text = getString(R.string.room_unmute)
        }
    }

    override fun onDestroy() {
        // Disposed here because the subscription was made in onCreate rather than against the
        // view.
        disposableRoomStatusChange.dispose()
        super.onDestroy()
    }

    private fun setupSearchListeners() {
        requireView().run {
            findViewById<TextView>(R.id.tvMuteAll).setOnClickListener {
                ParsRep.muteAll()
            }
            findViewById<ImageButton>(R.id.iv_clear).setOnClickListener { clearSearch(it) }
            // 输入框监听
            textChangeListener = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Strips spaces and control characters from both ends; for example, "  li "
                    // becomes "li".
                    val trim = s.toString().trim { it <= ' ' }
                    val isEmpty = TextUtils.isEmpty(trim)
                    if (!isEmpty) {
                        findViewById<ImageButton>(R.id.iv_clear).visibility = View.VISIBLE
                        // Filtered results are shown in repository order, not in the reversed
                        // order that updateParticipantList uses.
                        participantAdapter.setParticipants(filterParticipants(trim))
                    } else {
                        findViewById<ImageButton>(R.id.iv_clear).visibility = View.GONE
                        // An empty or blank query restores the full list through
                        // updateParticipantList.
                        reloadParticipants()
                    }

                }

                override fun afterTextChanged(s: Editable?) {

                }

            }
            findViewById<EditText>(R.id.etSearch).addTextChangedListener(textChangeListener)
        }

    }


    /**
     * Setting empty text fires onTextChanged, which hides the clear button and reloads the full
     * list.
     */
    fun clearSearch(v: View) {
        requireView().findViewById<EditText>(R.id.etSearch).setText("")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the watcher added in setupSearchListeners.
        requireView().findViewById<EditText>(R.id.etSearch).removeTextChangedListener(textChangeListener)
    }


    /**
     * The key is uppercased before it is compared with simplePinyin and allPinyin, but it is
     * compared with name as typed, so that check is case-sensitive. For example, "zs" becomes "ZS"
     * and matches a simplePinyin of "ZS". The method returns null when the joined list is null.
     */
    fun filterParticipants(searchKey: String): List<WillParticipant>? {
        return ParsRep.getJoinedList()?.filter {
            it.simplePinyin.contains(searchKey.uppercase()) || it.allPinyin.contains(searchKey.uppercase()) || it.name.contains(
                searchKey
            )
        }?.toMutableList()
    }

    private fun refreshParticipants() {
        updateParticipantList()
    }

    private fun reloadParticipants() {
        refreshParticipants()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Data binding gives the layout the shared activity-scoped view model and ties its
        // observers to this fragment.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_par_joined, container, false)
        mBinding.viewModel = viewModel
        mBinding.lifecycleOwner = this
        return mBinding.root
    }

    private fun updateParticipantList() {
        // The list is copied before it is reversed, so the repository's list is left as it is, and
        // the adapter shows it in reverse order.
        val pars = ParsRep.getJoinedList()?.toMutableList()?.apply { reverse() }
        participantAdapter.setParticipants(pars)

        val searchView = requireView().findViewById<EditText>(R.id.etSearch)
        // When a query is active, assigning the text back fires the watcher again, and the watcher
        // replaces the full list set just above with the filtered one.
        if (!TextUtils.isEmpty(searchView.text.trim { it <= ' ' })) {
            // 重新设置文本以触发搜索过滤
            searchView.apply {
                text = searchView.text
                // Moves the cursor back to the end, because reassigning the text would otherwise
                // move it.
                setSelection(text.length)
            }
        }
    }
}
