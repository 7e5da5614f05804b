/*
 * Keeps one lazily created MeetServiceTools whose service field ARouter fills during construction,
 * so callers reach IMeetService through getInstance().getService().
 */
package com.mobile.cc.util;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cc.baselibrary.arouter.IMeetService;

public class MeetServiceTools {

    public static MeetServiceTools instance;

    @Autowired
    public IMeetService service;

    public MeetServiceTools(){
        // Injection runs inside the constructor, so service is already assigned when getInstance
        // hands out the new object.
        ARouter.getInstance().inject(this);
    }

    public static MeetServiceTools getInstance(){

        if (instance == null){
            instance = new MeetServiceTools();
        }

        return instance;
    }

    public IMeetService getService(){
        return service;
    }
}
