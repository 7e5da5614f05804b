/*
 * Shows the contact page's entry rows and, after one is tapped, a drill-down list of either a
 * company roster or of user sessions, with a breadcrumb of the levels visited. Roster children are
 * fetched one level at a time from the SDK, sorted by pinyin and cached per department id in
 * departCache, which updateRootDepart clears whenever the root is reloaded. departPath holds the
 * breadcrumb: element 0 is a placeholder for the entry page, element 1 is the first list opened,
 * and later elements are nested departments. The index strip, the bottom-sheet menu and the back
 * button each trim departPath and reload the department now at its end. Roster update progress and
 * results from RosterManager arrive through ResultCallback, and pull-to-refresh requests a new
 * update only when the last one is older than a configured interval.
 */
package com.mobile.cc.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cc.baselibrary.util.LogUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mobile.cc.R;
import com.mobile.cc.activity.MeetingRoomActivity;
import com.mobile.cc.activity.SingleCardActivity;
import com.mobile.cc.adapt.CommonContactAdapter;
import com.mobile.cc.adapt.MeetingRoomAdapter;
import com.mobile.cc.adapt.OrgAdapter;
import com.mobile.cc.adapt.OrgIndexAdapter;
import com.mobile.cc.adapt.RobotAdapter;
import com.mobile.cc.managers.RosterManager;
import com.mobile.cc.model.MeetingRoom;
import com.mobile.cc.widget.CustomReclyerview;
import com.mobile.widget.SystemTitle;
import com.mobile.widget.XScrollView;
import com.calvovex.adapter.jnipack.JniDbMsg;
import com.calvovex.adapter.jnipack.jniclass.ItemInfo;
import com.calvovex.adapter.msgdefine.SessionDetails;
import com.calvovex.adapter.msgdefine.SessionList;
import com.calvovex.adapter.roster.IRosterBase;
import com.calvovex.adapter.roster.RosterDept;
import com.calvovex.adapter.roster.RosterResult;
import com.calvovex.adapter.roster.RosterUser;

import app.core.listener.ViewActionListener;
import app.core.util.NetworkUtil;
import app.model.LabelItem;
import app.model.VisibilityFlag;
import app.service.ServiceManager;
import app.core.util.DpUtils;
import app.avatar.FileUriUtil;
import app.message.SdkHolder;
import app.dialog.DialogHelper;
import app.ui.adapter.OrgIndexAdapter2;
import callback.ResultCallback;
import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the click listener for the entry rows and the current-department label, as the item
 * listener for the list adapters, as the roster update callback and as the pull-to-refresh
 * listener of the scroll view.
 */
public class ContactOrgFragment extends BaseFragment implements View.OnClickListener, ViewActionListener, ResultCallback, XScrollView.IXScrollViewListener {
    public View orgMainView;
    public SystemTitle systemTitle;
    public TextView departNameView;
    public View extView;
    public RecyclerView orgIndexRecycler;
    public CustomReclyerview extRecycler;
    public OrgIndexAdapter orgIndexAdapter;
    public OrgAdapter orgAdapter;
    public MeetingRoomAdapter meetingRoomAdapter;
    public CommonContactAdapter commonContactAdapter;
    /**
     * Sorted children keyed by the id passed to loadRosterDepart, including the literal key
     * depart_root; only non-empty results are stored, so an empty department is queried again on
     * each visit. Worker threads fill it, so reads, writes and clearing go through this fragment's
     * lock.
     */
    public HashMap<String, ArrayList<IRosterBase>> departCache = new HashMap<String, ArrayList<IRosterBase>>();
    /**
     * Set only when a root load returns at least one child; while no root has loaded, the
     * organization row stays hidden and tapping it does nothing.
     */
    public RosterDept rootDepart;
    /**
     * Confirm dialog offering a roster download on non-wifi networks, kept so onProgress does not
     * open a second one while it is showing.
     */
    public Dialog updateDialog;
    /**
     * Breadcrumb shared with the index adapters; after trimming it is reassigned to a subList view
     * of the old list, so orgIndexAdapter is handed the new reference through setData.
     */
    public List<IRosterBase> departPath = new ArrayList<IRosterBase>();
    public XScrollView scrollView;
    /**
     * Wall-clock milliseconds of the last result code 10 from the roster manager; stays 0 until
     * the first such result, and onRefresh compares the current time against it.
     */
    public long lastRosterUpdate = 0;
    /**
     * Created when the fragment is constructed and used only to end the refresh spinner after a
     * delay.
     */
    public Handler handler = new Handler();

