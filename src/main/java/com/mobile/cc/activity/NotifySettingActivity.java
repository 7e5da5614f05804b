/*
 * Settings screen for message notifications with four on/off switches, each stored as a boolean in
 * LocalSettings under its own key and defaulting to true. initViews reads each key to pick the
 * switch image and to show or hide the detail, audio and vibration rows according to the main
 * switch. onClick flips the stored value for the tapped switch, writes it back and redraws that
 * switch. Flipping the main switch also shows or hides the three dependent rows, while their own
 * stored values stay unchanged.
 */
package com.mobile.cc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.cc.baselibrary.activity.SwipBackBaseActivity;
import com.mobile.cc.R;
import com.mobile.widget.SystemTitle;

import app.core.util.LocalSettings;

public class NotifySettingActivity extends SwipBackBaseActivity implements View.OnClickListener {
    /**
     * Switch images only. On each tap the current state is read from LocalSettings rather than
     * from these views.
     */
    public ImageView showNotifySwitch;
    public ImageView showDetailSwitch;
    public ImageView audioSwitch;
    public ImageView vibratorSwitch;

    /**
     * Rows that are hidden while the main notify switch is off.
     */
    public View notifyDetailLayout;
    public View vibratorLayout;
    public View audioLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notify_setting_layout);
        initViews();
    }

    public final void initViews(){
        SystemTitle systemTitle = findViewById(R.id.system_title);
        systemTitle.setLeftButton("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }, true);
        systemTitle.setTitleText(getString(R.string.msg_notify));

        notifyDetailLayout = findViewById(R.id.ll_notify_show_detial);
        audioLayout = findViewById(R.id.ll_notify_audio);
        vibratorLayout = findViewById(R.id.ll_notify_show_vibrator);
        showNotifySwitch = findViewById(R.id.switch_show_notify);
        showDetailSwitch = findViewById(R.id.switch_show_detail);
        audioSwitch = findViewById(R.id.switch_notify_audio);
        vibratorSwitch = findViewById(R.id.switch_notify_vibrator);

        showNotifySwitch.setOnClickListener(this);
        showDetailSwitch.setOnClickListener(this);
        audioSwitch.setOnClickListener(this);
        vibratorSwitch.setOnClickListener(this);

        // Each switch image shows its stored value, with true assumed when the key was never
        // written.
        setSwitchImage(showNotifySwitch,LocalSettings.getBoolean(this, "SHOW_NOTIFY", true));
        setSwitchImage(showDetailSwitch,LocalSettings.getBoolean(this, "SHOW_NOTIFY_DETAIL", true));
        setSwitchImage(audioSwitch,LocalSettings.getBoolean(this, "SHOW_NOTIFY_AUDIO", true));
        setSwitchImage(vibratorSwitch,LocalSettings.getBoolean(this, "SHOW_NOTIFY_VIBRATOR", true));

        boolean show = LocalSettings.getBoolean(this, "SHOW_NOTIFY", true);
        if (show){
            notifyDetailLayout.setVisibility(View.VISIBLE);
            vibratorLayout.setVisibility(View.VISIBLE);
            audioSwitch.setVisibility(View.VISIBLE);
        }else
        {
            notifyDetailLayout.setVisibility(View.GONE);
            vibratorLayout.setVisibility(View.GONE);
            audioLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Switch state is shown only by swapping between the on and off drawables.
     */
    public final void setSwitchImage(ImageView view, boolean open){
        if (open)
            view.setImageResource(R.drawable.ic_switch_on);
        else
            view.setImageResource(R.drawable.ic_switch_off);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.switch_show_notify){
            // The toggle reads the stored value and inverts it, so a never-written key (default
            // true) becomes false on the first tap.
            boolean showNotify = !LocalSettings.getBoolean(this, "SHOW_NOTIFY", true);
            LocalSettings.putBoolean(this, "SHOW_NOTIFY", showNotify);
            setSwitchImage(showNotifySwitch,showNotify);
            // Only the rows are hidden; the detail, audio and vibration settings keep their stored
            // values for when notifications are turned back on.
            if (showNotify){
                notifyDetailLayout.setVisibility(View.VISIBLE);
                vibratorLayout.setVisibility(View.VISIBLE);
                audioLayout.setVisibility(View.VISIBLE);
            }else {
                notifyDetailLayout.setVisibility(View.GONE);
                vibratorLayout.setVisibility(View.GONE);
                audioLayout.setVisibility(View.GONE);
            }
        }else if (id == R.id.switch_show_detail){
            boolean showDetail = !LocalSettings.getBoolean(this, "SHOW_NOTIFY_DETAIL", true);
            LocalSettings.putBoolean(this, "SHOW_NOTIFY_DETAIL", showDetail);
            setSwitchImage(showDetailSwitch,showDetail);
        }else if(id == R.id.switch_notify_audio){
            boolean showAudio = !LocalSettings.getBoolean(this, "SHOW_NOTIFY_AUDIO", true);
            LocalSettings.putBoolean(this, "SHOW_NOTIFY_AUDIO", showAudio);
            setSwitchImage(audioSwitch,showAudio);
        }else if (id == R.id.switch_notify_vibrator){
            boolean showVibrator = !LocalSettings.getBoolean(this, "SHOW_NOTIFY_VIBRATOR", true);
            LocalSettings.putBoolean(this, "SHOW_NOTIFY_VIBRATOR", showVibrator);
            setSwitchImage(vibratorSwitch,showVibrator);
        }
    }
}
