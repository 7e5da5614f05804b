/*
 * Fills a MeetServiceTools target's autowired field by asking ARouter for the IMeetService
 * implementation; it also fetches a SerializationService, which this injection does not use.
 */
package com.mobile.cc.util;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cc.baselibrary.arouter.IMeetService;

public class MeetServiceTools$$ARouter$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast requires the target to be a MeetServiceTools; any other object makes inject throw
    // ClassCastException.
    MeetServiceTools substitute = (MeetServiceTools)target;
    substitute.service = ARouter.getInstance().navigation(IMeetService.class);
  }
}