    @Override
    public int getLayoutResId() {
        // Registration happens when the layout id is requested; the two @Subscribe handlers check
        // their own fields for null because events can arrive before the extended list views
        // exist.
        EventBus.getDefault().register(this);
        return R.layout.contact_org_layout;
    }

    @Override
    public void initData() {
        // The refresh view must be set up first: it inflates contact_layout, which holds the
        // rl_org row and company name that updateRootDepart looks up next.
        initRefreshView();
        updateRootDepart();
    }

    public void initRefreshView() {
        scrollView = (XScrollView) rootView.findViewById(R.id.refresh_view);
        // Only pull-down refresh is enabled; loading more and auto-load stay off, and onLoadMore
        // is left empty to match.
        scrollView.setPullRefreshEnable(true);
        scrollView.setPullLoadEnable(false);
        scrollView.setAutoLoadEnable(false);
        scrollView.setIXScrollViewListener(this);
        // Shows the current time as the last refresh time until a roster update finishes and
        // onResult sets it again.
        scrollView.setRefreshTime(formatRefreshTime());


        // Inflated with a null parent, so no parent layout parameters are applied before the
        // scroll view adopts it through setView.
        View content = LayoutInflater.from(rootView.getContext()).inflate(R.layout.contact_layout,null);
        scrollView.setView(content);
        // The four entry rows all route to onClick, which tells them apart by view id.
        View view = content.findViewById(R.id.rl_org);
        view.setOnClickListener(this);
        view = content.findViewById(R.id.rl_meeting_room);
        view.setOnClickListener(this);
        view = content.findViewById(R.id.rl_contact);
        view.setOnClickListener(this);
        view = content.findViewById(R.id.rl_smart);
        view.setOnClickListener(this);

        orgMainView = rootView.findViewById(R.id.ll_org_main);
        // Registers this fragment for roster update progress and results, which arrive in
        // onProgress and onResult.
        RosterManager.getInstance().addListener(this);
    }

