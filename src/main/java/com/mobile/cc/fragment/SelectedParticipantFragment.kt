/*
 * Shows the participants selected for a call as a list, where each row has a delete button that
 * takes the person out of the shared selection held by RosterManager. On activity creation the
 * fragment reads the call type from its arguments. It fills its own participant list either from
 * the local contacts (type 1) or from the selected-users map for that type, then attaches the
 * adapter. A delete clears the person's department path ids from selectedIds and drops them from
 * selectedUsers (and from localContacts for type 1). It then posts an EmptyHolderF event on RxBus,
 * removes the row and has the host SelectedParticipantActivity re-run initTitle.
 */
package com.mobile.cc.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.util.RxBus
import app.state.EmptyHolderF
import com.cc.baselibrary.activity.BaseFragment
import com.mobile.cc.R
import com.mobile.cc.activity.SelectedParticipantActivity
import com.mobile.cc.managers.RosterManager
import com.mobile.cc.model.ContactLocal
import com.mobile.cc.model.Department
import com.mobile.cc.model.SelectedRosterUser
import com.calvovex.adapter.roster.RosterUser
import java.util.LinkedList
import kotlin.properties.Delegates

// 选中的参会人
class SelectedParticipantFragment : BaseFragment() {

    /**
     * Assigned in onActivityCreated; reading it earlier throws IllegalStateException because of
     * Delegates.notNull.
     */
    var callType by Delegates.notNull<Int>()

    companion object {
        // Stores the call type under "CALL_TYPE"; onActivityCreated reads it back through
        // arguments!!, so a fragment built without these arguments crashes there.
        fun newInstance(callType:Int): SelectedParticipantFragment {
            val bundle = Bundle().apply {
                putInt("CALL_TYPE",callType)
            }
            val fragment = SelectedParticipantFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The adapter indexes rows into this list by position, so it must change in step with every
     * notifyItem call.
     */
    val participants = arrayListOf<SelectedRosterUser>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.single_list_view, container, false)
        return v
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A missing key falls back to 0, the department-style call type.
        callType = arguments!!.getInt("CALL_TYPE", 0)
        // Type 1 wraps each local contact in an empty department list, so onBindViewHolder shows
        // its mobile number instead of departments.
        if (callType == 1) {
            for (contactLocal in RosterManager.getInstance().localContacts) {
                val rosterUser = RosterUser()
                rosterUser.sName = contactLocal.name
                rosterUser.sMobile = contactLocal.number
                rosterUser.sUid = contactLocal.uid
                val selectedRosterUser = SelectedRosterUser(LinkedList(), rosterUser)
                participants.add(selectedRosterUser)
            }
        } else {
            // The !! throws if selectedUsers has no map registered for this call type.
            val selectedUser =
                RosterManager.getInstance().selectedUsers[callType]!!
            for (selectedRosterUser in selectedUser.values) {
                participants.add(selectedRosterUser)
            }
        }

        // view!! depends on onCreateView having returned the inflated single_list_view layout.
        view!!.findViewById<RecyclerView>(R.id.recycler_view).run {
            layoutManager = LinearLayoutManager(this@SelectedParticipantFragment.context)
            adapter = this@SelectedParticipantFragment.Adapter()
        }
    }

    inner class Adapter : RecyclerView.Adapter<Adapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.search_select_item, parent, false)
            val viewHolder = ViewHolder(v)
            val deleteView = viewHolder.deleteView
            deleteView.setOnClickListener {
                // The holder may already be on its way out (e.g. a second tap during the remove animation)
                if (viewHolder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // The participant is fetched before removeAt so that removeParticipant still gets
                // its department paths and uid; the same index then drives removeAt and
                // notifyItemRemoved.
                val participant = participants[viewHolder.adapterPosition]
                removeParticipant(participant, callType)
                participants.removeAt(viewHolder.adapterPosition)
                notifyItemRemoved(viewHolder.adapterPosition)
                (activity as SelectedParticipantActivity).initTitle()
            }
            return viewHolder
        }

        override fun getItemCount(): Int {
            return participants.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.nameView.text = participants[position].rosterUser.GetName()
            // Department names are joined with commas and the last comma is cut off, e.g. deps
            // "Sales" and "IT" build "Sales,IT," and show "Sales,IT".
            if (callType == 0) {
                val stringBuilder = StringBuilder()
                for (department in participants[position].depList) {
                    stringBuilder.append(department.depName).append(",")
                }
                holder.departmentView.text = stringBuilder.substring(0, stringBuilder.length - 1)
            } else {
                holder.departmentView.text = participants[position].rosterUser.sMobile
            }
        }

        /**
         * Each department's depPath is split on "/" and every piece is dropped from
         * selectedIds[callType], e.g. "1/5/9" removes "1", "5" and "9"; the user is then removed
         * from selectedUsers by sUid.
         */
        fun removeParticipant(participant: SelectedRosterUser, callType: Int) {
            for (department in participant.depList) {
                val split = department.depPath.split("/")
                for (id in split) {
                    val set = RosterManager.getInstance().selectedIds[callType]!!
                    if (set.contains(id)) {
                        set.remove(id)
                    }
                }
            }
            val selectedUser = RosterManager.getInstance().selectedUsers[callType]!!
            selectedUser.remove(participant.rosterUser.sUid)
            // For type 1 the matching local contact is removed, by mobile number when sUid is
            // empty and otherwise by uid; the break ends the loop right after the list it iterates
            // is changed.
            if (callType == 1) {
                val contactLocals = RosterManager.getInstance().localContacts
                for (contactLocal in contactLocals) {
                    if (TextUtils.isEmpty(participant.rosterUser.sUid)) {
                        if (participant.rosterUser.sMobile == contactLocal.number) {
                            RosterManager.getInstance().localContacts.remove(contactLocal)
                            break
                        }
                    } else if (contactLocal.uid == participant.rosterUser.sUid) {
                        RosterManager.getInstance().localContacts.remove(contactLocal)
                        break
                    }
                }
            }
            // Notifies RxBus subscribers that the selection has changed.
            RxBus.getInstance().post(
                EmptyHolderF()
            )
        }

        /**
         * Looks up the three row views once per inflated item so binding doesn't repeat
         * findViewById.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val nameView: TextView
            val departmentView: TextView
            val deleteView: View

            init {
                nameView = itemView.findViewById(R.id.name)
                departmentView = itemView.findViewById(R.id.tv_department)
                deleteView = itemView.findViewById(R.id.iv_delete)
            }
        }
    }
}
