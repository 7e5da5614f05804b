/*
 * Shows the device's contacts in a sectioned, searchable list and lets the user add one to
 * RosterManager's localContacts. Once READ_CONTACTS is granted, refreshContacts copies allContacts
 * into sortedContacts, marks rows already in localContacts as selected, and rebuilds
 * sectionHeaders, which the item decoration reads. The search watcher, the ContentObserver and the
 * ContactAddedEvent subscriber all rewrite sortedContacts and then notify the adapter.
 * sortedContacts is therefore the adapter's only data source, and sectionHeaders must be rebuilt
 * whenever it changes. An add click updates localContacts and posts ContactAddedEvent, which this
 * screen also receives.
 */
package com.mobile.cc.activity

import android.Manifest
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.os.Bundle
import android.os.Handler
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.core.base.event.ContactAddedEvent
import app.core.util.RxBus
import app.core.util.setGone
import app.core.util.setVisible
import app.message.ContactManager
import app.contacts.isDuplicate
import app.contacts.normalizePhoneNumber
import com.cc.baselibrary.activity.BaseActivity
import com.mobile.cc.R
import com.mobile.cc.managers.RosterManager
import com.mobile.cc.model.ContactLocal
import com.mobile.cc.model.SortModel
import com.mobile.cc.util.FloatingBarItemDecoration
import com.mobile.widget.SystemTitle

import com.tbruyelle.rxpermissions2.RxPermissions

class ContactsActivity : BaseActivity() {
    /**
     * Maps a row index in sortedContacts to the letter heading drawn above that row. The same map
     * instance is handed to FloatingBarItemDecoration, so it is cleared and refilled in place
     * rather than replaced.
     */
    private val sectionHeaders = LinkedHashMap<Int, String>()
    val sortedContacts = ArrayList<SortModel>()
    val filteredContacts = ArrayList<SortModel>()
    /**
     * Unfiltered source kept across searches; the search results and the reset after a cleared
     * query are both rebuilt from it.
     */
    var allContacts: ArrayList<SortModel> = ArrayList() // Storing the original contact list
    /**
     * Reloads only while the no-permission notice is hidden, that is, after access was granted.
     */
    private val contactsObserver = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            if (findViewById<TextView>(R.id.tvNoPermission).visibility == View.GONE) {
                refreshContacts()
                findViewById<RecyclerView>(R.id.recycler_view).adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contacts)
        findViewById<SystemTitle>(R.id.system_title).apply {
            setTitleText(getString(R.string.local_contact))
            setLeftIcon(R.drawable.ic_back)
        }
        // The search watcher and the event subscriber capture this one adapter instance, so they
        // notify the same list the RecyclerView shows.
        val adapter = Adapter()
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(
            FloatingBarItemDecoration(this, sectionHeaders)
        )
        // The result arrives asynchronously. Until it is granted, the list stays empty and the
        // contacts observer is not registered.
        disposables.add(RxPermissions(this).request(Manifest.permission.READ_CONTACTS).subscribe {
            handlePermissionResult(this@ContactsActivity, it)
        })

        // Search functionality
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The simple and whole spellings match ignoring case, while the number match is
                // case-sensitive. For example, typing 13 keeps every contact whose number contains
                // 13.
                if (s.toString().isNotEmpty()) {
                    filteredContacts.clear()
                    for (contact in allContacts) {
                        if (contact.sortToken.simpleSpell.contains(
                                s.toString(), true
                            ) || contact.sortToken.wholeSpell.contains(
                                s.toString(), true
                            ) || contact.number.contains(s.toString(), false)
                        ) {
                            filteredContacts.add(contact)
                        }
                    }
                    // Headers are recomputed from the filtered order, so the indices in
                    // sectionHeaders line up with the shortened list.
                    sortedContacts.clear()
                    sortedContacts.addAll(filteredContacts)
                    updateSectionHeaders()
                    adapter.notifyDataSetChanged()
                } else {
                    refreshContacts() // Reset to the full list when search is cleared
                    adapter.notifyDataSetChanged()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        disposables.add(
            RxBus.getInstance().toObservable(ContactAddedEvent::class.java).subscribe {
                onContactsUpdated(this@ContactsActivity, adapter, it)
            })
    }

    /**
     * Granted: hides the notice, loads the contacts and starts observing the contacts provider.
     * Denied: shows the notice and leaves the list empty; onResume later checks that notice to
     * retry.
     */
    private fun handlePermissionResult(context: ContactsActivity, granted: Boolean) {
        val tvNoPermission = context.findViewById<TextView>(R.id.tvNoPermission)
        if (granted) {
            setGone(tvNoPermission)
            context.refreshContacts()
            context.registerContactsObserver()
        } else {
            setVisible(tvNoPermission)
        }
    }

    /**
     * Refreshing resets sortedContacts to the full list with current selected flags. The active
     * query is then applied again with the same matching rules as the search watcher, so the
     * visible rows stay filtered.
     */
    private fun onContactsUpdated(context: ContactsActivity, adapter: Adapter, event: ContactAddedEvent) {
        context.refreshContacts()
        val query = context.findViewById<EditText>(R.id.etSearch).text.toString()
        if (query.isNotEmpty()) {
            context.sortedContacts.retainAll { contact ->
                contact.sortToken.simpleSpell.contains(query, true) ||
                    contact.sortToken.wholeSpell.contains(query, true) ||
                    contact.number.contains(query, false)
            }
            context.updateSectionHeaders()
        }
        adapter.notifyDataSetChanged()
    }

