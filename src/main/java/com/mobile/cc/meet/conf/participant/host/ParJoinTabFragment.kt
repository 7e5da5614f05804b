/*
 * Hosts the joined and not-joined participant lists as two child fragments and switches between
 * them from the activity-scoped ParViewModel's tabStatus. onCreate picks the first tab from intent
 * extras and watches the repository's busy and updating flags, which also drive the call button.
 * onViewCreated shows the not-joined tab at once and wires the back, call and add-participant
 * buttons. showTab keeps exactly one tab visible and remembers it in currentFragment.
 */
package com.mobile.cc.meet.conf.participant.host

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.core.util.setGone
import app.core.util.setVisible
import conference.ui.ConferenceState
import app.meet.task.TaskLifecycle
import app.meet.task.TaskPresenter
import app.meet.task.TaskView
import com.mobile.cc.meet.conf.participant.data.ParsRep
import com.alibaba.android.arouter.launcher.ARouter
import com.mobile.cc.meet.R
import com.mobile.cc.meet.conf.participant.host.joined.ParJoinedFragment
import com.mobile.cc.meet.conf.participant.host.not_join.ParNotJoinedFragment
import com.mobile.cc.meet.databinding.ParticipantFragmentBinding

class ParJoinTabFragment : Fragment(),TaskView {
    init {
        // Creates the presenter bound to this view
        TaskPresenter(this)
    }
    lateinit var presenter: TaskLifecycle

    override fun accept(value: TaskLifecycle) {
        presenter = value
    }

    /**
     * The tab now on screen; showTab uses it to skip repeat requests and to hide the old tab.
     */
    var currentFragment: Fragment? = null
    private val viewModelLazy = activityViewModels<ParViewModel>()
    private lateinit var binding: ParticipantFragmentBinding
    private val viewModel: ParViewModel get()= viewModelLazy.value

    private val joinedFragment by lazy {
        // After the child fragment manager restores itself, the tab is found by the class-name tag
        // that showTab adds it under, so no second copy is created.
        childFragmentManager.findFragmentByTag(ParJoinedFragment::class.java.name) as? ParJoinedFragment
            ?: ParJoinedFragment()
    }
    private val notJoinedFragment by lazy {
        childFragmentManager.findFragmentByTag(ParNotJoinedFragment::class.java.name) as? ParNotJoinedFragment
            ?: ParNotJoinedFragment()
    }

    override fun showTip(strRes: Int) {
        activity?.runOnUiThread {
            Toast.makeText(context, getString(strRes), Toast.LENGTH_LONG).show()
        }
    }
    private fun showTab(fragment: Fragment) {
        // Identity check, so choosing the tab already shown starts no transaction.
        if (currentFragment == fragment) return
        val fragmentTransaction = childFragmentManager.beginTransaction()
        // Hides every other tab that is already attached, so only the chosen one stays visible.
        listOf<Fragment>(joinedFragment, notJoinedFragment)
            .filter { it !== fragment && it.isAdded }
            .forEach { fragmentTransaction.hide(it) }
        if (fragment.isAdded) {
            currentFragment?.let { fragmentTransaction.hide(it) }
            fragmentTransaction
                .show(fragment)
                .commit()
        } else {
            currentFragment?.let { fragmentTransaction.hide(it) }
            fragmentTransaction
                .add(
                    R.id.contentFrame,
                    fragment,
                    fragment.javaClass.name
                )
                .commit()
        }

        currentFragment = fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is the owner, so changes arrive only while it is started. The first
        // delivery therefore comes after onViewCreated has shown the not-joined tab; for example,
        // a value of IN_JOINED then replaces it with the joined tab.
        viewModel.tabStatus.observe(this){
            when(it){
                ParTabStatus.IN_JOINED ->{
                    showTab(joinedFragment)
                    ParsRep.getBusyState().postValue(false)
                }
                ParTabStatus.IN_NOT_JOIN ->{
                    showTab(notJoinedFragment)
                    ParsRep.getUpdatingState().postValue(false)
                }
            }
        }
        // The call icon shows only when the updating flag is true and there is no group meeting;
        // for example, updating = true with a group meeting present hides it.
        ParsRep.getUpdatingState().observe(this){
            if (it && ConferenceState.groupMeetDetail == null){
                setVisible(requireView().findViewById(R.id.ivCall))
            }else{
                setGone(requireView().findViewById(R.id.ivCall))
            }
        }
        val intent = activity?.intent
        if(intent != null){
            if (intent.getBooleanExtra("fromConfButton",false)){
                // Both flags must already hold values here. Updating = true and busy = false opens
                // not-joined; updating = true and busy = true opens joined.
                if (ParsRep.getUpdatingState().value!!
                    && !ParsRep.getBusyState().value!!){
                    viewModel.tabStatus.value = ParTabStatus.IN_NOT_JOIN
                }else {
                    viewModel.tabStatus.value = ParTabStatus.IN_JOINED
                }
            }else if (intent.getBooleanExtra("open_joined",false)){
                viewModel.tabStatus.value = ParTabStatus.IN_JOINED
            }else if (intent.getBooleanExtra("open_not_joined",false)){
                viewModel.tabStatus.value = ParTabStatus.IN_NOT_JOIN
            }else{
                viewModel.tabStatus.value = ParTabStatus.IN_JOINED
            }
        }
       
    }
    override fun onDestroy() {
        currentFragment = null
        // presenter is lateinit, so it must have been set before the fragment is destroyed.
        presenter.dispose()
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.participant_fragment, container, false)
        binding.viewModel = viewModel
        // Lets the layout's bindings to the view model's LiveData refresh while this fragment is
        // alive.
        binding.lifecycleOwner = this
        return binding.root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first tab shown; the tabStatus observer may switch it once the fragment starts.
        showTab(notJoinedFragment)
        requireView().findViewById<ImageView>(R.id.ivAddParticipant).setOnClickListener {
            ARouter.getInstance().build("/im/InviteParticipantActivity")
                .withInt("PARTY_LIMIT",ConferenceState.partyLimit)
                .withBoolean("CALL_POWER",ConferenceState.hasServerAddress()&& ConferenceState.unattendedDialout)
                .navigation(context)
        }

        // Group meetings hide the add and call buttons here, and the updating observer keeps the
        // call button hidden.
        if (ConferenceState.groupMeetDetail != null){
            setGone(requireView().findViewById<ImageView>(R.id.ivAddParticipant))
            setGone(requireView().findViewById<ImageView>(R.id.ivCall))
        }
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            activity?.finish()
        }

        requireView().findViewById<ImageView>(R.id.ivCall).setOnClickListener {
            // The call action is carried out by the not-joined tab.
            notJoinedFragment.startCallMode()
        }
    }
}
