package modules.meet.core.conf.data;

import app.im.util.OperatingTask;
import com.mobile.cc.meet.conf.data.TaskOperating;

/**
 * A task aimed at one participant; target names it in the form the caller chose ("cid:uid" for a
 * mute, "uid:cid" for a removal).
 */
public abstract class WillTask extends OperatingTask {
    public String target;

    public WillTask(TaskOperating operating) {
        super(operating);
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
