/*
 * Process-wide singleton that caches organization data fetched from the SDK: the first-level
 * children of each department, keyed by department id, and headcounts per department. clearCache
 * empties both of those caches. It also holds selection state per integer key, where get creates
 * an empty entry on a miss, plus a local contact list and a registry of ResultCallback listeners.
 * rosterCallback is an AIDL stub; its progress and result reports fan out to a copy of the
 * listener list, and each result also posts a RosterResultEvent on RxBus. Adding, removing and
 * copying listeners are synchronized, but the caches are plain HashMaps with no locking.
 */
package com.mobile.cc.managers;

import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.cc.baselibrary.util.LogUtil;
import com.mobile.cc.model.ContactLocal;
import com.mobile.cc.model.SelectedRosterUser;
import com.calvovex.adapter.jnipack.jniclass.ItemInfo;
import com.calvovex.adapter.roster.IRosterBase;
import com.calvovex.adapter.roster.RosterResult;
import com.calvovex.adapter.sdkmanager.LogDetail;

import netservice.RosterInterface;

import app.core.util.RxBus;
import app.core.common.event.RosterResultEvent;
import app.message.SdkHolder;
import callback.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通讯录缓存.
 *
 */
public class RosterManager {

    public final String tag = getClass().getSimpleName();
    /**
     * volatile so the double-checked locking in getInstance never publishes a partly built object.
     */
    public static volatile RosterManager instance = null;
    public ArrayList<ResultCallback> listeners = new ArrayList<>();
    /**
     * Only non-empty results are stored, so a department with no children is fetched from the SDK
     * again on every call.
     */
    public HashMap<String, ArrayList<IRosterBase>> rosterCache = new HashMap<>();

    public HashMap<String, Integer> deptTotalCounts = new HashMap<>();
    /**
     * A get for a missing key inserts and returns an empty map, so get never returns null for an
     * Integer key; a key of another type throws ClassCastException at the cast. containsKey stays
     * false until get has been called.
     */
    public HashMap<Integer, HashMap<String, SelectedRosterUser>> selectedUsers =
            new HashMap<Integer, HashMap<String, SelectedRosterUser>>() {
                @Nullable
                @Override
                public HashMap<String, SelectedRosterUser> get(@Nullable Object key) {
                    HashMap<String, SelectedRosterUser> single = super.get(key);
                    if (single == null) {
                        single = new HashMap<>();
                        put((Integer) key, single);
                    }
                    return super.get(key);
                }
            };
    /**
     * Same create-on-miss behavior as selectedUsers, here with an empty list of ids.
     */
    public HashMap<Integer, ArrayList<String>> selectedIds = new HashMap<Integer, ArrayList<String>>() {
        @Nullable
        @Override
        public ArrayList<String> get(@Nullable Object key) {
            ArrayList<String> single = super.get(key);
            if (single == null) {
                single = new ArrayList<>();
                put((Integer) key, single);
            }

            return super.get(key);
        }
    };

    public List<ContactLocal> localContacts = new ArrayList<>();

