/*
 * Lets the user pick participants from the organisation roster by walking down departments,
 * ticking single users or whole departments, or searching by keyword. The selection lives in two
 * objects fetched from RosterManager for the intent's call type and changed in place. One is a map
 * from user id to SelectedRosterUser, whose depList records the departments a user was picked
 * through; the other is a list of fully ticked department ids. orgIndexData is the breadcrumb
 * path, and the member list shows one level of it. New users pass through confirmUserSelection,
 * which for call type 1 requires a phone number and may wait on a chooser dialog, and
 * selectedCount is checked against mLimitedNum.
 */
package com.mobile.cc.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.cc.baselibrary.BaseApplication
import com.cc.baselibrary.activity.BaseActivity
import com.cc.baselibrary.arouter.IParticipantData
import com.mobile.cc.R
import com.mobile.cc.adapt.OrgIndexAdapter
import com.mobile.cc.managers.RosterManager
import com.mobile.cc.model.ContactLocal
import com.mobile.cc.model.Department
import com.mobile.cc.model.SelectedRosterUser
import com.mobile.cc.widget.MultiplePhoneNumberDialog
import com.mobile.cc.widget.RecycleViewDivider
import com.mobile.widget.SystemTitle
import com.calvovex.adapter.jnipack.JniRoster
import com.calvovex.adapter.jnipack.jniclass.ItemInfo
import com.calvovex.adapter.roster.IRosterBase
import com.calvovex.adapter.roster.ParentInfo
import com.calvovex.adapter.roster.RosterDept
import com.calvovex.adapter.roster.RosterResult
import com.calvovex.adapter.roster.RosterUser
import app.core.listener.ViewActionListener
import app.core.util.RxBus
import app.core.state.SelectionChangedEvent
import app.webview.LoadingDialog
import app.core.executor.ExecutorHolder
import app.message.SdkHolder
import app.service.ServiceManager
import callback.ResultCallback
import app.contacts.isDuplicate
import app.contacts.normalizePhoneNumber
import com.kongzue.dialog.util.TextInfo
import com.kongzue.dialog.v3.MessageDialog
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.properties.Delegates
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList
import java.util.concurrent.TimeUnit

/**
 * Reached through the ARouter path above. Adapter row presses arrive through ViewActionListener,
 * search bar buttons through onClick, search result taps through onItemClick, and roster refresh
 * outcomes through the ResultCallback methods.
 */
