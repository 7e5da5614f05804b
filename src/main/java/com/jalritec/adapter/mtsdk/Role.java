package com.jalritec.adapter.mtsdk;

import java.util.List;

public class Role {
    public String role;
    public String passwd;
    public Permission publish;
    public Permission subscribe;
    public List<Action> actions;

    /**
     * Leaves publish and subscribe null, so getPermission and setPermission throw until both are
     * set.
     */
    public Role() {}
    /*
        mask value:
        audio_in: 1
        video_in: 2
        audio_out: 4
        video_out: 8
    */
    public Role(String roleName, String passwd, long per) {
        role=roleName;
        this.passwd=passwd;
        // Both must exist before setPermission, which calls into them.
        publish=new Permission();
        subscribe=new Permission();

        setPermission(per);
    }

    /**
     * Bits 1 and 2 come from subscribe, 4 and 8 from publish. Higher bits are always 0.
     */
    public long getPermission() {
        long permission=0;
        if(subscribe.isAudio())
            permission |= 1;
        if(subscribe.isVideo())
            permission |= 2;
        if(publish.isAudio())
            permission |= 4;
        if(publish.isVideo())
            permission |= 8;
        
        return permission;
    }

    /**
     * A set bit passes true and a clear bit passes false, so per 15 passes true to all four
     * setters.
     */
    public void setPermission(long per) {
        subscribe.setAudio((per & 1) != 0);
        subscribe.setVideo((per & 2) != 0);
        publish.setAudio((per & 4) != 0);
        publish.setVideo((per & 8) != 0);
    }
}
