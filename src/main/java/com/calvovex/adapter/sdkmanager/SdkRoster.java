/*
 * Wraps the native roster calls for one SDK handle and keeps department member totals filled in
 * behind the scenes. GetRosterFirstLevelChildren fetches a department's direct children. Any child
 * department whose total is still negative becomes a JniDeptCount record, and the message handler
 * is told about it. The records then go to ToInitDeptTotalCount, which stops any running
 * ThreadDeptCount and folds its leftover records into the new list. A fresh thread then computes
 * the counts and saves them in one batch. Clear only stops the thread.
 */
package com.calvovex.adapter.sdkmanager;

import android.util.Log;

import com.calvovex.adapter.jnipack.JniRoster;
import com.calvovex.adapter.jnipack.jniclass.ItemInfo;
import com.calvovex.adapter.jnipack.jniclass.roster.JniDeptCount;
import com.calvovex.adapter.message.IMessageHandler;
import com.calvovex.adapter.roster.IRosterBase;
import com.calvovex.adapter.roster.RosterDept;
import com.calvovex.adapter.roster.RosterResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Sdk 联系人接口
 */

public class SdkRoster {

    /**
     * Native SDK pointer used by every call here except GetRosterFirstLevelChildren. It stays 0
     * until SetSdkObject runs.
     */
    private long lpSdk = 0;
    public IMessageHandler imhCallback;
    /**
     * The worker started by the most recent ToInitDeptTotalCount; Clear leaves it set after
     * stopping it.
     */
    public ThreadDeptCount tdc;

    public void SetSdkObject( long lpSdk )
    {
        this.lpSdk = lpSdk;
    }

    public void SetMessageHandler( IMessageHandler imh )
    {
        imhCallback = imh;
    }

    /**
     * 得到联系人的第一级子节点
     * @param lpSdk     SDK 对象
     * @param sDeptId   部门 ID
     * @param sCid      Cid
     * @return          返回部门下的所有项
     */
    public RosterResult GetRosterFirstLevelChildren(long lpSdk, String sDeptId, String sCid)
    {
        List< JniDeptCount > lSetCount = new ArrayList<JniDeptCount>();

        // This call uses the lpSdk argument, not the stored field.
        RosterResult rr = JniRoster.JniGetRosterFirstLevelChildren( lpSdk, sDeptId, sCid );
        for ( int i = 0; i < rr.lResult.size(); ++ i )
        {
            IRosterBase irb = rr.lResult.get( i );
            if ( irb instanceof RosterDept )
            {
                RosterDept rd = (RosterDept)irb;
                // A negative total marks a department whose count has not been computed yet.
                // Copying it into iCount keeps that marker, and ThreadDeptCount recomputes only
                // entries below zero.
                if ( rd.iTotal < 0 )
                {
                    JniDeptCount ii = new JniDeptCount();
                    ii.iiInfo.sId    = rd.sDid;
                    ii.iiInfo.sCid   = rd.sCid;
                    ii.iiInfo.emw = ItemInfo.EM_ITEMOWNER.EIW_DEPT.ordinal();
                    ii.sDeptPath = rd.sPath;
                    ii.iCount    = rd.iTotal;
                    lSetCount.add( ii );

                    if ( imhCallback != null )
                    {
                        // The handler sees the record while iCount is still negative, before any
                        // counting happens.
                        imhCallback.onDeptCount( ii );
                    }
                }
            }
        }
        Log.d("ThreadDeptCount", "GetRosterFirstLevelChildren: " + lSetCount.size() );
        // A new thread is started even when the list is empty.
        ToInitDeptTotalCount( lSetCount );

        return rr;
    }

    /**
     * 得到部门的人员总数，包含子部门
     * @param ii
     * @param sPath  部门的 Path
     * @return
     */
    public int GetDeptTotalCount(ItemInfo ii, String sPath)
    {
        return JniRoster.JniGetDeptTotalCount( lpSdk, ii, sPath );
    }

    /**
     * 缓存部门人员数量
     * @param iiInfo
     * @param iCount
     * @return
     */
    public boolean SetDeptTotalCount( ItemInfo iiInfo, int iCount )
    {
        return JniRoster.JniSetDeptTotalCount( lpSdk, iiInfo, iCount );
    }

    /**
     * 更新 部门计数
     * @param jdc 部门数目
     * @return
     */
    public boolean SetDeptTotalCount( List<JniDeptCount> jdc )
    {
        return JniRoster.JniSetLDeptTotalCount( lpSdk, jdc );
    }

    /**
     * 开启 部门计算线程
     * @param lSetCount 部门列表
     */
    public void ToInitDeptTotalCount( List<JniDeptCount> lSetCount )
    {
        if ( tdc != null )
        {
            // Quit joins the old thread, so this call blocks until that thread's current native
            // count returns. If the old thread finished normally, its list was cleared and nothing
            // is added. If it stopped early, its unfinished records are carried over, and already
            // computed ones are skipped by the new thread because their iCount is no longer
            // negative.
            tdc.Quit();
            lSetCount.addAll( tdc.getTask() );
        }

        tdc = new ThreadDeptCount( this, imhCallback );
        tdc.setTask( lSetCount );
        tdc.start();
    }

    /**
     * 得到未下载联系人大小
     * @return
     */
    public long GetDownRosterSize()
    {
        return JniRoster.JniGetDownRosterSize( lpSdk );
    }

    /**
     * 得到需要更新的联系人数总量
     * @return
     */
    public long GetUpdateRosterSize()
    {
        return JniRoster.JniGetUpdateRosterSize( lpSdk );
    }

    /**
     * Stops and waits for the count thread; the counts it has not saved yet are dropped.
     */
    public void Clear()
    {
        if ( tdc != null )
        {
            tdc.Quit();
        }
    }
}
