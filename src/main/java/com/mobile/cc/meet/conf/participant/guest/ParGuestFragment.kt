/*
 * Shows the joined-participant list to a meeting member who is not the host, with a search box
 * that filters it and a title bar that shows the room-lock state and a share button. Each change
 * to the repository's joined LiveData calls updateParticipantList, which gives the adapter a
 * sorted copy of the list. If a search key is present, it then rewrites the search text so the
 * text watcher swaps in a filtered list. The adapter and listeners are set up in
 * onActivityCreated. The presenter is set only through accept and is disposed in onDestroy.
 */
package com.mobile.cc.meet.conf.participant.guest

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
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.mobile.cc.meet.conf.participant.data.ParsRep
import app.constants.shareMeetInfo
import app.core.util.setVisible
import app.meet.task.TaskLifecycle
import app.meet.task.TaskPresenter
import app.meet.task.TaskView
import com.cc.baselibrary.bean.WillParticipant
import com.mobile.cc.meet.R
import com.mobile.cc.meet.conf.participant.MyLinearLayoutManager
import com.mobile.cc.meet.conf.participant.ParAdapter
import com.mobile.cc.meet.conf.participant.host.ParViewModel
import com.mobile.cc.meet.databinding.FragmentParticipantNotHostBinding
import com.mobile.cc.meet.util.IMServiceTools
import com.mobile.widget.SystemTitle
import conference.ui.ConferenceState

class ParGuestFragment : Fragment(), TaskView {
    private lateinit var binding: FragmentParticipantNotHostBinding
    /**
     * Scoped to the host activity, so other fragments of the same activity get this same instance;
     * it is also handed to the adapter and the data binding.
     */
    val viewModel: ParViewModel by activityViewModels()
    private lateinit var adapter: ParAdapter
    private lateinit var textChangeListener: TextWatcher
    lateinit var presenter: TaskLifecycle

    override fun accept(value: TaskLifecycle) {
        presenter = value
    }

    init {
        // creates the presenter for this view
        TaskPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bound to the fragment lifecycle rather than the view lifecycle. The emitted list is
        // ignored, and the update re-reads ParsRep instead.
        ParsRep.getJoinedLiveData().observe(this, Observer {
            onParticipantsChanged(it)
        })

        setHasOptionsMenu(true)
    }

    private fun onParticipantsChanged(it: List<WillParticipant>?) {
        updateParticipantList()
    }

    /**
     * The pinyin fields are matched against the upper-cased key, while the name is matched against
     * the key as typed; for example, "zs" matches a simplePinyin that contains "ZS". The result
     * keeps the repository order unsorted and is null when the repository list is null.
     */
    fun filterParticipants(searchKey: String): List<WillParticipant>? {
        return ParsRep.getJoinedList()?.filter {
            it.simplePinyin.contains(
                searchKey.uppercase()
            ) || it.allPinyin.contains(
                searchKey.uppercase()
            ) || it.name.contains(
                searchKey
            )
        }?.toList()
    }

