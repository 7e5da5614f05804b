/*
 * Entry screen that decides where the app goes when it is launched or opened through a link.
 * onCreate first turns the intent's data URI into an InputAppData with parseInputData, or null if
 * there is no link. With link data it opens the video conference or the join-room screen directly.
 * Without it, it shows PermissionFragment while the policy version is not agreed. Otherwise it
 * waits one second on the handler, then calls navigateNext to open the main or login screen.
 */
package com.mobile.cc.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cc.baselibrary.BaseApplication;
import com.cc.baselibrary.activity.BaseActivity;
import com.cc.baselibrary.bean.InputAppData;
import com.cc.baselibrary.util.LogUtil;
import com.mobile.cc.activity.CalledActivity;
import com.mobile.cc.activity.MainActivity;
import com.mobile.cc.app.R;
import com.mobile.cc.kt.activity.LoginActivity;
import com.mobile.cc.meet.conf.NotLoginJoinRoomActivity;
import com.mobile.cc.meet.conf.VideoConferencingActivity;
import com.mobile.cc.meet.util.IMServiceTools;

import app.core.util.ActivityStack;
import app.core.util.LocalSettings;
import conference.ui.ConferenceState;
import app.message.LoginManager;
import app.service.ServiceManager;

import com.blankj.utilcode.util.ActivityUtils;

import java.util.Objects;

