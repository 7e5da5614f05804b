/*
 * A background thread that fills in missing department member totals, one native lookup at a time
 * through SdkRoster.GetDeptTotalCount. It works only on entries whose count is negative. When it
 * reaches the end without being told to quit, it writes the whole list back in one batch and
 * empties it. Quit sets a flag and joins. A stopped thread therefore leaves its unsaved list for
 * SdkRoster to hand on to the next thread.
 */
package com.calvovex.adapter.sdkmanager;

import android.util.Log;

import com.calvovex.adapter.jnipack.jniclass.roster.JniDeptCount;
import com.calvovex.adapter.message.IMessageHandler;

import java.util.List;

/*
  计算部门人员 类
 */

public class ThreadDeptCount extends Thread {

    public SdkRoster    sdkRoster;      //< SdkRoster 对象
    public IMessageHandler    imhCallback;
    public List< JniDeptCount > lSetCount;        //< 未计算数目的部门列表
    /**
     * Volatile, so the flag written by Quit on another thread is seen by the loop in run.
     */
    public volatile boolean bQuit = false;     //< 退出标志

    public ThreadDeptCount(SdkRoster sdk, IMessageHandler imh)
    {
        sdkRoster = sdk;
        imhCallback = imh;
    }

    public void Quit()
    {
        bQuit = true;
        try {
            // The join on a thread that was never started returns at once.
            join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void setTask(List<JniDeptCount> ltask)
    {
        lSetCount = ltask;
    }

    public List<JniDeptCount> getTask()
    {
        return lSetCount;
    }

    @Override
    public void run() {
        if ( lSetCount != null && sdkRoster != null )
        {
            // The flag is checked before each department, so a quit leaves the remaining entries
            // negative for a later thread.
            for ( int i = 0; !bQuit && i < lSetCount.size(); ++ i )
            {
                JniDeptCount jdc = lSetCount.get( i );
                if ( jdc != null && jdc.iCount < 0 )
                {
                    jdc.iCount = sdkRoster.GetDeptTotalCount( jdc.iiInfo, jdc.sDeptPath );
                }
            }
            Log.d("ThreadDeptCount", "lSetCount : " + ( lSetCount == null? "null": lSetCount.size() ) );

            //更新到 数据库
            if ( !bQuit )
            {
                sdkRoster.SetDeptTotalCount( lSetCount );
                // This runs only after the counts were saved, and it also empties the caller's
                // list because it is the same object.
                lSetCount.clear();
            }
        }
    }
}
