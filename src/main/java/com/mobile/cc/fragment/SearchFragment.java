/*
 * Searches the roster, groups and phone contacts for the typed text and lists all matches in one
 * RecyclerView. Each text change clears the three result lists, then a background thread runs the
 * three searches and hands the results to the UI thread. The UI thread drops them if the search
 * box text has changed in the meantime. onViewPressed maps a tapped position to rosters first,
 * then groups, then phone contacts. Phone contacts load at startup below API 23, and otherwise
 * after permission request 1 is granted.
 */
package com.mobile.cc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cc.R;
import com.mobile.cc.activity.ChatRoomActivity;
import com.mobile.cc.activity.MobileCardActivity;
import com.mobile.cc.activity.SingleCardActivity;
import com.mobile.cc.adapt.SearchListAdapter;
import com.mobile.cc.model.SortModel;
import com.mobile.cc.widget.RecycleViewDivider;
import com.calvovex.adapter.group.StGpDetails;
import com.calvovex.adapter.group.StGpList;
import com.calvovex.adapter.jnipack.JniRoster;
import com.calvovex.adapter.jnipack.jniclass.ItemInfo;
import com.calvovex.adapter.roster.IRosterBase;
import com.calvovex.adapter.roster.RosterDept;
import com.calvovex.adapter.roster.RosterResult;