@Route(path = "/im/SelectMemberActivity")
class SelectMemberActivity : BaseActivity(), ViewActionListener, View.OnClickListener, AdapterView.OnItemClickListener,
    ResultCallback {

    /**
     * Filled by ARouter.inject in onCreate, which has to run before this is read. Only call type 0
     * reads it, to build disabledUserIds.
     */
    @Autowired
    lateinit var participantData: IParticipantData

    /**
     * Read from the PARTY_LIMIT extra. It defaults to Integer.MAX_VALUE, so a missing extra means
     * no cap. Like callType, reading it before onCreate assigns it throws.
     */
    private var mLimitedNum: Int by Delegates.notNull()
    /**
     * Read from the CALL_TYPE extra, default 0. It picks which shared selection map and department
     * list are used. Type 0 disables existing participants, and type 1 requires a phone number for
     * each added user.
     */
    private var callType: Int by Delegates.notNull()
    private var searchView: View? = null
    private var searchAdapter: SearchResultAdapter<RosterUser>? = null
    private var orgIndexAdapter: OrgIndexAdapter? = null
    private var memberListAdapter: SelectMemberListAdapter? = null
    /**
     * Shared with RosterManager.selectedUsers and keyed by user id. A user counts as selected
     * while an entry exists. The entry's depList holds the departments the user was picked
     * through, and member rows show the user as ticked only if their first parent is among them.
     */
    private lateinit var mCurrentSelectRosterMap: HashMap<String, SelectedRosterUser>
    /**
     * Shared with RosterManager.selectedIds; holds the ids of departments drawn with the fully
     * ticked icon. Adding or removing users does not update it unless the calling code does,
     * mostly through refreshDeptCheckStates.
     */
    private lateinit var allCheckedDepart: ArrayList<String>
    /**
     * Ids of users who are already participants, set only for call type 0. Such users cannot be
     * toggled and are skipped when a whole department is ticked or cleared. It is null for other
     * call types, so every check compares with == true.
     */
    var disabledUserIds: List<String>? = null
        private set
    /**
     * The running keyword search, replaced on each edit; cancelling it only sets its flag.
     */
    private var searchThread: SearchThread? = null
    /**
     * Cached selection size that is compared with mLimitedNum. It is only as fresh as the last
     * updateSelectedCount call or selectDeptUsers addition.
     */
    private var selectedCount = 0
    /**
     * Member count above which loading an uncached department shows the loading dialog.
     */
    private val maxLimit = 1000
    /**
     * Public because OnItemClickDepartTask dismisses it too. It is created in onCreate, before
     * anything can show it.
     */
    lateinit var progressDialog: LoadingDialog

    //cache for better performance
    private val deptUsersCache = HashMap<String, ArrayList<RosterUser>>()
    /**
     * Keyed by department id and filled by getDeptMembers from the result's lResult list. Nothing
     * in this class clears it or deptUsersCache, so both last as long as the activity.
     */
    private val deptMembersCache = HashMap<String, ArrayList<IRosterBase>>()

    /**
     * Breadcrumb path from the root department at index 0 down to the level being shown. Going up
     * replaces it with a subList of itself, and going down adds to the end. Several methods index
     * it by lastIndex or 0, so it must be non-empty once the root has loaded.
     */
    private var orgIndexData: MutableList<IRosterBase> = ArrayList()
    /**
     * Departments whose ids are in this list are drawn without a check icon.
     */
    private val hiddenCheckDepartIds = ArrayList<String>()

    override fun onViewReleased(view: View?, position: Int) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come first, because participantData is read a few lines below.
        ARouter.getInstance().inject(this)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.select_member_activity)
        progressDialog = LoadingDialog(this)
        progressDialog!!.create()
        progressDialog!!.setMessage(getString(R.string.plWait))
        progressDialog!!.setCancelable(true)
        // Cancelling only hides the dialog. Any load in progress keeps running and dismisses the
        // dialog again when it completes.
        progressDialog!!.setOnCancelClickListener { progressDialog!!.dismiss() }
        mLimitedNum = intent.getIntExtra("PARTY_LIMIT", Integer.MAX_VALUE)
        callType = intent.getIntExtra("CALL_TYPE", 0)
        // The !! makes startup fail if RosterManager has no selection map or list for this call
        // type. Both objects are shared, so every change made on this screen is seen by
        // RosterManager's other users.
        mCurrentSelectRosterMap = RosterManager.getInstance().selectedUsers[callType]!!
        allCheckedDepart = RosterManager.getInstance().selectedIds[callType]!!

        // Only call type 0 marks current participants as not selectable. A null participant list
        // leaves disabledUserIds null.
        if (callType == 0) {
            disabledUserIds = participantData.getParticipants()?.map { it.userId }?.toMutableList()
        }
        setupOrgLists()
    }

    /**
     * The shared selection can change on another screen, such as SelectedParticipantActivity
     * opened from onClick. For that reason the count and the visible rows are refreshed each time
     * this screen returns.
     */
    override fun onResume() {
        super.onResume()
        updateSelectedCount()
        memberListAdapter?.notifyDataSetChanged()
    }

    /**
     * Sets up the horizontal breadcrumb list and the vertical member list, then loads the root
     * level off the main thread. The member adapter and the roster listeners exist only after that
     * load finishes.
     */
    private fun setupOrgLists() {
        initTitleBar()
        var indexLayoutManager = LinearLayoutManager(this)
        indexLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.recy_org_index).layoutManager = indexLayoutManager
        orgIndexAdapter = OrgIndexAdapter(this, orgIndexData)
        orgIndexAdapter?.setListener(this)
        findViewById<RecyclerView>(R.id.recy_org_index).adapter = orgIndexAdapter
        findViewById<RecyclerView>(R.id.recy_org_ext).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recy_org_ext)
            .addItemDecoration(
                RecycleViewDivider(
                    this,
                    LinearLayoutManager.VERTICAL,
                    resources.getDimensionPixelSize(R.dimen.comm_line_h),
                    ContextCompat.getColor(this, R.color.transparent)
                )
            )
        // Shows the loading dialog only if the member list still has no items one second later, so
        // a fast root load never flashes it. The root subscriber disposes this timer.
        val disposable = Observable.timer(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .filter { time: Long -> memberListAdapter?.items == null || memberListAdapter?.items!!.isEmpty() }
            .subscribe { progressDialog!!.show() }
        disposables.add(disposable)
        var firstDepart: ArrayList<IRosterBase> = ArrayList()

        // Runs on the io scheduler. The root call returns the top level; its first entry is
        // renamed to the contact title, and its children are loaded into firstDepart before it is
        // emitted. If the root list is null or empty, nothing is emitted, so the member adapter
        // and listeners are not set up.
        disposables.add(
            Observable.create<IRosterBase> { iRosterBaseObservableEmitter: ObservableEmitter<IRosterBase> ->
                var rosters = RosterManager.getInstance().getDepartmentData("depart_root", "")
                if (rosters != null && rosters.size > 0) {
                    rosters[0].setsName(getString(R.string.contact))
                    firstDepart =
                        RosterManager.getInstance().getDepartmentData(rosters[0].GetId(), rosters[0].GetCid())
                    iRosterBaseObservableEmitter.onNext(rosters[0])
                    iRosterBaseObservableEmitter.onComplete()
                }
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) //回调UI线程
                .subscribe { iRosterBase: IRosterBase? ->
                    disposable.dispose()
                    progressDialog!!.dismiss()
                    orgIndexData.add(iRosterBase!!)
                    orgIndexAdapter?.notifyDataSetChanged()
                    // The member adapter is created only here, and other code uses it with !!, so
                    // those paths depend on this load having finished.
                    memberListAdapter = SelectMemberListAdapter(firstDepart)
                    memberListAdapter!!.setListener(this)
                    findViewById<RecyclerView>(R.id.recy_org_ext).adapter =
                        memberListAdapter
                    // Refresh callbacks, which use memberListAdapter, are registered only at this
                    // point, after the adapter exists.
                    registerListeners()
                }
        )
    }

    /**
     * Registers this activity with RosterManager and makes pull-to-refresh ask ServiceManager for
     * a roster update. onDestroy removes the registration.
     */
    private fun registerListeners() {
        RosterManager.getInstance().addListener(this)
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
            ServiceManager.getInstance().updateRoster(false)
        }
    }

    /**
     * The size is ignored; this callback only stops the refresh spinner. Callbacks may arrive off
     * the main thread, so every view change in them is posted to the title view.
     */
    override fun onProgress(size: Long) {
        findViewById<SystemTitle>(R.id.system_title).post { hideRefreshing() }
    }

    /**
     * Only a result of 10 takes the reload path. The order matters there: fetchMissingNames may
     * remove users, so the count is recomputed after it, and then the lists are reset to the root.
     * Any other result stops the spinner and shows the refresh-failure toast.
     */
    override fun onResult(result: Int, msg: String?) {
        if (result == 10) {
            findViewById<SystemTitle>(R.id.system_title).post {
                fetchMissingNames()
                updateSelectedCount()
                onRosterRefreshed()
            }
        } else {
            findViewById<SystemTitle>(R.id.system_title).post { hideRefreshing() }
            showToast(getString(R.string.refresh_failed))
        }
    }

    private fun hideRefreshing() {
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
    }

    /**
     * Drops RosterManager's cache so that getDepartmentData reloads, then cuts the breadcrumb back
     * to the root and shows the root's children. This activity's deptUsersCache and
     * deptMembersCache keep their entries.
     */
    private fun onRosterRefreshed() {
        RosterManager.getInstance().clearCache()
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
        if (orgIndexData.size > 0) {
            orgIndexData = orgIndexData.subList(0, 1)
            orgIndexAdapter!!.setData(orgIndexData)
            val rosterList: List<IRosterBase> = RosterManager.getInstance().getDepartmentData(
                orgIndexData[0].GetId(),
                orgIndexData[0].GetCid()
            )
            memberListAdapter!!.setItems(rosterList)
        }
        setupSearchOrgTitle()
    }

    /**
     * Asks the SDK for each selected user's details and deselects any user whose name comes back
     * empty. It loops over a copy of the map values, because deselectUser removes from the map and
     * would otherwise change the collection being iterated.
     */
    private fun fetchMissingNames() {
        for (selectedRosterUser in mCurrentSelectRosterMap.values.toList()) {
            val itemInfo = ItemInfo()
            itemInfo.emw = ItemInfo.EM_ITEMOWNER.EIW_USER.ordinal
            itemInfo.sCid = selectedRosterUser.rosterUser.sCid
            itemInfo.sId = selectedRosterUser.rosterUser.sUid
            val rosterBase: IRosterBase =
                JniRoster.JniGetDetailsByItemInfo(SdkHolder.getSdkManager().GetSdkObJect(), itemInfo)
            if (TextUtils.isEmpty(rosterBase.GetName())) {
                deselectUser(selectedRosterUser.rosterUser.sUid)
            }
        }
    }

    /**
     * Removes the whole selection entry, whatever departments it held. For call type 1 it also
     * removes the first ContactLocal with the same uid, and it stops right after that removal
     * rather than continue iterating a list it just changed. It leaves selectedCount and
     * allCheckedDepart alone, so callers refresh them.
     */
    fun deselectUser(uid: String) {
        mCurrentSelectRosterMap.remove(uid)
        if (callType == 1) {
            for (contactLocal in RosterManager.getInstance().localContacts) {
                if (contactLocal.uid == uid) {
                    RosterManager.getInstance().localContacts.remove(contactLocal)
                    break
                }
            }
        }
    }

    /**
     * Recomputes selectedCount from the shared map and posts a SelectionChangedEvent on RxBus, so
     * other subscribers can refresh their counts.
     */
    private fun updateSelectedCount() {
        selectedCount = mCurrentSelectRosterMap.size
        RxBus.getInstance().post(SelectionChangedEvent())
    }

    private fun initTitleBar() {
        val systemTitle = findViewById<SystemTitle>(R.id.system_title)
        systemTitle.setTitleText(getString(R.string.contact))
        systemTitle.setLeftIcon(R.drawable.ic_back)
        systemTitle.setRightButton(
            getString(R.string.close)
        ) { onCloseClicked() }
        findViewById<View>(R.id.tv_trigger_search).setOnClickListener { onSearchClicked() }
    }

    private fun onCloseClicked() {
        finish()
    }

    /**
     * The search area comes from a ViewStub, which can be inflated only once. Later taps make the
     * same view visible again, then focus the field and toggle the keyboard.
     */
    private fun onSearchClicked() {
        if (null == searchView) {
            setupSearchView()
        } else {
            searchView!!.visibility = View.VISIBLE
        }
        val mInputView: EditText = findViewById(R.id.et_search)
        mInputView.requestFocus()
        toggleKeyboard()
    }

    /**
     * Ticks or unticks a user from the member list, taking the user's first parent as the
     * department being viewed. Worked case: user U, whose first parent is D1, was picked earlier
     * through D2, so depList is [D2]. A tap skips the first branch, and after confirmation depList
     * becomes [D2, D1] while the map size stays the same. Tapping again removes only D1, and U
     * stays selected through D2.
     */
    private fun toggleUserSelection(position: Int) {
        val user = memberListAdapter!!.getRosterItem(position) as RosterUser
        if (disabledUserIds?.contains(user.GetId()) == true) {
            return
        }
        // This is the untick branch: the user is selected with a non-empty depList that already
        // contains their first parent.
        if (mCurrentSelectRosterMap[user.GetId()] != null && mCurrentSelectRosterMap[user.GetId()]!!.depList.size != 0 && isUserInSelectedDept(
                user
            )
        ) {
            var isAdd = false
            val parent = user.lParentInfo.first()
            val selectRoster: SelectedRosterUser? = mCurrentSelectRosterMap[user.GetId()]
            val iterator: MutableIterator<Department> = selectRoster!!.depList.iterator()
            while (iterator.hasNext()) {
                val department = iterator.next()
                if (department.depId == parent.sId) {
                    isAdd = true
                    iterator.remove()
                    break
                }
            }
            // The user leaves the map only once no department is left in depList.
            if (null != selectRoster && selectRoster!!.depList.size == 0) {
                deselectUser(user.GetId())
            }
            if (!isAdd) {
                selectRoster?.depList
                    ?.add(Department(parent.sId, parent.sName, parent.sPath))
            }
            // Unticking one user means no department on the current breadcrumb path can be fully
            // ticked. So every path entry, the root included, is removed from allCheckedDepart.
            var i = 0
            val j = orgIndexData.size - 1
            while (i <= j) {
                val parent = orgIndexData[i]
                allCheckedDepart.remove(parent.GetId())
                i++
            }

            memberListAdapter!!.notifyItemChanged(position)
            updateSelectedCount()
            return
        }

        // The cap is checked before any dialog, so at the limit the user sees the limit message
        // instead of the phone-number chooser.
        if (checkLimitReached()) {
            return
        }

        // For call type 1, confirmUserSelection may suspend on the phone-number chooser. The map
        // change and redraw therefore happen only after a number is picked, and a false result
        // leaves everything as it was.
        launch {
            if (confirmUserSelection(user)) {
                // A user already selected through another department gains this one. Otherwise a
                // new entry starts with the first parent only.
                if (mCurrentSelectRosterMap[user.GetId()] != null && mCurrentSelectRosterMap[user.GetId()]!!
                        .depList.size != 0
                ) {
                    mCurrentSelectRosterMap[user.GetId()]!!.depList.add(
                        Department(
                            user.lParentInfo.first().sId,
                            user.lParentInfo.first().sName,
                            user.lParentInfo.first().sPath
                        )
                    )
                } else {
                    val departments: LinkedList<Department> = LinkedList<Department>()
                    val parent: ParentInfo = user.lParentInfo.first()
                    departments.add(
                        Department(
                            parent.sId,
                            parent.sName,
                            parent.sPath
                        )
                    )
                    mCurrentSelectRosterMap[user.GetId()] = SelectedRosterUser(departments, user)
                }
                // Ticking a user may complete the departments on the breadcrumb path, so their
                // full-tick state is evaluated again.
                refreshDeptCheckStates()
                memberListAdapter!!.notifyItemChanged(position)
                updateSelectedCount()
            }
        }
    }

    /**
     * Precondition: the user must have an entry in the map, or the !! throws; the caller checks
     * this first. Only the user's first parent id is compared with the ids in depList.
     */
    fun isUserInSelectedDept(roster: RosterUser): Boolean {
        var docListId = ArrayList<String>()
        var selectRoster: SelectedRosterUser? = mCurrentSelectRosterMap[roster.GetId()]
        selectRoster!!.depList.forEach { departList ->
            docListId.add(departList.depId)
        }
        return docListId.contains(roster.lParentInfo.first().sId)
    }

    /**
     * Routes adapter presses by the pressed view. The check icon toggles a user or a whole
     * department, a row of the member list opens a department or toggles a user, and an item of
     * the breadcrumb list jumps back to that level.
     */
    override fun onViewPressed(view: View, position: Int) {
        // The check-icon handler passes adapterPosition without testing for
        // RecyclerView.NO_POSITION, which is -1. This guard drops presses made while the row has
        // no adapter position.
        if (position < 0) {
            return
        }

        if (view.id == R.id.iv_select) {
            val contactOrg = memberListAdapter!!.getRosterItem(position)
            if (contactOrg!!.GetInterface() === IRosterBase.EM_ROSTER.EM_R_USER) {
                toggleUserSelection(position)
                // If toggleUserSelection started its coroutine, that coroutine may still be
                // waiting on the chooser, so this redraw can show the old state. The coroutine
                // redraws the row again when it ends.
                memberListAdapter!!.notifyItemChanged(position)
                updateSelectedCount()
            } else if (contactOrg!!.GetInterface() === IRosterBase.EM_ROSTER.EM_R_DEPT) {
                val depart = contactOrg as RosterDept
                val departMemberNum = RosterManager.getInstance()
                    .getDeptTotalCount(depart.GetId(), depart.GetCid(), depart.sPath)
                // An empty department is rejected before any loading or limit check.
                if (departMemberNum == 0) {
                    showToast(R.string.depart_empty)
                    return
                }
                // Example: with maxLimit 1000, a department of 1500 members whose users are not in
                // deptUsersCache shows the loading dialog. A cached department, or one of 800
                // members, does not.
                if (departMemberNum > maxLimit && deptUsersCache[depart.GetId()] == null) {
                    progressDialog!!.show()
                }

                var over = false
                // a fully checked department is cleared, otherwise its users are selected if the limit allows it
                launch {
                    // The IO step fills deptUsersCache, so the deselect and select calls that
                    // follow on the main thread read the cache instead of calling the SDK there.
                    if (allCheckedDepart.contains(depart.GetId())) {
                        withContext(Dispatchers.IO) {
                            getDeptUsers(depart.GetId(), depart.GetCid())
                        }
                        deselectDeptUsers(depart.GetId(), depart.GetCid())
                        allCheckedDepart.remove(depart.GetId())
                    } else {
                        // Limit check before ticking. With mLimitedNum 50 and selectedCount 40, a
                        // department with 12 unselected users gives 52 > 50, so nothing is
                        // selected and the limit message shows. With 10 unselected users the sum
                        // is 50, and the department is ticked.
                        val unCheckUsersNum = withContext(Dispatchers.IO) {
                            countUnselectedInDept(depart)
                        }
                        if (unCheckUsersNum + selectedCount > mLimitedNum) {
                            over = true
                        } else {
                            withContext(Dispatchers.IO) {
                                getDeptUsers(depart.GetId(), depart.sCid)
                            }
                            // The department is marked fully ticked only when selectDeptUsers
                            // skipped no user for a missing or duplicate phone number. Disabled
                            // users do not count against it.
                            val selectAll = selectDeptUsers(depart)
                            if (selectAll) {
                                allCheckedDepart.add(depart.GetId())
                            }
                        }
                    }
                    progressDialog!!.dismiss()
                    if (over) {
                        updateOrgTitle()
                    }
                    memberListAdapter?.notifyItemChanged(position)
                    // Runs after the tick change so that the breadcrumb departments reflect it;
                    // updateSelectedCount then brings selectedCount in line with the map.
                    refreshDeptCheckStates()
                    updateSelectedCount()
                }
            }
        } else if ((view.parent as View).id == R.id.recy_org_ext) {
            // Row click in the member list. A department opens only if it has children, and a user
            // toggles just as with the check icon.
            val base: IRosterBase = memberListAdapter!!.getRosterItem(position)!!
            if (base.GetInterface() === IRosterBase.EM_ROSTER.EM_R_DEPT) {
                val dept: RosterDept = base as RosterDept
                val departMemberNum = RosterManager.getInstance()
                    .getDeptTotalCount(dept.GetId(), dept.GetCid(), dept.sPath)
                // This path loads children through RosterManager, so whether the loading dialog
                // shows depends on RosterManager's rosterCache rather than on deptUsersCache.
                if (departMemberNum > maxLimit && RosterManager.getInstance().rosterCache[dept.GetId()] == null
                ) {
                    progressDialog!!.show()
                }
                launch {
                    val rosterList = withContext(Dispatchers.IO) {
                        RosterManager.getInstance().getDepartmentData(dept.GetId(), dept.GetCid())
                    }
                    // An empty department leaves the breadcrumb and the list unchanged and only
                    // shows a toast. Otherwise the department is pushed onto orgIndexData, and the
                    // breadcrumb scrolls to its new last item.
                    if (rosterList.size > 0) {
                        findViewById<RecyclerView>(R.id.recy_org_index).visibility =
                            View.VISIBLE
                        memberListAdapter!!.setItems(rosterList)
                        orgIndexData.add(base)
                        orgIndexAdapter!!.notifyDataSetChanged()
                        findViewById<RecyclerView>(R.id.recy_org_index).smoothScrollToPosition(
                            orgIndexData.size - 1
                        )
                        findViewById<RecyclerView>(R.id.recy_org_ext).scrollToPosition(0)
                        setupSearchOrgTitle()
                    } else {
                        showToast(R.string.depart_empty)
                    }
                    progressDialog!!.dismiss()
                }
            } else if (base.GetInterface() === IRosterBase.EM_ROSTER.EM_R_USER) {
                toggleUserSelection(position)
            }
        } else if ((view.parent as View).id == R.id.recy_org_index) { //上一层
            if (position == orgIndexData.size - 1) {
                return
            }
            val contactOrg = orgIndexData[position]
            orgIndexData = orgIndexData.subList(0, position + 1)
            orgIndexAdapter!!.setData(orgIndexData)
            val rosterList = RosterManager.getInstance().getDepartmentData(
                contactOrg.GetId(),
                contactOrg.GetCid()
            )
            memberListAdapter!!.setItems(rosterList)
            findViewById<RecyclerView>(R.id.recy_org_ext).scrollToPosition(0)
            setupSearchOrgTitle()
        }
    }

    /**
     * Called on the IO dispatcher. Example: a department of 30 users with 12 of them in the map
     * gives 18. When the map is non-empty, the getDeptUsers call also fills deptUsersCache for the
     * select step that follows.
     */
    private fun countUnselectedInDept(depart: RosterDept): Int {
        val departMemberNum = RosterManager.getInstance()
            .getDeptTotalCount(depart.GetId(), depart.GetCid(), depart.sPath)
        // With nothing selected, the department's member count is the unselected count, which
        // avoids loading the full user list. Otherwise users not in the selection map are counted;
        // disabled users are counted too.
        if (mCurrentSelectRosterMap.isEmpty()) {
            return departMemberNum
        }
        var unselectedNum = 0
        val allUserByDept = getDeptUsers(depart.GetId(), depart.GetCid())
        allUserByDept.forEach {
            if (mCurrentSelectRosterMap[it.GetId()] == null) {
                unselectedNum++
            }
        }
        return unselectedNum
    }

    /**
     * At the root, where the path has one entry, the breadcrumb bar hides and the left button
     * closes the screen. Deeper in, the bar shows and the left button goes up one level. An empty
     * path changes nothing.
     */
    private fun setupSearchOrgTitle() {
        if (orgIndexData.size == 1) {
            findViewById<RecyclerView>(R.id.recy_org_index).visibility =
                View.GONE
            val systemTitle = findViewById<SystemTitle>(R.id.system_title)
            systemTitle.setLeftButton("") { finish() }
            systemTitle.setTitleText(getString(R.string.contact))
        } else if (orgIndexData.size > 0) {
            findViewById<RecyclerView>(R.id.recy_org_index).visibility =
                View.VISIBLE
            val systemTitle = findViewById<SystemTitle>(R.id.system_title)
            systemTitle.setLeftButton("") {
                goUpOneLevel()
            }
        }
    }

    /**
     * Installed as the left button only when the path has at least two entries, which the
     * lastIndex - 1 index needs. Example: [root, A, B] becomes [root, A], and A's children are
     * listed. On reaching the root, the title and close button are restored.
     */
    private fun goUpOneLevel() {
        val contactOrg: IRosterBase = orgIndexData[orgIndexData.lastIndex - 1]
        orgIndexData = orgIndexData.subList(0, orgIndexData.lastIndex)
        orgIndexAdapter!!.setData(orgIndexData)
        val rosterList = RosterManager.getInstance()
            .getDepartmentData(contactOrg.GetId(), contactOrg.GetCid())
        memberListAdapter!!.setItems(rosterList)
        findViewById<RecyclerView>(R.id.recy_org_ext).scrollToPosition(0)

        if (orgIndexData.size == 1) {
            findViewById<RecyclerView>(R.id.recy_org_index).visibility =
                View.GONE
            val systemTitle = findViewById<SystemTitle>(R.id.system_title)
            systemTitle.setLeftButton("") { finish() }
            systemTitle.setTitleText(getString(R.string.contact))
        }
    }

    override fun onViewLongPressed(view: View, position: Int): Boolean {
        return false
    }

    /**
     * On a miss, asks the SDK for the department's users, passing 10 * 1000 as the last argument,
     * and stores the values of the result map under the department id. Callers then treat every
     * element as a RosterUser.
     */
    private fun getDeptUsers(departId: String, cid: String): ArrayList<RosterUser> {
        var orgs = deptUsersCache[departId]
        if (orgs == null) {
            val result: RosterResult = JniRoster.JniGetAllUserChildrenByDept(
                SdkHolder.getSdkManager().GetSdkObJect(),
                departId,
                cid,
                10 * 1000.toLong()
            )
            val resultList = ArrayList(result.mResult.values as Collection<RosterUser>)
            deptUsersCache[departId] = resultList
            orgs = ArrayList(resultList)
        }
        return orgs
    }

    private fun getDeptMembers(dept: RosterDept): ArrayList<IRosterBase> {
        var orgs = deptMembersCache[dept.GetId()]
        if (orgs == null) {
            val result: RosterResult = JniRoster.JniGetAllUserChildrenByDept(
                SdkHolder.getSdkManager().GetSdkObJect(),
                dept.GetId(),
                dept.GetCid(),
                10 * 1000.toLong()
            )
            orgs = ArrayList(result.lResult)
            deptMembersCache[dept.GetId()] = orgs
        }
        return orgs
    }

    /**
     * Ticks every user of a department and returns whether none was skipped for a phone number. It
     * does not check mLimitedNum, because onViewPressed checks that beforehand with
     * countUnselectedInDept. Example: A is disabled, B is already selected through another
     * department, and C has no number under call type 1. A is skipped, B gains their first parent,
     * and C is skipped, so false is returned and the department is not marked fully ticked.
     */
    private fun selectDeptUsers(depart: RosterDept): Boolean {
        var selectAll = true
        Log.e(tag, "getAllDepartPerson bef" + System.currentTimeMillis())
        val contactOrgs = getDeptUsers(depart.GetId(), depart.sCid)
        Log.e(tag, "getAllDepartPerson aft" + System.currentTimeMillis())
        // An empty department counts as fully ticked.
        if (contactOrgs.isEmpty()) return true
        for (contactOrg in contactOrgs) {
            if (disabledUserIds?.contains(contactOrg.GetId()) == true) {
                continue
            }
            // A user already selected with departments only gets their first parent added to
            // depList, if it is not already there. selectedCount is not raised, because the map
            // size does not change.
            if (mCurrentSelectRosterMap[contactOrg.GetId()] != null && mCurrentSelectRosterMap[contactOrg.GetId()]!!
                    .depList.size != 0
            ) {
                if (null != mCurrentSelectRosterMap[contactOrg.GetId()]) {
                    val selectRoster = mCurrentSelectRosterMap[contactOrg.GetId()]
                    val parent = contactOrg.lParentInfo.first()
                    var isAdd = false
                    if (selectRoster != null) {
                        val departmentIterator = selectRoster.depList.iterator()
                        while (departmentIterator.hasNext()) {
                            val department = departmentIterator.next()
                            if (department.depId == parent.sId) {
                                isAdd = true
                            }
                        }
                    }
                    if (null != selectRoster && !isAdd) {
                        selectRoster.depList
                            ?.add(Department(parent.sId, parent.sName, parent.sPath))
                    }
                }
            } else {
                //检查是否手机号码相同
                var skipNum = false
                var num = ""
                // For callType 1 every new member needs a phone number. The mobile number is used
                // before the landline and no chooser is shown; a number that isDuplicate
                // reports is skipped. Each member added this way also gets a ContactLocal entry.
                if (callType == 1) {
                    val mobile = normalizePhoneNumber(contactOrg.sMobile)
                    val tel = normalizePhoneNumber(contactOrg.sTel)
                    if (TextUtils.isEmpty(mobile) && TextUtils.isEmpty(tel)) {
                            skipNum = true
                    } else if (!TextUtils.isEmpty(mobile)) {
                        if (isDuplicate(mobile, false)) {
                            skipNum = true

                        } else {
                            num = mobile!!
                        }
                    } else if (!TextUtils.isEmpty(tel)) {
                        if (isDuplicate(tel, false)) {
                            skipNum = true
                        }else{
                            num = tel!!
                        }
                    }
                    if(!skipNum){
                        var contactLocal = ContactLocal()
                        contactLocal.name = contactOrg.GetName()
                        contactLocal.uid = contactOrg.GetId()
                        contactLocal.number = num
                        RosterManager.getInstance().localContacts.add(contactLocal);
                    }

                }
                // A skipped user is left unselected and keeps the department from being marked
                // fully ticked.
                if (skipNum) {
                    selectAll = false
                    continue
                }
                val departments: LinkedList<Department> = LinkedList<Department>()
                val parent: ParentInfo = contactOrg.lParentInfo.first()
                departments.add(
                    Department(
                        parent.sId,
                        parent.sName,
                        parent.sPath
                    )
                )
                // New entries start with the first parent only. selectedCount is raised here so it
                // stays current until the next updateSelectedCount.
                mCurrentSelectRosterMap[contactOrg.GetId()] = SelectedRosterUser(departments, contactOrg)
                selectedCount++
            }
        }
        return selectAll
    }

    /**
     * Re-evaluates the full-tick mark of the breadcrumb departments, from the deepest level up to
     * index 1, so the root is never marked here. A level counts as full when each of its direct
     * user children is in the map with that user's first parent in depList. A level with no
     * entries is skipped, and the walk stops at the first level that is not full. Example: with
     * path [root, A, B] and all of B's users selected, B is marked; then A is unmarked if one of
     * A's users is unselected.
     */
    private fun refreshDeptCheckStates() {
        var parentOrgs = ArrayList<RosterUser>()
        for (i in orgIndexData.size - 1 downTo 1) {
            var selectAll = true
            parentOrgs.clear()
            val currentIndexData = RosterManager.getInstance()
                .getDepartmentData(orgIndexData[i].GetId(), orgIndexData[i].GetCid())
            if (currentIndexData.isEmpty()) continue
            currentIndexData.forEach { base ->
                if (base.GetInterface() == IRosterBase.EM_ROSTER.EM_R_USER) {
                    parentOrgs.add(base as RosterUser)
                }
            }
            for (it in parentOrgs) {
                if (!mCurrentSelectRosterMap.containsKey(it.GetId())) {
                    selectAll = false
                    break
                } else {
                    val selectRosterList = ArrayList<String>()
                    mCurrentSelectRosterMap[it.GetId()]!!.depList
                        .forEach { department -> selectRosterList.add(department.depId) }
                    if (!selectRosterList.contains(it.lParentInfo.first().sId)) {
                        selectAll = false
                        break
                    }
                }
            }

            if (selectAll) {
                if (!allCheckedDepart.contains(orgIndexData[i]!!.GetId())) {
                    allCheckedDepart.add(orgIndexData[i]!!.GetId())
                }
            } else {
                if (allCheckedDepart.contains(orgIndexData[i]!!.GetId())) {
                    allCheckedDepart.remove(orgIndexData[i]!!.GetId())
                }
                break
            }
        }
    }

    /**
     * Unticks a department's users. For each returned user, the department removed from depList is
     * the user's first parent, not departId, which matches what selectDeptUsers added. A user also
     * selected through another department stays selected; for example, depList [D1, D2] with first
     * parent D1 becomes [D2].
     */
    private fun deselectDeptUsers(departId: String, cid: String) {
        val contactOrgs = getDeptUsers(departId, cid)
        if (contactOrgs.isEmpty()) return
        for (contactOrg in contactOrgs) {
            if (disabledUserIds?.contains(contactOrg.GetId()) == true) {
                continue
            }
            if (null != mCurrentSelectRosterMap[contactOrg.GetId()]) {
                val selectRoster = mCurrentSelectRosterMap[contactOrg.GetId()]
                val parent = contactOrg.lParentInfo.first()
                val departmentIterator =
                    selectRoster?.depList?.iterator()
                while (departmentIterator != null && departmentIterator.hasNext()) {
                    val department = departmentIterator.next()
                    if (department.depId == parent.sId) {
                        departmentIterator.remove()
                        break
                    }
                }
                val needRemoveUser =
                    selectRoster != null && selectRoster.depList != null && selectRoster.depList.size == 0
                if (needRemoveUser) {
                    deselectUser(contactOrg.GetId())
                }
            }
        }
        updateSelectedCount()
    }

    /**
     * The selected-count view opens SelectedParticipantActivity, Cancel ends search mode, and the
     * clear icon empties the field.
     */
    override fun onClick(v: View) {
        if (v.id === R.id.tv_selected_num) {
            startActivity(Intent(this, SelectedParticipantActivity::class.java))
        } else if (v.id === R.id.txtCancel) {
            if (null != searchThread) {
                searchThread!!.setCancelled(true)
                searchThread = null
            }
            memberListAdapter!!.notifyDataSetChanged()
            // Clearing the text fires the TextWatcher from setupSearchView, which empties the
            // result list.
            findViewById<EditText>(R.id.et_search).setText("")
            searchView!!.visibility = View.GONE
            hideKeyboard(findViewById(R.id.et_search))
        } else if (v.id === R.id.ivClearText) {
            (findViewById<View>(R.id.et_search) as EditText).setText("")
        }
    }

    /**
     * Connects the inflated search views to this activity. Each edit is trimmed of spaces and
     * control characters; an empty key clears the results, and any other key starts a new search.
     */
    private fun setupSearchView() {
        searchView = (findViewById<View>(R.id.search_stub) as ViewStub).inflate()
        findViewById<ListView>(R.id.lvSearchResult).onItemClickListener = this
        searchAdapter = SearchResultAdapter(this)
        findViewById<ListView>(R.id.lvSearchResult).adapter =
            searchAdapter
        findViewById<TextView>(R.id.txtCancel).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivClearText).setOnClickListener(this)
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                val key = s.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(key)) {
                    clearSearchResults()
                } else {
                    startSearch(key)
                }
            }
        })
    }

    /**
     * A new thread is started for each key. The previous thread keeps running its SDK search, but
     * it checks its flag before posting, so its stale result is dropped.
     */
    private fun startSearch(key: String) {
        if (searchThread != null) {
            searchThread!!.setCancelled(true)
        }
        searchThread = SearchThread(key)
        searchThread!!.start()
    }

    private fun clearSearchResults() {
        searchAdapter!!.items = null
        searchAdapter!!.notifyDataSetChanged()
        findViewById<LinearLayout>(R.id.llSearchResult).visibility = View.GONE
        findViewById<View>(R.id.search_empty_view).visibility = View.GONE
    }

    /**
     * Back first closes an open search view, and only after that leaves the screen.
     */
    override fun onBackPressed() {
        if (searchView != null && searchView!!.visibility != View.GONE) {
            searchView!!.visibility = View.GONE
            return
        }
        super.onBackPressed()
    }

    /**
     * Undoes the RosterManager registration from registerListeners, clears the adapter listener
     * and flags any running search as cancelled.
     */
    override fun onDestroy() {
        super.onDestroy()
        RosterManager.getInstance().removeListener(this)
        memberListAdapter?.setListener(null)
        searchThread?.setCancelled(true)
        searchThread = null
    }

    /**
     * Toggles a user from the search results. Unticking drops the whole entry and removes every
     * '/'-separated segment of the first parent's sPath from allCheckedDepart; for example, sPath
     * d1/d2/d3 removes d1, d2 and d3. Ticking records all of the user's parents in depList, unlike
     * list taps, which record only the first.
     */
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        if (position < 0) {
            return
        }
        val searchResultAdapter = searchAdapter!!
        val user = searchResultAdapter.items!![position]
        if (disabledUserIds?.contains(user.GetId()) == true) {
            return
        }
        if (mCurrentSelectRosterMap[user.GetId()] != null) {
            deselectUser(user.GetId())
            user.lParentInfo.firstOrNull()?.sPath?.split("/")?.forEach {
                if (allCheckedDepart.contains(it)) {
                    allCheckedDepart.remove(it)
                }
            }
            searchResultAdapter.notifyDataSetChanged()
            updateSelectedCount()
            memberListAdapter?.notifyDataSetChanged()
        } else {

            if (checkLimitReached()) {
                return
            }

            // The redraws run whether or not confirmUserSelection agreed, so a refused user is
            // simply shown unticked again.
            launch {
                if (confirmUserSelection(user)) {
                    val departments = LinkedList<Department>()
                    user.lParentInfo.forEach {
                        departments.add(
                            Department(
                                it.sId,
                                it.sName,
                                it.sPath
                            )
                        )
                    }
                    mCurrentSelectRosterMap[user.GetId()] = SelectedRosterUser(departments, user)
                }
                searchAdapter!!.notifyDataSetChanged()
                refreshDeptCheckStates()
                updateSelectedCount()
                memberListAdapter?.notifyDataSetChanged()
            }
        }
    }

    //检查手机号码相同
    suspend fun confirmUserSelection(user: RosterUser?): Boolean =
        suspendCancellableCoroutine<Boolean> { continuation ->
            val mobile =
                normalizePhoneNumber(user?.sMobile)
            val tel = normalizePhoneNumber(user?.sTel)
            // Outside callType 1 selection needs no phone number and always succeeds. For callType
            // 1: with no number, a toast and false; with both numbers, a chooser dialog whose pick
            // is stored as a ContactLocal, and cancelling it gives false; with one number, it is
            // added unless isDuplicate already reports it.
            if (callType == 1) {
                if (TextUtils.isEmpty(mobile) && TextUtils.isEmpty(tel)) {
                    showToast(getString(R.string.phone_number_empty))
                    continuation.resume(false)
                } else if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(tel)) {
                    // The coroutine stays suspended until AlertMultipleMobileAction,
                    // AlertMultipleTelAction or CancelListener resumes it. If the launching
                    // coroutine is cancelled first, invokeOnCancellation closes the dialog.
                    val builder = MultiplePhoneNumberDialog.MultiplePhoneNumberBuilder(this)
                    builder.setContacts(mobile!!, tel!!)
                    builder.setMobileClickListener(AlertMultipleMobileAction(mobile, user, continuation))
                    builder.setTelClickListener(AlertMultipleTelAction(tel, user, continuation))
                    builder.setOnCancelListener(CancelListener(continuation))
                    val dialog = builder.build()
                    continuation.invokeOnCancellation { dialog.dismiss() }
                    dialog.show()
                } else if (TextUtils.isEmpty(mobile) && TextUtils.isEmpty(tel)) {
                    //这里加上检查手机号码是否合法本地号码
                    if (TextUtils.isEmpty(normalizePhoneNumber(mobile))
                        && TextUtils.isEmpty(
                            normalizePhoneNumber(
                                tel
                            )
                        )
                    ) {
                        Toast.makeText(
                            this,
                            getString(R.string.error_phone_number_hint), Toast.LENGTH_LONG
                        ).show()
                        continuation.resume(false)
                    } else {
                        continuation.resume(false)
                    }
                } else if (!TextUtils.isEmpty(mobile) && !isDuplicate(
                        mobile
                    )
                ) {
                    // Storing the number with the user's id lets deselectUser later find and
                    // remove this ContactLocal by uid.
                    val contactLocal =
                        ContactLocal()
                    contactLocal.number = mobile
                    contactLocal.name = user?.sName
                    contactLocal.uid = user?.GetId()
                    RosterManager.getInstance().localContacts.add(contactLocal)
                    continuation.resume(true)
                } else if (!TextUtils.isEmpty(tel) && !isDuplicate(
                        tel
                    )
                ) {
                    val contactLocal =
                        ContactLocal()
                    contactLocal.number = tel
                    contactLocal.name = user?.sName
                    contactLocal.uid = user?.GetId()
                    RosterManager.getInstance().localContacts.add(contactLocal)
                    continuation.resume(true)
                } else {
                    continuation.resume(false)
                }
            } else {
                continuation.resume(true)
            }
        }

    /**
     * True when any selected user has a department whose path, split on '/', contains this
     * department's id; for example, depPath a/b/c matches id b. Rows use it for the partly ticked
     * icon, and each bind may scan every selected user.
     */
    private fun isDeptInSelectedPaths(contactOrg: RosterDept) =
        mCurrentSelectRosterMap.values.any { selectedRosterUser ->
            selectedRosterUser.depList.any { department ->
                department.depPath.split("/").contains(contactOrg.GetId())
            }
        }

    /**
     * Member-list adapter that reads the activity's selection state when binding rows. setItems
     * swaps the whole list and redraws everything, and getRosterItem returns null for an index
     * past the end.
     */
    inner class SelectMemberListAdapter(mData: ArrayList<IRosterBase>) :
        RecyclerView.Adapter<SelectMemberListAdapter.OrgViewHolder>() {
        private var data: List<IRosterBase>? = mData
        val items: List<IRosterBase>?
            get() = data
        private var listener: ViewActionListener? = null

        fun setItems(mData: List<IRosterBase>) {
            data = mData
            notifyDataSetChanged()
        }

        fun setListener(listener: ViewActionListener?) {
            this.listener = listener
        }

        fun getRosterItem(position: Int): IRosterBase? {
            return if (items != null && items!!.size > position) items!![position] else null
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrgViewHolder {
            val view: View =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.org_select_member_layout, parent, false)
            val height = parent.context.resources.getDimensionPixelSize(R.dimen.contact_item_h)
            view.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                height
            )
            val viewHolder = OrgViewHolder(view)
            // Click handlers are attached only if a listener is set when the holder is created;
            // setupOrgLists sets it before attaching the adapter. The long-press handler always
            // returns true and consumes the event, even though onViewLongPressed returns false.
            if (null != listener) {
                viewHolder.checkView.setOnClickListener { v: View? ->
                    listener!!.onViewPressed(
                        viewHolder.checkView, viewHolder.adapterPosition
                    )
                }
                view.setOnClickListener { v: View? ->
                    if (viewHolder.adapterPosition != RecyclerView.NO_POSITION) {
                        listener!!.onViewPressed(view, viewHolder.adapterPosition)
                    }
                }
                view.setOnLongClickListener { v: View? ->
                    if (viewHolder.adapterPosition != RecyclerView.NO_POSITION) {
                        listener!!.onViewLongPressed(view, viewHolder.adapterPosition)
                    }
                    true
                }
            }
            return viewHolder
        }

        /**
         * Departments get the fully ticked icon when they are in allCheckedDepart, the partly
         * ticked icon when some selected user's path passes through them, and the empty icon
         * otherwise. Users get the disabled icon, the ticked icon only when their first parent is
         * in depList, or the empty icon. The early return ends the method once the ticked icon is
         * set.
         */
        override fun onBindViewHolder(holder: OrgViewHolder, position: Int) {
            val contactOrg = items!![position]
            //设置名称
            holder.nameView.text = contactOrg.GetName()
            holder.departmentView.visibility = View.GONE
            if (contactOrg.GetInterface().ordinal == IRosterBase.EM_ROSTER.EM_R_DEPT.ordinal) {
                val depart = contactOrg as RosterDept
                holder.countView.visibility = View.VISIBLE
                if (hiddenCheckDepartIds.contains(depart.GetId())) {
                    holder.checkView.visibility = View.GONE
                } else {
                    holder.checkView.visibility = View.VISIBLE
                    val departId = contactOrg.GetId()
                    if (allCheckedDepart.contains(departId)) {
                        holder.checkView
                            .setImageResource(R.drawable.ic_selected_address_book)
                    } else if (isDeptInSelectedPaths(contactOrg as RosterDept)) {
                        holder.checkView
                            .setImageResource(R.drawable.ic_not_selected_full_address_book)
                    } else {
                        holder.checkView
                            .setImageResource(R.drawable.ic_selected_normal_address_book)
                    }
                }
                // the member count is looked up off the main thread
                holder.countView.tag = depart.GetId()
                // The tag ties the background count to this holder. If the holder is rebound to
                // another department before the count arrives, the tag no longer matches and the
                // stale count is dropped.
                holder.countView.text = ""
                ExecutorHolder.getInstance().execute {
                    val num = RosterManager.getInstance()
                        .getDeptTotalCount(depart.GetId(), depart.GetCid(), depart.sPath)
                    runOnUiThread {
                        if (holder.countView.tag == depart.GetId()) {
                            holder.countView.text = "\uff08$num\uff09"
                        }
                    }
                }
            } else {
                //设置个数
                holder.countView.visibility = View.GONE
                holder.checkView.visibility = View.VISIBLE
                //设置checkbox

                //该人员不可否选
                if (disabledUserIds?.contains(contactOrg.GetId()) == true) {
                    holder.checkView
                        .setImageResource(R.drawable.ic_not_selectable_address_book)
                } else if (mCurrentSelectRosterMap[contactOrg.GetId()] == null) {
                    holder.checkView
                        .setImageResource(R.drawable.ic_selected_normal_address_book)
                } else {
                    // A user selected only through other departments is drawn unticked in this
                    // list.
                    val parent = (contactOrg as RosterUser).lParentInfo.first()
                    for (department in mCurrentSelectRosterMap[contactOrg.GetId()]!!.depList) {
                        if (department.depId == parent.sId) {
                            holder.checkView
                                .setImageResource(R.drawable.ic_selected_address_book)
                            return
                        }
                    }
                    holder.checkView
                        .setImageResource(R.drawable.ic_selected_normal_address_book)
                }
            }
        }

        override fun getItemCount(): Int {
            return if (items != null) items!!.size else 0
        }

        inner class OrgViewHolder// TODO 这里最好分别建不同的ViewHolder
            (itemView: View) : RecyclerView.ViewHolder(itemView) {
            val nameView: TextView = itemView.findViewById(R.id.tv_name)
            val checkView: ImageView = itemView.findViewById(R.id.iv_select)
            val countView: TextView = itemView.findViewById(R.id.tv_dep_num)
            val departmentView: TextView = itemView.findViewById(R.id.tv_department)

        }
    }

    /**
     * ListView adapter for search results, whose items are replaced by SearchThread. getItem
     * returns null, so onItemClick reads items directly. Rows are reused through a view holder
     * kept in the view tag, and only RosterUser items are drawn.
     */
    inner class SearchResultAdapter<T>(private val context: Context) : BaseAdapter() {
        var items: List<T>? = null

        override fun getCount(): Int {
            return if (items != null) items!!.size else 0
        }

        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            var viewHolder: SearchResultViewHolder
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                    .inflate(R.layout.org_select_member_layout, parent, false)
                val height = context.resources.getDimensionPixelSize(R.dimen.contact_item_h)
                convertView!!.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height
                )
                viewHolder = SearchResultViewHolder()
                viewHolder.nameView = convertView.findViewById(R.id.tv_name)
                viewHolder.selectIcon = convertView.findViewById(R.id.iv_select)
                viewHolder.departmentView = convertView.findViewById(R.id.tv_department)
                convertView.tag = viewHolder
            } else {
                viewHolder = convertView.tag as SearchResultAdapter<T>.SearchResultViewHolder
            }
            val item = items!![position]
            if (item is RosterUser) {
                val user = item as RosterUser
                if (disabledUserIds?.contains(user.GetId()) == true) {
                    viewHolder.selectIcon?.setImageResource(R.drawable.ic_not_selectable_address_book)
                } else {
                    if (mCurrentSelectRosterMap[user.GetId()] != null) {
                        viewHolder.selectIcon?.setImageResource(R.drawable.ic_selected_address_book)
                    } else {
                        viewHolder.selectIcon?.setImageResource(R.drawable.ic_selected_normal_address_book)
                    }
                }
                // The department line joins the parent names with commas and cuts off the trailing
                // one, so parents Sales and East give Sales,East.
                val builder = StringBuilder()
                user.lParentInfo.forEach {
                    builder.append(it.sName).append(",")
                }
                viewHolder.nameView!!.text = user.GetName()
                viewHolder.departmentView!!.text = builder.substring(0, builder.length - 1)
            }
            return convertView!!
        }

        internal inner class SearchResultViewHolder {
            var nameView: TextView? = null
            var selectIcon: ImageView? = null
            var departmentView: TextView? = null
        }
    }

    /**
     * Runs the SDK keyword search off the main thread with a trimmed key. cancelled is volatile,
     * so a flag set on the main thread is seen here; it is checked after the search and again
     * before posting. Departments are dropped from the results, and every other result is cast to
     * RosterUser.
     */
    inner class SearchThread(key: String) : Thread() {
        private val key: String
        @Volatile
        private var cancelled = false
        fun setCancelled(cancelled: Boolean) {
            this.cancelled = cancelled
        }

        override fun run() {
            val rosterResult: RosterResult? =
                JniRoster.JniSearchFromRoster(
                    SdkHolder.getSdkManager().GetSdkObJect(),
                    key,
                    1000.toLong()
                )
            if (cancelled) return
            val users = ArrayList<RosterUser>()
            val results = if (rosterResult == null) null else rosterResult.mResult
            if (null != results) {
                for (rosterBase: IRosterBase? in results.values) {
                    if (rosterBase is RosterDept) {
                        continue
                    }
                    users.add(rosterBase as RosterUser)
                }
            }
            if (cancelled) return
            val activit = this@SelectMemberActivity
            activit.runOnUiThread { updateSearchResults(activit, users, null, null) }
        }

        /**
         * Shows the result block only when users were found. The empty view shows when neither the
         * users nor the contractList or groups arguments have entries.
         */
        private fun updateSearchResults(
            activity: SelectMemberActivity,
            users: java.util.ArrayList<RosterUser>,
            contractList: List<*>?,
            groups: java.util.ArrayList<*>?
        ) {
            val adapter =
                activity.searchAdapter!!
            adapter.items = users
            adapter.notifyDataSetChanged()
            var hasData = false
            if (null != contractList && !contractList.isEmpty()) {
                hasData = true
            }
            if (users.size == 0) {
                activity.findViewById<LinearLayout>(R.id.llSearchResult).visibility = View.GONE
            } else {
                activity.findViewById<LinearLayout>(R.id.llSearchResult).visibility = View.VISIBLE
                hasData = true
            }
            if (null != groups && groups.size != 0) {
                hasData = true
            }
            activity.findViewById<View>(R.id.search_empty_view).visibility =
                if (hasData) View.GONE else View.VISIBLE
        }

        init {
            this.key = key.trim { it <= ' ' }
        }
    }

    /**
     * Shows a message dialog titled with people_limit_tip, in 16-size gray text, with only an OK
     * button.
     */
    private fun updateOrgTitle() {
        val textInfo = TextInfo()
        textInfo.setFontSize(16)
        textInfo.setFontColor(
            ContextCompat.getColor(
                BaseApplication.application,
                R.color.text_color_gray_666
            )
        )
        val d =
            MessageDialog.build(this@SelectMemberActivity)
        d.setTitle(getString(R.string.people_limit_tip))
        d.setMessage(null)
        d.setTitleTextInfo(textInfo)
        d.setOkButton(getString(R.string.ok))
        d.show()
    }

    /**
     * Uses the cached selectedCount. Example: with a limit of 10, 9 selected allows another pick,
     * while 10 shows the limit dialog and blocks it.
     */
    private fun checkLimitReached(): Boolean {
        if (selectedCount < mLimitedNum) {
            return false
        }

        updateOrgTitle()
        return true
    }

}

/**
 * Resumes confirmUserSelection with false when the chooser dialog is cancelled, for example with
 * Back, so the user is not added.
 */
class CancelListener(private val continuation: CancellableContinuation<Boolean>) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        continuation.resume(false)
    }
}