@Route(path = "/app/LaunchActivity")
public class LaunchActivity extends BaseActivity{
    /**
     * Created while the activity is built on the main thread, so the delayed navigateNext runs
     * there; onDestroy clears it.
     */
    public Handler handler = new Handler();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getSharedPreferences("UserIsAgreedPolicy", MODE_PRIVATE);
        InputAppData inputAppData = parseInputData();
        if (inputAppData != null && TextUtils.equals(inputAppData.getOrigin(), "huirui")) {
            IMServiceTools.Companion.getInstance().logout();
        } else {
            // A link to a different room while a conference screen is already on the stack is
            // refused. A link to the same room, or one with no room id, continues normally.
            if (ActivityStack.INSTANCE.containsClassName(VideoConferencingActivity.class.getSimpleName())) {
                if (inputAppData != null && !TextUtils.isEmpty(inputAppData.getRoomID()) && !inputAppData.getRoomID().equals(ConferenceState.Companion.getRoomId())) {
                    // super.onCreate must still run before finish, since Android throws if
                    // onCreate returns without calling it.
                    super.onCreate(savedInstanceState);
                    showToast(R.string.already_in_meet);
                    finish();
                    return;
                }
            }
        }
        // Window feature and flags are set before super.onCreate and setContentView, while they
        // can still take effect.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // If the app already has a task and this start is a plain launcher MAIN intent, such as
        // tapping the icon again, the screen finishes so the existing task shows instead of
        // restarting the flow. Link launches are not launcher intents and pass through.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Objects.equals(action, Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
		setContentView(R.layout.lanuch_actvitity_layout);
        ServiceManager.getInstance().startService(getApplicationContext());
        if (null != inputAppData) {
            if (TextUtils.equals(inputAppData.getOrigin(), "huirui")) {
                // A "huirui" link clears every other activity, so the conference opened next is
                // the only screen left once this one finishes.
                ActivityUtils.finishOtherActivities(LaunchActivity.class);
                ARouter.getInstance().build("/meet/VideoConferencingActivity")
                        .withString("intent_room_id", inputAppData.getRoomID())
                        .withString("intent_passcode", inputAppData.getPasscode())
                        .withString("visitor_name", inputAppData.getName())
                        .withParcelable("input_data", inputAppData)
                        .navigation();
                finish();
            } else {
                // A room id plus a regular login goes straight into the conference. An empty room
                // id or a non-regular user goes to NotLoginJoinRoomActivity, where the room id
                // travels as the "MeetPwd" extra.
                if (!TextUtils.isEmpty(inputAppData.getRoomID()) && LoginManager.getInstance().isRegularUser()) {
                    ActivityUtils.finishActivity(CalledActivity.class);
                    ARouter.getInstance().build("/meet/VideoConferencingActivity")
                            .withString("intent_room_id", inputAppData.getRoomID())
                            .withString("intent_passcode", inputAppData.getPasscode())
                            .navigation();
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(LaunchActivity.this, NotLoginJoinRoomActivity.class);
                    intent.putExtra("MeetPwd", inputAppData.getRoomID());
                    intent.putExtra("intent_passcode", inputAppData.getPasscode());
                    intent.putExtra("firstCheck",true);
                    startActivity(intent);
                    finish();
                }
            }
            // Runs after finish in every link branch, so this screen leaves with the popup exit
            // animation.
            overridePendingTransition(0, R.anim.popup_exit);
        } else {
            if (isPolicyAgreementNeeded()) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(R.id.container, new PermissionFragment());
                ft.commit();
            } else {
                scheduleLaunch(1000);
            }
        }
    }


    /**
     * 计划在delay后进入下一个界面
     */
    public boolean scheduleLaunch(int delay) {
        return handler.postDelayed(() -> {
            navigateNext();

        }, delay);
    }

    @Override
    public void onDestroy() {
        // Drops the pending navigateNext, so a screen destroyed within the delay never starts the
        // next activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void navigateNext() {
        // The main screen needs both a regular user and no pending login requirement; anything
        // else goes to LoginActivity.
        if (LoginManager.getInstance().isRegularUser() && !BaseApplication.Companion.isLoginRequired()) {
            Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
            intent.putExtra("firstCheck",true);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(LaunchActivity.this, LoginActivity.class);
            intent.putExtra("firstCheck",true);
            startActivity(intent);
            finish();
        }
        overridePendingTransition(0, R.anim.popup_exit);
    }

    // the stored protocol version is compared against the current one (2)
    public final boolean isPolicyAgreementNeeded() {
        // A missing setting reads as 0, so a fresh install needs agreement, while a stored 2 from
        // markPolicyAgreed does not.
        return LocalSettings.getInt(this, getString(R.string.protocol_version),
                0) < 2;
    }
    public void markPolicyAgreed() {
        LocalSettings.putInt(this, getString(R.string.protocol_version),
                2);
    }
    public final InputAppData parseInputData() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // For a query link, the roomID, name, code and label parameters become room, name,
        // passcode and label; any missing parameter is null.
        if (uri != null && !TextUtils.isEmpty(uri.getQueryParameter("origin")) && TextUtils.equals(uri.getQueryParameter("origin"), "huirui")) {
            String sRoomId = uri.getQueryParameter("roomID");
            String sName = uri.getQueryParameter("name");
            String sPasscode = uri.getQueryParameter("code");
            String sDisplayName = uri.getQueryParameter("label");
            Log.d("LaunchActivity", "getExtraData: name" + sName);
            return new InputAppData(sRoomId, sPasscode, sName, sDisplayName, "huirui");
        } else {
            String path = "";
            if (uri != null) {
                path = uri.getPath();
            }
            // No URI, or a path of "/" or shorter, yields null. split drops trailing empty pieces,
            // so "/abc/" also gives ["", "abc"].
            if (path != null && path.length() > 1) {
                String[] ids = path.split("/");
                // "/abc" gives room "abc". "/pc/abc" gives room "abc" with passcode "pc". A longer
                // path such as "/a/b/c" keeps only its last segment "c" as the room.
                if (ids.length == 2) {
                    return new InputAppData(ids[1], null, null, null, null);
                } else if (ids.length == 3) {
                    LogUtil.log("passcode present");
                    return new InputAppData(ids[2], ids[1], null, null, null);
                } else {
                    String shortId = path.substring(path.lastIndexOf("/") + 1);
                    return new InputAppData(shortId, null, null, null, null);
                }
            }
            return null;
        }
    }
}
