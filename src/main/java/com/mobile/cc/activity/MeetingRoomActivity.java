/*
 * Shows the details of one meeting room passed in the launch extras as the parcelable "data",
 * finishing at once when it is absent. bindRoomInfo sets the title from the room name, adds a back
 * button that finishes the activity, and fills the capacity, address, phone and hardware text
 * views.
 */
package com.mobile.cc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cc.baselibrary.activity.SwipBackBaseActivity;
import com.mobile.cc.R;
import com.mobile.cc.model.MeetingRoom;
import com.mobile.widget.SystemTitle;

public class MeetingRoomActivity extends SwipBackBaseActivity {

    public MeetingRoom meetingRoom;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_room_layout);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            meetingRoom = (MeetingRoom) bundle.getParcelable("data");
        }

        // Every later method reads meetingRoom, so leaving here keeps them from running on null.
        if (meetingRoom == null) {
            finish();
            return;
        }

        bindRoomInfo();

    }

    public final void bindRoomInfo() {
        initTitle();
        TextView containNum = (TextView) findViewById(R.id.txt_contain_num);
        // The capacity is converted with String.valueOf before display.
        containNum.setText(String.valueOf(meetingRoom.getContainNum()));
        TextView address = (TextView) findViewById(R.id.txt_addr);
        address.setText(meetingRoom.getAddress());
        TextView phone = (TextView) findViewById(R.id.txt_tel);
        phone.setText(meetingRoom.getTelNum());
        TextView hardware = (TextView) findViewById(R.id.txt_hardware);
        hardware.setText(meetingRoom.getHardWare());
    }

    public final void initTitle() {
        SystemTitle title = (SystemTitle) findViewById(R.id.system_title);
        title.setTitle(meetingRoom.getName());
        title.setBackButton("", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