    fun refreshParticipants() {
        updateParticipantList()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        adapter = ParAdapter(viewModel)
        requireView().findViewById<RecyclerView>(R.id.participantRecycleView).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.participantRecycleView).layoutManager =
            MyLinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.participantRecycleView).adapter = adapter

        val info = IMServiceTools.instance.userInfo

        // Only the user whose "cid.uid" string equals the conference initiator sees the
        // regain-host row; for example, cid 12 and uid 34 give "12.34".
        if (ConferenceState.initiator == "${info.cid}.${info.uid}") {
            setVisible(requireView().findViewById<View>(R.id.llRegainHost))
        }

        setupListeners()

        requireView().findViewById<SystemTitle>(R.id.system_title).setTitleText(getString(R.string.participant))
        requireView().findViewById<SystemTitle>(R.id.system_title)
            .setTitleTextColor(ContextCompat.getColor(requireContext(), R.color.tab_layout))
        requireView().findViewById<SystemTitle>(R.id.system_title)
            .setRightImage(R.drawable.ic_share_meetinfo) { showShareDialog(it) }
    }

    private fun showShareDialog(view: View?) {
        activity?.let {
            shareMeetInfo(it)
        }
    }

    fun setupListeners() {
        requireView().findViewById<TextView>(R.id.tvRegainHost).setOnClickListener { onRegainHostClicked(it) }

        requireView().findViewById<ImageButton>(R.id.iv_clear).setOnClickListener { clearSearchText(it) }

        // Each text change decides which list the adapter shows: a filtered one for a non-blank
        // key, otherwise the full sorted one.
        textChangeListener = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // This trim strips every character at or below space, control characters included,
                // so input made only of whitespace counts as empty.
                val searchKey = s.toString().trim { it <= ' ' }
                if (!TextUtils.isEmpty(searchKey)) {
                    requireView().findViewById<ImageButton>(R.id.iv_clear).visibility =
                        View.VISIBLE
                    adapter.setParticipants(filterParticipants(searchKey))
                } else {
                    requireView().findViewById<ImageButton>(R.id.iv_clear).visibility = View.GONE
                    refreshParticipants()
                }
            }
        }
        requireView().findViewById<EditText>(R.id.etSearch)
            .addTextChangedListener(textChangeListener)

        // Observed with viewLifecycleOwner, so the observation stops when the view is destroyed.
        viewModel.callPowerEnabled.observe(viewLifecycleOwner, Observer {
            onRoomLockChanged(it)
        })
    }

    private fun onRegainHostClicked(it: View?) {
        val info = IMServiceTools.instance.userInfo
        // Asks for group ownership with the "CREATOR" role for the current user in the current
        // conference group.
        IMServiceTools.instance.setGroupOwner(
            ConferenceState.groupId, ConferenceState.groupCid, info.uid, info.cid, "CREATOR"
        )

    }

    private fun clearSearchText(it: View?) {
        requireView().findViewById<EditText>(R.id.etSearch).setText("")
    }

    private fun onRoomLockChanged(it: Boolean) {
        if (it) {
            requireView().findViewById<SystemTitle>(R.id.system_title)
                .setSecTitleText(getString(R.string.room_locked))
        } else {
            requireView().findViewById<SystemTitle>(R.id.system_title).hideSecTitle()
        }
    }

    fun updateParticipantList() {
        // toMutableList makes a new list, so sorting here does not reorder the repository's own
        // list.
        val participantList = ParsRep.getJoinedList()?.toMutableList()
        // Uses WillParticipant's natural ordering.
        participantList?.sort()

        adapter.setParticipants(participantList)

        // re-applies the current search text so the filtered list is rebuilt
        if (!TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.etSearch).text.trim { it <= ' ' })) {
            requireView().findViewById<EditText>(R.id.etSearch)
                .setText(requireView().findViewById<EditText>(R.id.etSearch).text)
            // Moves the cursor back to the end after the text is rewritten.
            requireView().findViewById<EditText>(R.id.etSearch).setSelection(
                requireView().findViewById<EditText>(R.id.etSearch).text.length
            )
        }

    }

    /**
     * Tips from the presenter are ignored in this view.
     */
    override fun showTip(strRes: Int) {

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_participant_not_host,
            container,
            false
        )
        binding.setViewModel(viewModel)
        binding.setLifecycleOwner(this)
        return binding.root
    }

    override fun onDestroyView() {
        // Detaches the watcher while the view still exists, before super tears it down, so
        // requireView still succeeds here.
        requireView().findViewById<EditText>(R.id.etSearch)
            .removeTextChangedListener(textChangeListener)
        super.onDestroyView()
    }

    override fun onDestroy() {
        // presenter is lateinit, so this throws if accept was never called.
        presenter.dispose()
        super.onDestroy()
    }
}