    public final String formatRefreshTime(){
        // The pattern gives month, day, hour and minute in 24-hour form, with no year.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        Date date = new Date();
        String time = sdf.format(date);
        return time;
    }
    public final void updateRootDepart(){
        // Clearing under the fragment's lock keeps it from overlapping loadRosterDepart, which is
        // synchronized on the same object and may run on a worker thread; every department is
        // fetched again afterwards.
        synchronized (this) {
            departCache.clear();
        }
        // Loads the root synchronously on the calling thread; the first child is taken as the
        // company department whose name labels the organization row.
        final ArrayList<IRosterBase> bases = loadRosterDepart("depart_root", "");
        if(bases!=null&&bases.size()>0){
            rootDepart = (RosterDept) bases.get(0);
            rootView.findViewById(R.id.rl_org).setVisibility(View.VISIBLE);
            TextView name = (TextView)rootView.findViewById(R.id.complay_name);
            name.setText(rootDepart.GetName());
        }else {
            rootView.findViewById(R.id.rl_org).setVisibility(View.GONE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Opens a bottom sheet listing the breadcrumb; choosing an entry behaves like tapping the same
     * position in the horizontal index strip in onViewPressed.
     */
    public final void showDepartMenu(){
        final BottomSheetDialog dialog = new BottomSheetDialog(getActivity(),R.style.BottomSheetDialogStyle);
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.org_botton_menu_layout,null);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ListView listView = (ListView) view.findViewById(R.id.lv_org_index);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)listView.getLayoutParams();
        // Fixes the list height at two thirds of the screen, e.g. a 1920 px screen gives 1920*2/3
        // = 1280 px, so a long path scrolls inside the sheet.
        params.height = DpUtils.getScreenHeight(getActivity())*2/3;
        listView.setLayoutParams(params);
        listView.setAdapter(new OrgIndexAdapter2(getActivity(),departPath));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //选择部门
                if(position == 0){
                    // Position 0 is the placeholder entry: show the entry page again and empty the
                    // breadcrumb.
                    orgMainView.setVisibility(View.VISIBLE);
                    extView.setVisibility(View.GONE);
                    departPath.clear();
                    orgIndexAdapter.notifyDataSetChanged();
                }else if (position >= departPath.size() || (position == departPath.size() - 1)) {
                    //越界或者当前部门
                } else {
                    IRosterBase org = departPath.get(position);
                    // Keeps entries 0 through position, e.g. a path of 5 with position 2 leaves 3
                    // entries ending at the chosen department; subList returns a view of the old
                    // list rather than a copy.
                    departPath = departPath.subList(0, position + 1);
                    orgIndexAdapter.setData(departPath);
                    // Reloads synchronously on the main thread; a department already in
                    // departCache returns without an SDK call.
                    loadDepart(org.GetId(), org.GetCid());
                    departNameView.setText(org.GetName());
                }
                // The sheet closes for every choice, including the ignored current and
                // out-of-range positions.
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    @Override
    public void onClick(View v) {
        // The department label is wired to this listener only in initExtViews, so this branch can
        // fire only once the list views exist.
        if(v.getId() == R.id.tv_current_depart_name){
            showDepartMenu();
            return;
        }
        // Every entry row starts a fresh breadcrumb whose first element is a placeholder
        // department with id root and the localized org label, so index 0 of departPath stands for
        // the entry page.
        departPath.clear();
        RosterDept dept = new RosterDept();
        dept.setsId("root");
        dept.setsName(getString(R.string.org));
        departPath.add(dept);
        switch (v.getId()){
            case R.id.rl_org: //组织架构
                // Without a loaded root the placeholder is dropped again and nothing opens.
                if (rootDepart == null) {
                    departPath.clear();
                    return;
                }
                departPath.add(rootDepart);
                //显示对话框
                final Dialog dialog = DialogHelper.showProgressDialog(rootView.getContext(), getString(R.string.loading), false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // departPath.get(1) is the rootDepart added just above; the load runs on a
                        // new thread because an uncached department goes to the SDK.
                        final ArrayList<IRosterBase> rosterBases = loadRosterDepart(departPath.get(1).GetId(), departPath.get(1).GetCid());
                        // UI work is posted to rootView so it runs on the main thread; when the
                        // root has no children the dialog just closes and the entry page stays
                        // visible.
                        rootView.post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                if (rosterBases != null && rosterBases.size() > 0) {
                                    // The extended views come from a ViewStub that can be inflated
                                    // only once, so they are created on first use and reused
                                    // afterwards.
                                    if(extView==null){
                                        initExtViews();
                                    }
                                    // A new OrgAdapter replaces any previous one; onViewPressed,
                                    // loadDepart and the LabelItem handler all work through this
                                    // field.
                                    orgAdapter = new OrgAdapter(getActivity(), rosterBases);
                                    orgAdapter.setListener(ContactOrgFragment.this);
                                    extRecycler.setAdapter(orgAdapter);
                                    extView.setVisibility(View.VISIBLE);
                                    orgMainView.setVisibility(View.GONE);
                                    departNameView.setText(departPath.get(departPath.size()-1).GetName());
                                }
                            }
                        });
                    }
                }).start();
                break;
            case R.id.rl_meeting_room: //会议室
                break;
            case R.id.rl_smart: //智能管家
                break;
            case R.id.rl_contact: //常用联系人
                // Common contacts get a second breadcrumb element with a fixed name and id, so the
                // back button, seeing a path of size 2, returns to the entry page.
                RosterDept dept2 = new RosterDept();
                dept2.setsName("常用联系人");
                dept2.setsId("222");
                departPath.add(dept2);
                // Loaded on the main thread; when no user sessions come back nothing is shown and
                // departPath keeps its two entries.
                final ArrayList<RosterUser> contacts = loadCommonContacts();
                if (contacts != null && contacts.size() > 0) {
                    if (extView == null) {
                        initExtViews();
                    }
                    commonContactAdapter = new CommonContactAdapter(getActivity(), contacts);
                    commonContactAdapter.setListener(ContactOrgFragment.this);
                    extRecycler.setAdapter(commonContactAdapter);
                    departNameView.setText(departPath.get(departPath.size() - 1).GetName());
                    extView.setVisibility(View.VISIBLE);
                    orgMainView.setVisibility(View.GONE);
                }
                break;
        }
    }

    public final void initExtViews(){
        // Inflating replaces the stub in the hierarchy, so a second call would not find it;
        // callers guard with extView == null.
        ViewStub stub = (ViewStub) rootView.findViewById(R.id.stub_org_ext);
        extView = stub.inflate();

        initTitle();
        departNameView=(TextView)rootView.findViewById(R.id.tv_current_depart_name);
        departNameView.setOnClickListener(this);
        orgIndexRecycler = (RecyclerView) rootView.findViewById(R.id.recy_org_index);
        extRecycler = (CustomReclyerview) rootView.findViewById(R.id.recy_org_ext);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // The index strip scrolls horizontally and shows departPath through its adapter, while
        // extRecycler lists the children vertically.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        orgIndexRecycler.setLayoutManager(layoutManager);
        orgIndexAdapter = new OrgIndexAdapter(getActivity(),departPath);
        orgIndexAdapter.setListener(this);
        orgIndexRecycler.setAdapter(orgIndexAdapter);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity());
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        extRecycler.setLayoutManager(layoutManager2);
    }
    public final void initTitle() {
        systemTitle = (SystemTitle) rootView.findViewById(R.id.system_title);
        systemTitle.setLeftButton(getString(R.string.back_last_depart), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A size of 2 means the first opened list, the root department or common contacts,
                // is showing, so back returns to the entry page and empties the path.
                if(departPath.size() == 2){
                    orgMainView.setVisibility(View.VISIBLE);
                    extView.setVisibility(View.GONE);
                    departPath.clear();
                    orgIndexAdapter.notifyDataSetChanged();
                }else {
                    // Otherwise the parent is read before the last entry is removed, e.g. [entry,
                    // root, A, B] becomes [entry, root, A] and A is loaded.
                    IRosterBase org = departPath.get(departPath.size() - 2);
                    departPath.remove(departPath.size() - 1);
                    orgIndexAdapter.notifyDataSetChanged();
                    loadDepart(org.GetId(), org.GetCid());
                    departNameView.setText(org.GetName());
                }
            }
        });

        systemTitle.setRightButton(getString(R.string.call_depart), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Returns the sorted children of a department, from departCache when present and otherwise
     * from the SDK's first-level query; it never returns null, and an empty list covers both no
     * children and no result. Synchronized so the UI thread and worker threads do not fetch or
     * fill the cache at the same time.
     */
    public final synchronized ArrayList<IRosterBase> loadRosterDepart(String departId, String companyId) {
        LogUtil.d(TAG,"get roster depart id "+departId);
        ArrayList<IRosterBase> rosterBases = departCache.get(departId);
        if (rosterBases == null) {
            String sId = departId;
            String sCid = companyId;
            // The depart_root key is translated for the SDK into id -1 and the company id from the
            // login details, while the cache still stores the result under depart_root.
            if ("depart_root".equals(departId)) {
                sId = "-1";
                sCid = SdkHolder.getSdkManager().GetLogDetail("").m_sCid;
            }
            rosterBases = new ArrayList<IRosterBase>();
            LogUtil.d(TAG,"get roster , sdk = "+SdkHolder.getSdkManager ().GetSdkObJect()+" did : "+sId+" cid : "+sCid);
            RosterResult result = SdkHolder.getSdkManager ().SdkRoster().GetRosterFirstLevelChildren(SdkHolder.getSdkManager ().GetSdkObJect(), sId, sCid);
            if (result != null && result.lResult != null && result.lResult.size() > 0) {
                LogUtil.d(TAG,"get roster result size : "+result.lResult.size());
                rosterBases.addAll(result.lResult);
                //按照拼音进行排序
                Collections.sort(rosterBases, new PinyinComparator());
                // Only non-empty results are cached, so an empty or failed query is retried on the
                // next call.
                departCache.put(departId, rosterBases);
            }else {
                LogUtil.d(TAG,"get roster empty");
            }
        }
        return rosterBases;
    }

    /**
     * Builds roster users from the SDK session list, keeping only sessions of the user owner type,
     * in the order SessionFragment's comparator gives them; returns an empty list when there are
     * none.
     */
    public final ArrayList<RosterUser> loadCommonContacts() {

        ArrayList<RosterUser> rosterUsers = new ArrayList<RosterUser>();
        SessionList result = JniDbMsg.JniGetSessionList(SdkHolder.getSdkManager ().GetSdkObJect());
        if (result != null && result.mResult != null && result.mResult.size() > 0) {
            LogUtil.d(TAG,"get session list size : "+result.mResult.size());
            List<SessionDetails> users2 = new ArrayList<SessionDetails>();
            Iterator<SessionDetails> it = result.mResult.values().iterator();
            while (it.hasNext()) {
                SessionDetails user = it.next();
                // Compares the session type with the ordinal of EIW_USER, so sessions of any other
                // type are skipped.
                if (user.type == ItemInfo.EM_ITEMOWNER.EIW_USER.ordinal()) {
                    users2.add(user);
                }
            }

            if (users2.size() > 0) {
                SessionFragment.SessionComparator comp = new SessionFragment.SessionComparator();
                Collections.sort(users2, comp);

                for (SessionDetails user : users2) {
                    // Only name, company id and session id are copied, and the session id is
                    // stored as the user's sUid.
                    RosterUser rosterUser = new RosterUser();
                    rosterUser.sName = user.sName;
                    rosterUser.sCid = user.sCid;
                    rosterUser.sUid = user.sSesId;
                    rosterUsers.add(rosterUser);
                }
            }
        }
        return rosterUsers;
    }

    @Override
    public void onViewPressed(View view, int position) {
        // Adapters report presses with the item's view; the id of its parent tells the child list
        // apart from the breadcrumb strip.
        if (((View) view.getParent()).getId() == R.id.recy_org_ext) {
            if (extRecycler.getAdapter() instanceof OrgAdapter) {
                final IRosterBase org = orgAdapter.getItem(position);
                // Department items drill down on a worker thread, while user items open the
                // contact card.
                if (org.GetInterface().ordinal() == IRosterBase.EM_ROSTER.EM_R_DEPT.ordinal()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final ArrayList<IRosterBase> subOrgs = loadRosterDepart(org.GetId(),org.GetCid());
                            rootView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty department leaves the list and breadcrumb
                                    // unchanged, so the user stays on the current level.
                                    if (subOrgs.size() > 0) {
                                        orgAdapter.setItems(subOrgs);
                                        extRecycler.scrollToPosition(0);
                                        // The department is appended only after a non-empty load,
                                        // keeping departPath's last element in step with what
                                        // orgAdapter shows.
                                        departPath.add(org);
                                        orgIndexAdapter.notifyDataSetChanged();
                                        orgIndexRecycler.smoothScrollToPosition(departPath.size() - 1);
                                        departNameView.setText(departPath.get(departPath.size()-1).GetName());

                                    } else {
                                        LogUtil.d(TAG, "department roster is empty");
                                    }
                                }
                            });
                        }
                    }).start();

                } else if(org.GetInterface().ordinal() == IRosterBase.EM_ROSTER.EM_R_USER.ordinal()){
                    // SingleCardActivity receives the roster item's id and company id as the uid
                    // and cid extras.
                    Intent intent = new Intent(getActivity(), SingleCardActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", org.GetId());
                    bundle.putString("cid", org.GetCid());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }else if( extRecycler.getAdapter() instanceof MeetingRoomAdapter) {
                MeetingRoom room = meetingRoomAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), MeetingRoomActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", room);
                intent.putExtras(bundle);
                startActivity(intent);
            }else if(extRecycler.getAdapter() instanceof CommonContactAdapter){
                // Common contact rows open the same card with the same uid and cid extras.
                RosterUser user = commonContactAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), SingleCardActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("uid", user.GetId());
                bundle.putString("cid", user.GetCid());
                intent.putExtras(bundle);
                startActivity(intent);
            }else if(extRecycler.getAdapter() instanceof RobotAdapter){
            }
        }else if(((View) view.getParent()).getId() == R.id.recy_org_index){
            // Index 0 is the placeholder and returns to the entry page; the last index and
            // anything past the end are ignored.
            if(position == 0){
                orgMainView.setVisibility(View.VISIBLE);
                extView.setVisibility(View.GONE);
                departPath.clear();
                orgIndexAdapter.notifyDataSetChanged();
            }else if(position >= departPath.size() || (position == departPath.size()-1)) {
                //越界或者当前部门
            }else {
                IRosterBase org = departPath.get(position);
                // Same trimming as the bottom-sheet menu, e.g. tapping index 1 of a four-entry
                // path keeps two entries and reloads the first opened department.
                departPath = departPath.subList(0, position + 1);
                orgIndexAdapter.setData(departPath);
                loadDepart(org.GetId(), org.GetCid());
                departNameView.setText(org.GetName());
            }
        }
    }

    /**
     * Synchronous reload used by the back button, the index strip and the menu; it reuses
     * orgAdapter, which exists once the organization list has been opened, and scrolls back to the
     * top.
     */
    public final void loadDepart(String departId,String companyId){
        ArrayList<IRosterBase> rosterBases = loadRosterDepart(departId, companyId);
        orgAdapter.setItems(rosterBases);
        extRecycler.scrollToPosition(0);
    }

    @Override
    public void onViewReleased(View view, int position) {

    }

    @Override
    public boolean onViewLongPressed(View view, int position) {
        return false;
    }

    @Override
    public void onProgress(final long size) {
        // size is the amount of pending roster data, formatted with FileUriUtil for the dialog;
        // zero or less needs no action.
        LogUtil.i(TAG,"roster need update size == "+size);
        if(size > 0){
            // On wifi the update starts at once without asking.
            if(NetworkUtil.isWifiConnected(getActivity())){
                ServiceManager.getInstance().updateRoster(false);
                LogUtil.d(TAG,"wifi is connected , update roster automatically");
            }else if(updateDialog==null || !updateDialog.isShowing()){
                // The dialog is built inside a post to rootView so it runs on the main thread.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        String sizeS = FileUriUtil.formatSize(size);
                        updateDialog = DialogHelper.showConfirmDialog(getActivity(), getString(R.string.org_update), String.format(getString(R.string.need_update_roster),sizeS),
                                getString(R.string.update), getString(R.string.give_up), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ServiceManager.getInstance().updateRoster(false);
                                        // Cleared after accepting so a later progress report can
                                        // ask again.
                                        updateDialog = null;
                                    }
                                }, null);
                    }
                });
            }
        }

    }

    @Override
    public void onResult(int result, String msg) {
        // Only result code 10 is handled: it records the update time, then on the main thread
        // reloads the root from a cleared cache and ends the pull-to-refresh spinner.
        if(result == 10){
            lastRosterUpdate = System.currentTimeMillis();
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    updateRootDepart();
                    scrollView.stopRefresh();
                    scrollView.setRefreshTime(formatRefreshTime());
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Without a network the spinner stops at once and no update is requested.
        if(!NetworkUtil.isNetworkAvailable(getContext())){
            showToast(R.string.check_network);
            scrollView.stopRefresh();
            return;
        }
        // Requests an update only when more than roster_update_interval milliseconds have passed
        // since the last one, e.g. with an interval of 60000 a pull 30 seconds after an update
        // just stops the spinner after 300 ms.
        if(System.currentTimeMillis() - lastRosterUpdate > getResources().getInteger(R.integer.roster_update_interval)) {
            ServiceManager.getInstance().updateRoster(false);
            // The spinner is stopped after 10 seconds if onResult has not already done so; isShown
            // keeps a hidden view from being touched.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(scrollView.isShown()) {
                        scrollView.stopRefresh();
                    }
                }
            },10000);
        }else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(scrollView.isShown()) {
                        scrollView.stopRefresh();
                    }
                }
            },300);
        }
    }

    @Override
    public void onLoadMore() {
    }

    @Subscribe
    public void onEventMainThread(LabelItem item){
        // Rebinding orgAdapter redraws every row, and the first visible position is read first and
        // restored afterwards; extRecycler exists here because orgAdapter is created only after
        // initExtViews.
        if(orgAdapter != null && orgAdapter.getItemCount()>0){
            int firstPos = ((LinearLayoutManager)extRecycler.getLayoutManager()).findFirstVisibleItemPosition();
            extRecycler.setAdapter(orgAdapter);
            extRecycler.scrollToPosition(firstPos);
        }
    }

    @Subscribe
    public void onEventMainThread(VisibilityFlag visibilityFlag){
        // systemTitle is null until initExtViews runs, so visibility events before the list views
        // exist are ignored.
        if(systemTitle == null) {
            return;
        }
        if(visibilityFlag.hidden) {
            systemTitle.hideTitle();
        }else {
            systemTitle.showTitle(getString(R.string.contact));
        }
    }

    /**
     * Orders roster items by sPinyin: two departments or two users compare by pinyin, a department
     * followed by a user gives -1, and any other pairing gives 1, so departments sort ahead of
     * users.
     */
    public static class PinyinComparator implements Comparator<Object> {

        public int compare(Object o1, Object o2) {
            if(o1 instanceof RosterDept && o2 instanceof RosterDept){
                RosterDept rosterDepart1 = (RosterDept) o1;
                RosterDept rosterDepart2 = (RosterDept) o2;
                return rosterDepart1.sPinyin.compareTo(rosterDepart2.sPinyin);
            }else if(o1 instanceof RosterUser && o2 instanceof RosterUser){
                RosterUser rosterUser1 = (RosterUser) o1;
                RosterUser rosterUser2 = (RosterUser) o2;
                return rosterUser1.sPinyin.compareTo(rosterUser2.sPinyin);
            }else {
                if(o1 instanceof RosterDept && o2 instanceof RosterUser){
                    return -1;
                }
            }
            return 1;
        }

    }
}