import app.core.listener.ViewActionListener;
import app.message.ContactManager;
import app.message.SdkHolder;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends ContactBaseFragment implements ViewActionListener, View.OnClickListener{
    public RecyclerView recyclerView;
    public SearchListAdapter adapter;
    /**
     * Backing list shared with the adapter. It is cleared and refilled in place rather than
     * replaced.
     */
    public ArrayList<IRosterBase> rosterResults = new ArrayList<>();
    /**
     * Unlike the other two lists, this reference is replaced with the SDK's list in the UI
     * callback and then handed to the adapter again.
     */
    public ArrayList<StGpDetails> groupList = new ArrayList<>();
    public ArrayList<SortModel> mobileList = new ArrayList<>();
    /**
     * Set when the back key is released in the search box. onResume clears the search text once
     * and resets the flag.
     */
    public boolean exitFlag = false;
    public View emptyView;

    @Override
    public void initData() {
        super.initData();

        // Below API 23 there are no runtime permissions, so contacts load immediately. Newer
        // versions wait for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT < 23) {
            loadContacts();
        }
    }

    @Override
    public void initSearchView() {
        super.initSearchView();

        rootView.findViewById(R.id.txtCancel).setOnClickListener(this);
        emptyView = rootView.findViewById(R.id.search_empty_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_list);
        //设置管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL,
                getResources().getDimensionPixelSize(R.dimen.comm_line_h), getResources().getColor(R.color.transparent)));
        //创建适配器，并且设置
        adapter = new SearchListAdapter(getActivity().getApplicationContext(), rosterResults, mobileList, groupList);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    exitFlag = true;
                }
                // Returning false lets the back key still be processed normally after the flag is
                // set.
                return false;
            }
        });

        // hide the keyboard when slide up or down
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change, including a return to idle, hides the keyboard.
                hideKeyboard(searchEditText);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        toggleKeyboard();
        searchEditText.requestFocus();
        // Returning after the back key starts with an empty search.
        if (exitFlag == true) {
            searchEditText.setText("");
            exitFlag = false;
        }
    }

    @Override
    public void onSearchTextChanged(String searchTxt) {
        // Lists are cleared before the blank check, so a blank or whitespace-only query shows an
        // empty list with the empty view hidden.
        rosterResults.clear();
        mobileList.clear();
        groupList.clear();
        final String key = searchTxt.trim();
        if (TextUtils.isEmpty(key)) {
            adapter.setRosterList(rosterResults);
            adapter.setGroupList(groupList);
            adapter.setMobileList(mobileList);
            adapter.updateHeaderPositions();
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // All three searches use the trimmed key on this worker thread. Only the
                    // finished lists are handed to the UI thread.
                    final List<SortModel> contractList = ContactManager.getInstance().filterContacts(key);
                    RosterResult result = JniRoster.JniSearchFromRoster(SdkHolder.getSdkManager().GetSdkObJect(), key, 1000);
                    StGpList m_gpList = SdkHolder.getSdkManager().SdkGroup().SearchGroups(key, 100, 0);
                    ArrayList<StGpDetails> foundGroups = new ArrayList<>();
                    // A null or empty group search leaves foundGroups as an empty list, never
                    // null.
                    if (m_gpList != null && m_gpList.lSgd != null && m_gpList.lSgd.size() > 0){
                        foundGroups = m_gpList.lSgd;
                    }
                    final ArrayList<IRosterBase> foundRosters = new ArrayList<>();
                    if (result != null && result.mResult != null && result.mResult.size() > 0) {
                        // Department entries are skipped. Only non-RosterDept values are kept, in
                        // the map's value iteration order.
                        for (IRosterBase base : result.mResult.values()) {
                            if (base instanceof RosterDept){
                                continue;
                            }
                            foundRosters.add(base);
                        }
                    }

                    final ArrayList<StGpDetails> newGroups = foundGroups;
                    final Activity activity = getActivity();
                    // If the fragment has detached by the time the searches finish, the results
                    // are discarded.
                    if (activity == null) {
                        return;
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Stale-result guard. If "ab" is typed and then "abc", and the "ab"
                            // thread finishes last, it sees "abc" in the box and returns without
                            // touching the lists.
                            if (!key.equals(searchEditText.getText().toString().trim())) {
                                return;
                            }
                            rosterResults.clear();
                            rosterResults.addAll(foundRosters);
                            mobileList.clear();
                            mobileList.addAll(contractList);
                            groupList = newGroups;
                            adapter.setRosterList(rosterResults);
                            adapter.setGroupList(groupList);
                            adapter.setMobileList(mobileList);
                            adapter.updateHeaderPositions();
                            adapter.notifyDataSetChanged();
                            // The empty view shows only when the adapter reports no items at all
                            // after the update.
                            if (adapter.getItemCount() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.contact_search_layout;
    }

    @Override
    public void onClick(View v) {
        onViewClick(v.getId());
    }

    public void onViewClick(int viewId) {
        if (viewId==R.id.txtCancel){ // cancel
            hideKeyboard(searchEditText);
            // Clears the text before navigating back. The lists are then emptied directly
            // afterwards.
            searchEditText.setText("");
            getActivity().onBackPressed();
            rosterResults.clear();
            mobileList.clear();
            groupList.clear();
        }
    }

    @Override
    public void onViewPressed(View view, final int position) {
        if (view.getId() == R.id.search_item_ly) {
            // Example with 3 rosters, 2 groups and 4 contacts. Positions 0-2 open a roster card,
            // 3-4 open group index position-3, and 5-8 open contact index position-5. Any position
            // outside these ranges is ignored.
            if (position >= 0 && position < rosterResults.size()) {
                IRosterBase contact = rosterResults.get(position);

                Intent intent = new Intent(getActivity(), SingleCardActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("uid", contact.GetId());
                bundle.putString("cid", contact.GetCid());
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (position >= rosterResults.size() && groupList.size() >0 && position < rosterResults.size()+groupList.size()) {
                int groupIndex = position - rosterResults.size();
                StGpDetails group = groupList.get(groupIndex);

                Intent intent = new Intent(getActivity(), ChatRoomActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", group.dgi_.gid);
                bundle.putString("cid", group.dgi_.cid);
                // The chat room is opened with the group-owner type ordinal, alongside the group
                // id and cid.
                bundle.putInt("type", ItemInfo.EM_ITEMOWNER.EIW_GROUP.ordinal());
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (position >= rosterResults.size() + groupList.size() && position < rosterResults.size() + mobileList.size() + groupList.size()) {
                int index = position - rosterResults.size() - groupList.size();
                SortModel contact = mobileList.get(index);

                Intent intent = new Intent(getActivity(), MobileCardActivity.class);
                Bundle bundle = new Bundle();
                // The phone contact is passed whole as a Parcelable extra.
                bundle.putParcelable("contact", contact);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onViewLongPressed(View view, int position) {
        return false;
    }

    @Override
    public void onViewReleased(View view, int position) {

    }

    public final void loadContacts() {
        // ContactManager.loadContacts runs off the UI thread so startup or a permission grant does
        // not block the screen.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ContactManager.getInstance().loadContacts(getContext());

            }
        }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request 1 with its first result granted triggers the contact load.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        }
    }
}