    fun refreshContacts() {
        // A null result keeps the previous allContacts, so an earlier list stays in place when the
        // load returns nothing.
        val contacts = ContactManager.getInstance().loadContacts(this)
        if (contacts != null) {
            allContacts = contacts // Store the original contacts
        }
        sortedContacts.clear()
        sortedContacts.addAll(allContacts)
        // Selected flags are recomputed from scratch by matching ids against localContacts. Each
        // contact scans localContacts until it finds a match, so the cost grows with contacts
        // times added entries.
        for (sortedContact in sortedContacts) {
            sortedContact.selected = false
            for (contactLocal in RosterManager.getInstance().localContacts) {
                if (contactLocal.id == sortedContact.id) {
                    sortedContact.selected = true
                    break
                }
            }
        }
        updateSectionHeaders()
    }

    /**
     * Assumes sortedContacts is grouped by sortLetters. Example: letters A, A, B, B, C give
     * headers {0=A, 2=B, 4=C}. The comparison is case-sensitive, so a and A would start separate
     * sections.
     */
    fun updateSectionHeaders() {
        sectionHeaders.clear()  // Clear section headers on every update
        if (sortedContacts.isEmpty()) return

        val firstLetter = sortedContacts[0].sortLetters
        putSectionHeader(0, firstLetter)

        for (i in 1 until sortedContacts.size) {
            if (!sortedContacts[i - 1].sortLetters.equals(sortedContacts[i].sortLetters, false)) {
                putSectionHeader(i, sortedContacts[i].sortLetters)
            }
        }
    }

    fun putSectionHeader(index: Int, header: String) {
        sectionHeaders[index] = header
    }

    override fun onResume() {
        super.onResume()
        // Covers permission granted outside the app after a denial. The visible notice means the
        // earlier request failed, so this repeats the work of the granted branch.
        if (findViewById<TextView>(R.id.tvNoPermission).visibility == View.VISIBLE && ContextCompat.checkSelfPermission(
                this, Manifest.permission.READ_CONTACTS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val tvNoPermission = findViewById<TextView>(R.id.tvNoPermission)
            setGone(tvNoPermission)
            refreshContacts()
            findViewById<RecyclerView>(R.id.recycler_view).adapter?.notifyDataSetChanged()
            registerContactsObserver()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops provider callbacks, which would otherwise reach the views of a destroyed activity.
        contentResolver.unregisterContentObserver(contactsObserver)
    }

    fun registerContactsObserver() {
        contentResolver.registerContentObserver(
            ContactsContract.Contacts.CONTENT_URI, true, contactsObserver
        )
    }

    inner class Adapter : RecyclerView.Adapter<Adapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflate = layoutInflater.inflate(R.layout.item_local_contact, parent, false)
            val vh = ViewHolder(inflate)
            // The listener is attached once per holder, and the row is resolved at click time
            // through adapterPosition, because a recycled holder may be bound to a different row
            // later.
            vh.addButton.setOnClickListener {
                onAddContactClicked(this@ContactsActivity, vh, this, it)
            }
            return vh
        }

        private fun onAddContactClicked(
            context: ContactsActivity, holder: ViewHolder, adapter: Adapter, view: View
        ) {
            // A number that is empty after normalization gets a toast. A number that isDuplicate
            // reports is ignored without any message.
            val phoneNum = normalizePhoneNumber(context.sortedContacts[holder.adapterPosition].number)
            if (TextUtils.isEmpty(phoneNum)) {
                Toast.makeText(
                    context.applicationContext,
                    context.getString(R.string.error_phone_number_hint),
                    Toast.LENGTH_LONG
                ).show()
                return
            }
            if (isDuplicate(phoneNum)) {
                return
            }
            val contactLocal = ContactLocal()
            contactLocal.number = phoneNum
            contactLocal.name = context.sortedContacts[holder.adapterPosition].name
            contactLocal.id = context.sortedContacts[holder.adapterPosition].id
            RosterManager.getInstance().localContacts.add(contactLocal)
            // Marks and redraws the row at once, before the event-driven full refresh.
            context.sortedContacts[holder.adapterPosition].selected = true
            adapter.notifyItemChanged(holder.adapterPosition)
            // This activity listens for ContactAddedEvent itself, so the post also runs
            // refreshContacts here, which rebuilds sortedContacts from allContacts, and then the
            // current search query is applied again.
            RxBus.getInstance().post(ContactAddedEvent())
        }

        override fun getItemCount(): Int = sortedContacts.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Rows already in localContacts show a disabled button with the added label. All other
            // rows show an enabled add button.
            holder.addButton.isEnabled = !sortedContacts[position].selected
            if (holder.addButton.isEnabled) {
                holder.addButton.text = getString(R.string.add)
            } else {
                holder.addButton.text = getString(R.string.added)
            }
            holder.nameView.text = sortedContacts[position].name
            holder.phoneView.text = sortedContacts[position].number
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val addButton: TextView = view.findViewById(R.id.tvAdd)
            val nameView: TextView = view.findViewById(R.id.tvName)
            val phoneView: TextView = view.findViewById(R.id.tvPhoneNum)
        }
    }
}
