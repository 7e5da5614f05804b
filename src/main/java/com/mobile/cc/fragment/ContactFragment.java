/*
 * Hosts a three-tab contacts page: the organisation, group and local tabs each show one child
 * fragment in contact_main_container, created on first selection and kept in a field for reuse.
 * initData first finds the tab views and then selects the org tab, so switchTab only runs once the
 * views it marks are set. Each tab's text view and background view are marked selected together,
 * and clicks from the three tabs arrive in onClick and are routed by view id.
 */
package com.mobile.cc.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mobile.cc.R;
import com.mobile.cc.activity.MainActivity;
import com.mobile.widget.SystemTitle;

@SuppressLint("NewApi")
public class ContactFragment extends BaseFragment implements View.OnClickListener {

    public TextView orgTab;
    public TextView groupTab;
    public TextView localTab;

    public View orgBg;
    public View groupBg;
    public View localBg;

    public ContactOrgFragment orgFragment;
    public ContactGroupFragment groupFragment;
    public ContactLocalFragment localFragment;


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_contact;
    }

    @Override
    public void initData() {

        initTabs();

        //switch to default fragment
        switchTab(R.id.contact_tab_org);
    }

    public final void initTabs() {

        initTitleBar();

        orgTab = (TextView) rootView.findViewById(R.id.contact_tab_org);
        orgTab.setOnClickListener(this);
        groupTab = (TextView) rootView.findViewById(R.id.contact_tab_group);
        groupTab.setOnClickListener(this);
        localTab = (TextView) rootView.findViewById(R.id.contact_tab_local);
        localTab.setOnClickListener(this);

        orgBg = rootView.findViewById(R.id.contact_org_bg);
        groupBg = rootView.findViewById(R.id.contact_group_bg);
        localBg = rootView.findViewById(R.id.contact_local_bg);
    }

    public final void initTitleBar() {

        SystemTitle systemTitle = (SystemTitle) rootView.findViewById(R.id.system_title);
        systemTitle.setTitle(getString(R.string.contact));
        // The search icon asks the hosting MainActivity to open the screen keyed by the
        // right-image view id; the cast requires that host.
        systemTitle.setRightImage(R.drawable.icon_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).openFragmentById(R.id.system_title_right_image);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switchTab(v.getId());
    }

    public final void switchTab(int id) {

        // Stays null for any id other than the three tabs; in that case selection states are
        // untouched and no transaction runs.
        Fragment fragment = null;


        if (id == R.id.contact_tab_org) {
            orgTab.setSelected(true);
            groupTab.setSelected(false);
            localTab.setSelected(false);

            orgBg.setSelected(true);
            groupBg.setSelected(false);
            localBg.setSelected(false);
            // Because instances are kept, a revisited tab reuses its cached root view and skips
            // initData, since BaseFragment's dataLoaded flag is already set.
            if (orgFragment == null) {
                orgFragment = new ContactOrgFragment();
            }
            fragment = orgFragment;

        } else if (id == R.id.contact_tab_group) {
            orgTab.setSelected(false);
            groupTab.setSelected(true);
            localTab.setSelected(false);

            orgBg.setSelected(false);
            groupBg.setSelected(true);
            localBg.setSelected(false);
            if (groupFragment == null) {
                groupFragment = new ContactGroupFragment();
            }
            fragment = groupFragment;

        } else if (id == R.id.contact_tab_local) {
            orgTab.setSelected(false);
            groupTab.setSelected(false);
            localTab.setSelected(true);

            orgBg.setSelected(false);
            groupBg.setSelected(false);
            localBg.setSelected(true);
            if (localFragment == null) {
                localFragment = new ContactLocalFragment();
            }
            fragment = localFragment;
        }

        if (fragment != null) {
            // replace removes the fragment the container held before, so only one tab's page is
            // attached at a time.
            getFragmentManager().beginTransaction().replace(R.id.contact_main_container, fragment).commit();
        }
    }
}
