/*
 * Shows the device's contacts in a sorted, letter-indexed list with search. initData runs in a
 * required order: the parent's initData calls the overridden initSearchView, which finds the side
 * bar and list and binds an adapter to an empty list; initSideBar then adds listeners to those
 * views; loadContacts fills the list from a background thread. contactList holds every loaded
 * contact, while shownList is whatever the adapter shows now, so a tap maps its row position to
 * the right contact.
 */
package com.mobile.cc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mobile.cc.R;
import com.mobile.cc.activity.MobileCardActivity;
import com.mobile.cc.model.SortModel;
import com.mobile.cc.widget.SideBar;

import app.client.main.adapter.ContactAdapter;
import app.message.ContactManager;
import app.avatar.SortModelComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ContactLocalFragment extends ContactBaseFragment {

    public SideBar sideBar;
    public TextView dialogText;
    public ListView listView;
    public ContactAdapter contactAdapter;
    public List<SortModel> contactList;
    public SortModelComparator sortComparator;
    /**
     * Points at the list last given to the adapter; each updateList call here is paired with an
     * assignment to this field.
     */
    private List<SortModel> shownList;

    @Override
    public int getLayoutResId() {
        return R.layout.layout_contact_local;
    }

    @Override
    public void initData() {
        super.initData();
        initSideBar();

        loadContacts();
    }

    public final void initSideBar() {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Uses only the letter's first character; -1 means the adapter found no position
                // for it, and the list stays where it is.
                int position = contactAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // Indexes shownList, not contactList, so a tap on a filtered result opens the
                // filtered contact.
                SortModel model = shownList.get(position);
                Intent intent = new Intent(getActivity(), MobileCardActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("contact", model);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
    }

    @Override
    public void initSearchView() {
        sideBar = (SideBar) rootView.findViewById(R.id.sidrbar);
        dialogText = (TextView) rootView.findViewById(R.id.dialog);
        sideBar.setTextView(dialogText);

        listView = (ListView) rootView.findViewById(R.id.lv_contacts);

        contactList = new ArrayList<SortModel>();
        shownList = contactList;

        sortComparator = new SortModelComparator();

        Collections.sort(contactList, sortComparator);
        contactAdapter = new ContactAdapter(getActivity(), contactList);
        listView.setAdapter(contactAdapter);


    }

    @Override
    public void onSearchTextChanged(String content) {
        if (content.length() > 0) {
            // The cast holds because filterContacts builds an ArrayList.
            ArrayList<SortModel> filterList = (ArrayList<SortModel>) filterContacts(content);
            contactAdapter.updateList(filterList);
            shownList = filterList;
        } else {
            contactAdapter.updateList(contactList);
            shownList = contactList;
        }

        // Scrolls back to the top after each change so the new first match is visible.
        listView.setSelection(0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            // Request code 1 reloads contacts once the first requested permission is granted; a
            // denial changes nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContacts();
            }
        }
    }

    public final void loadContacts() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                // Runs off the UI thread; a null or empty result returns early and leaves the
                // current list as it is, and sorting also happens here before the handoff.
                final List<SortModel> loaded = ContactManager.getInstance().loadContacts(getContext());

                if (loaded != null && loaded.size() > 0) {
                    Collections.sort(loaded, sortComparator);
                } else {
                    return;
                }

                Activity activity = getActivity();
                // The page may have been detached while loading; with no activity there is no UI
                // thread to post to, so the result is dropped.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        contactList = loaded;
                        // Replacing both lists shows the full result even if a search filter was
                        // active.
                        shownList = loaded;
                        contactAdapter.updateList(contactList);
                    }
                });

            }
        }).start();

    }

    public final List<SortModel> filterContacts(String filterStr) {
        List<SortModel> filterList = new ArrayList<SortModel>();
        SortModel sortModel = null;
        // Input starting with a digit, '/' or '+' is treated as a number: hyphens and whitespace
        // are removed, so "138-12 34" becomes "1381234" and is matched against simpleNumber, while
        // the raw input is still matched against the name.
        if (filterStr.matches("^([0-9]|[/+]).*")) {
            String simpleStr = filterStr.replaceAll("\\-|\\s", "");
            for (int i = 0; i < contactList.size(); i++) {
                sortModel = contactList.get(i);
                // Entries without a number or a name are skipped in both branches.
                if (sortModel.number == null || sortModel.name == null) {
                    continue;
                }
                if (sortModel.simpleNumber.contains(simpleStr) || sortModel.name.contains(filterStr)) {
                    if (!filterList.contains(sortModel)) {
                        filterList.add(sortModel);
                    }
                }
            }
        } else {
            for (int i = 0; i < contactList.size(); i++) {
                sortModel = contactList.get(i);
                if (sortModel.number == null) {
                    continue;
                } else if (sortModel.name == null) {
                    continue;
                } else if (sortModel.name.toLowerCase(Locale.CHINESE).contains(filterStr.toLowerCase(Locale.CHINESE)) || sortModel.sortKey.toLowerCase(Locale.CHINESE).replace(" ", "").contains(filterStr.toLowerCase(Locale.CHINESE)) || sortModel.sortToken.simpleSpell.toLowerCase(Locale.CHINESE).contains(filterStr.toLowerCase(Locale.CHINESE)) || sortModel.sortToken.wholeSpell.toLowerCase(Locale.CHINESE).contains(filterStr.toLowerCase(Locale.CHINESE))) {
                    // Skips entries already added, as judged by SortModel's equals.
                    if (!filterList.contains(sortModel)) {
                        filterList.add(sortModel);
                    }
                }
            }
        }
        return filterList;
    }

}