    private RosterManager() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from creating
     * separate instances.
     */
    public static RosterManager getInstance() {
        if (instance == null) {
            synchronized (RosterManager.class) {
                if (instance == null) {
                    instance = new RosterManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取部门下一级的组织和人员，结果按部门 id 缓存
     */
    public ArrayList<IRosterBase> getDepartmentData(String rosterId, String cid) {
        LogUtil.d(tag, "getDepartmentData before" + System.currentTimeMillis());
        LogUtil.d(tag, "get roster depart id " + rosterId);
        ArrayList<IRosterBase> arr = rosterCache.get(rosterId);
        if (arr == null) {
            //调用接口
            String did = rosterId;
            String sid = cid;
            // The root placeholder maps to department id -1 and the logged-in user's cid,
            // replacing the cid passed in. The cache key stays depart_root.
            if ("depart_root".equals(rosterId)) {
                did = String.valueOf(-1);
                LogDetail log = SdkHolder.getSdkManager().GetLogDetail("");
                sid = log.m_sCid;
            }
            arr = new ArrayList<>();
            LogUtil.d(tag, "get roster , sdk = " + SdkHolder.getSdkManager().GetSdkObJect() + " did : " + did + " cid : " + sid);
            RosterResult rosterRet = SdkHolder.getSdkManager().SdkRoster().GetRosterFirstLevelChildren(
                    SdkHolder.getSdkManager().GetSdkObJect(), did, sid);
            // On a null or empty SDK result, the caller gets a new, uncached empty list.
            if (rosterRet != null && rosterRet.lResult != null && rosterRet.lResult.size() > 0) {
                LogUtil.d(tag, "get roster result size : " + rosterRet.lResult.size());
                arr.addAll(rosterRet.lResult);
                rosterCache.put(rosterId, arr);
            } else {
                LogUtil.d(tag, "get roster empty");
            }
        }
        LogUtil.d(tag, "getDepartmentData after" + System.currentTimeMillis());
        return arr;
    }


    /**
     * 获取部门总人数
     */
    public int getDeptTotalCount(String departmentId, String cid, String sign) {
        // On a miss, asks the SDK with an owner of type EIW_DEPT, passed as its ordinal. A
        // non-negative count is cached here and written back to the SDK. For example, 12 is cached
        // and later calls return 12 without a query, while -1 is returned uncached and asked for
        // again next time.
        if (deptTotalCounts.get(departmentId) == null) {
            ItemInfo wst_info = new ItemInfo();
            ItemInfo.EM_ITEMOWNER c = ItemInfo.EM_ITEMOWNER.EIW_DEPT;
            wst_info.emw = c.ordinal();
            wst_info.sId = departmentId;
            wst_info.sCid = cid;
            int totalCount = SdkHolder.getSdkManager().SdkRoster().GetDeptTotalCount(wst_info, sign);
            if (totalCount >= 0) {
                deptTotalCounts.put(departmentId, totalCount);
                SdkHolder.getSdkManager().SdkRoster().SetDeptTotalCount(wst_info, totalCount);
            }
            return totalCount;
        } else {
            return deptTotalCounts.get(departmentId);
        }

    }

    /**
     * 添加通讯录回调
     */
    public synchronized void addListener(ResultCallback ls) {
        // Duplicates, by equals, are ignored, so a callback registered twice is notified once.
        if (!listeners.contains(ls)) {
            listeners.add(ls);
        }
    }

    /**
     * 移除通讯录回调
     */
    public synchronized void removeListener(ResultCallback ls) {
        if (this.listeners != null) {
            listeners.remove(ls);
        }
    }

    /**
     * When called from another process, these stub methods run on binder threads, so listeners are
     * invoked off the main thread.
     */
    public RosterInterface.Stub rosterCallback = new RosterInterface.Stub() {
        @Override
        public void onRosterUpdateSize(long l) throws RemoteException {
            if (listeners != null) {
                //通知回调
                for (ResultCallback callBack : listenerSnapshot()) {
                    callBack.onProgress(l);
                }
            }
        }

        @Override
        public void onRosterUpdateResult(int i, String s) throws RemoteException {
            // The bus event is posted before any listener is notified.
            RxBus.getInstance().post(new RosterResultEvent());
            if (listeners != null) {
                //通知回调
                for (ResultCallback callBack : listenerSnapshot()) {
                    callBack.onResult(i, s);
                }
            }
        }
    };

    /**
     * Holds the same monitor as addListener and removeListener, so the copy never sees a
     * half-finished change.
     */
    private synchronized ArrayList<ResultCallback> listenerSnapshot() {
        return new ArrayList<>(listeners);
    }

    public RosterInterface.Stub getRosterCallback() {
        return rosterCallback;
    }

    /**
     * Selection state and local contacts are left untouched.
     */
    public void clearCache() {
        rosterCache.clear();
        deptTotalCounts.clear();
    }

}
