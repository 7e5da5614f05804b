/*
 * Hosts the app's main screen and reacts to call, login and group events. onCreate adds the main
 * fragment, registers this activity with the login, message, group and roster managers, and
 * subscribes to RxBus events; onDestroy unregisters them. Incoming meeting messages and group
 * invite actions open CalledActivity or answer busy, gated by the static isCalling flag. That flag
 * is cleared by a 60-second timeout on uiHandler, by RxBus "NOT_CALLING", by call-cancel events
 * and on every onResume. A meeting-control web fragment can be added, hidden, shown or removed
 * over the main container; a floating button reopens it while it is hidden.
 */
package com.mobile.cc.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cc.baselibrary.activity.BaseActivity;
import com.cc.baselibrary.arouter.IMeetService;
import com.cc.baselibrary.bean.CloseUploadFragment;
import com.cc.baselibrary.util.LogUtil;
import com.mobile.cc.util.MeetServiceTools;
import com.cc.baselibrary.util.TopFunKt;
import com.cc.baselibrary.view.CustomizeAlertDialog;
import com.cc.baselibrary.view.UploadFileFragment;
import com.mobile.cc.R;
import com.mobile.cc.fragment.AppDetialFragment;
import com.mobile.cc.fragment.MainFragment;
import com.mobile.cc.fragment.MeetControlFragment;
import com.mobile.cc.fragment.SearchFragment;
import com.mobile.cc.kt.fragment.UpdateFragment;
import com.mobile.cc.managers.RosterManager;
import com.mobile.cc.util.OnlineDeviceManager;
import com.mobile.cc.widget.FragmentTransactionExtended;
import com.calvovex.adapter.group.KeyValue;
import com.calvovex.adapter.group.StGpAction;
import com.calvovex.adapter.group.StUser;
import com.calvovex.adapter.jnipack.JniAccount;
import com.calvovex.adapter.jnipack.JniRoster;
import com.calvovex.adapter.jnipack.jniclass.ItemInfo;
import com.calvovex.adapter.msgdefine.MsgStruct;
import com.calvovex.adapter.msgdefine.submsg.ISubMsg;
import com.calvovex.adapter.msgdefine.submsg.MsgMeet;
import com.calvovex.adapter.roster.RosterUser;
import com.calvovex.adapter.sdkmanager.LogDetail;

import app.base.core.event.CloseMeetControlEvent;
import app.core.executor.ExecutorHolder;
import app.core.util.ActivityStack;
import app.core.util.LocalSettings;
import app.core.util.RxBus;
import app.core.util.UserSettings;
import callback.GroupEventListener;
import callback.ResultCallback;
import app.avatar.ServerUrlConfig;
import app.model.CallEndEvent;
import app.message.GroupManager;
import app.message.LoginManager;
import app.message.MessageDispatcher;
import app.message.SdkHolder;
import app.meet.group.GroupMeetNotifier;
import app.push.PushManager;
import app.service.ServiceManager;
import app.im.client.update.UpdateChecker;
import com.blankj.utilcode.util.LanguageUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/im/MainActivity")
public class MainActivity extends BaseActivity implements LoginManager.LoginListener, GroupEventListener, GroupManager.GroupListener, ResultCallback {
    /**
     * Static flag shared by every instance and set from several threads; while it is true, new
     * meeting calls are not shown and group invites get a busy or same-room answer instead of the
     * called screen.
     */
    public static Boolean isCalling = false;
    public MainFragment mainFragment;
    public CustomizeAlertDialog pushDialog;
    public CustomizeAlertDialog overlayDialog;
    public NotificationManager notificationManager;
    public boolean firstCheck;
    public Vibrator vibrator;
    public int notifyDelay;
    public AppDetialFragment appDetailFragment;
    public SearchFragment searchFragment;
    public MeetControlFragment meetControlFragment;
    public ImageView meetControlButton;
    /**
     * Read once when the activity object is constructed, so later changes in MeetServiceTools are
     * not seen through this field.
     */
    public IMeetService meetService = MeetServiceTools.getInstance().getService();
    /**
     * Starts at -1 so the first onResult call increments it to 0; calls that bring it to 0, 1, 2
     * and 3 run the roster check, and the fifth and later calls (value 4 and up) return at once.
     */
    public AtomicInteger loginFailCount = new AtomicInteger(-1);

    /**
     * Posted with notifyDelay from onAction; it is removed before each new post so repeated
     * invites do not queue several vibrations.
     */
    public Runnable vibrateRunnable = new Runnable() {
        @Override
        public void run() {
            long[] pattern = {100, 300, 100, 300};
            getVibrator(MainActivity.this).vibrate(pattern, -1);
        }
    };

    public static Vibrator getVibrator(MainActivity activity) {
        return activity.vibrator;
    }

    /**
     * Message 100 is the call timeout: it is sent with a 60-second delay when a called screen is
     * opened and clears isCalling if nothing removes it first.
     */
    public static Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                setCallingFlag(false);
            }
        }
    };

    public static Boolean setCallingFlag(Boolean callingFlag) {
        MainActivity.isCalling = callingFlag;
        return callingFlag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called with false before anything else; onResult calls it again the same way when the
        // user's own roster entry has an empty name.
        ServiceManager.getInstance().updateRoster(false);
        Intent intent = getIntent();
        String pwd = intent.getStringExtra("MeetPwd");
        // Lets the activity be launched straight into a meeting; onNewIntent repeats the same
        // check for an already running instance.
        if (!TextUtils.isEmpty(pwd)) {
            //根据会议号跳转到会议
            ARouter.getInstance().build("/meet/joinMeetActivity").withString("MeetPwd", pwd).navigation();
        }
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Clears every notification this app has posted once the main screen is opened;
        // onNewIntent and onRestart do the same.
        notificationManager.cancelAll();
        firstCheck = getIntent().getBooleanExtra("firstCheck", false);
        setContentView(R.layout.activity_main);
        addMainFragment();
        // Each listener added here is removed in onDestroy; keep the two lists in step, or a
        // destroyed activity stays registered with these singletons.
        LoginManager.getInstance().addListener(this);
        MessageDispatcher.getInstance().addListener(this);
        GroupManager.getInstance().addListener(this);
        RosterManager.getInstance().addListener(this);
        // Delay in milliseconds before vibrateRunnable runs after an invite.
        notifyDelay = this.getResources().getInteger(R.integer.notify_dela);
        ARouter.getInstance().inject(this);
        getDisposables().add(RxBus.getInstance().toObservable(String.class).subscribe(str -> {
            if (TextUtils.equals(str, "CALLING")) {
                // Dropping the pending timeout stops it from clearing the flag 60 seconds into a
                // call that has really started.
                uiHandler.removeMessages(100);
                isCalling = true;
            } else if (TextUtils.equals(str, "NOT_CALLING")) {
                isCalling = false;
            }

        }));

        if (firstCheck) {
            checkNotificationPermission();
            onFirstCheck();
        }

        // Added as a fragment with no container and the tag "update", and only while UpdateChecker
        // reports no check has been done.
        if (!UpdateChecker.INSTANCE.hasCheckedUpdate()) {
            getSupportFragmentManager().beginTransaction().add(new UpdateFragment(), "update").commitAllowingStateLoss();
        }
        adjustResolutionSetting();

        meetControlButton = findViewById(R.id.ivMeetControl);
        meetControlButton.setOnClickListener(view -> showMeetControl());

        getDisposables().add(RxBus.getInstance().toObservable(CloseMeetControlEvent.class).subscribe(this::onMeetEnded));

        getDisposables().add(RxBus.getInstance().toObservable(CloseUploadFragment.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCloseUploadFragment));
    }

    private static final String tag_upload_file_fragment = "UploadFileFragment";

    /**
     * Any CloseMeetControlEvent removes the meeting-control fragment, not just hides it;
     * removeMeetControl moves the work onto the UI thread.
     */
    private void onMeetEnded(CloseMeetControlEvent event) throws Exception {
        removeMeetControl();
    }

    /**
     * Closes the upload screen through onBackPressed, which pops the back stack entry that
     * showUploadFileFragment pushed; with no such fragment present nothing happens.
     */
    private void onCloseUploadFragment(CloseUploadFragment closeUploadFragment) throws Exception {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag_upload_file_fragment);
        if (fragment != null) {
            onBackPressed();
        }
    }

    public final void adjustResolutionSetting() {
        // Runs on an executor thread because the meeting service and the settings are read and
        // written there.
        ExecutorHolder.getInstance().execute(this::updateResolutionSetting);
    }

    /**
     * Only the "360p" definition changes anything: a stored selection of 3 is reset to 0, a stored
     * 1 is left as is, and USER_RESOLUTION is set to 2 either way.
     */
    private void updateResolutionSetting() {
        String definition = MeetServiceTools.getInstance().getService().getDefinition();
        if (definition.equals("360p")) {
            int settedValue = UserSettings.getInt(MainActivity.this, "USER_RESOLUTION_SELECT", 0);
            // 判断用的是下标，因此最高分辨率是2，如果经过策略调整后大于2，说明分辨率已经超过了最高限制，这里进行强制调整
            if (settedValue > 2) {
                UserSettings.putInt(MainActivity.this, "USER_RESOLUTION_SELECT", 0);
            }
            UserSettings.putInt(MainActivity.this, "USER_RESOLUTION", 2);
        }
    }

    public final void checkNotificationPermission() {
        NotificationManagerCompat notification = NotificationManagerCompat.from(this);
        boolean isOpenSdk = notification.areNotificationsEnabled();
        if (!isOpenSdk) {
            CustomizeAlertDialog.Builder builder = new CustomizeAlertDialog.Builder(this);
            builder.setTitle(getString(R.string.open_push_title));
            builder.setSubtitle(getString(R.string.open_push_subtitle));
            builder.setNegativeButton(getString(R.string.not_open), d -> {d.dismiss();});
            builder.setPositiveButton(getString(R.string.go_open), d -> openAppSettings(d));
            builder.show();
            // The built dialog is kept so onResume can dismiss it once notifications are enabled
            // and onDestroy can dismiss it on exit.
            pushDialog = builder.build();
        }
        // The overlay check runs whether or not the notification dialog was shown, so both dialogs
        // can be on screen together.
        checkOverlayPermission();
    }

    private void openAppSettings(CustomizeAlertDialog v) {
        v.dismiss();
        Intent mIntent = new Intent();
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The package URI makes the settings app open the details page of this app rather than the
        // general list.
        mIntent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(mIntent);
    }

    public void checkOverlayPermission() {
        // Overlay permission is only checked on Android M and later; on earlier versions no dialog
        // is shown.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && !Settings.canDrawOverlays(this)) {
            CustomizeAlertDialog.Builder builder = new CustomizeAlertDialog.Builder(this);
            builder.setTitle(getString(R.string.open_float_window));
            builder.setSubtitle(getString(R.string.open_float_window_tip));
            builder.setNegativeButton(getString(R.string.not_open), d -> {d.dismiss();});
            builder.setPositiveButton(getString(R.string.go_open), d -> openOverlaySettings(d));
            builder.show();
            overlayDialog = builder.build();

        }
    }

    private void openOverlaySettings(CustomizeAlertDialog v) {
        v.dismiss();
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.action.MANAGE_OVERLAY_PERMISSION");
        // As above, the package URI narrows the overlay settings screen to this app.
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    public final void onFirstCheck() {
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtil.d(getTag(), "~~~~~~~~~~~MainActivity onNewIntent~~~~~~~~~~~");
        super.onNewIntent(intent);
        notificationManager.cancelAll();
        String pwd = intent.getStringExtra("MeetPwd");
        if (!TextUtils.isEmpty(pwd)) {
            //根据会议号跳转到会议
            ARouter.getInstance().build("/meet/joinMeetActivity").withString("MeetPwd", pwd).navigation();
        }
    }

    public final void addMainFragment() {
        mainFragment = new MainFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // Added without a back stack entry, so back presses never remove the main fragment; other
        // screens are stacked above it.
        fragmentTransaction.add(R.id.main_ui_continer_view, mainFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void showUploadFileFragment(Bundle bundle) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // Pushed to the back stack and tagged so that onCloseUploadFragment can find it and a back
        // press can pop it.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.add(R.id.main_ui_continer_view,
                UploadFileFragment.class, bundle, tag_upload_file_fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        notificationManager.cancelAll();
        if (mainFragment != null) {
            // Refreshes the page the main fragment is showing each time the activity returns from
            // being stopped.
            mainFragment.getCurrentPage().refresh("");
        }
    }

    /**
     * Detail and search fragments are created once and reused on later opens until onDestroy
     * clears them; any other id does nothing.
     */
    public void openFragmentById(int fragment) {
        if (fragment == R.id.btn_go_detial) {
            // 打开详情信息
            if (appDetailFragment == null) {
                appDetailFragment = new AppDetialFragment();
            }
            replaceWithFragment(appDetailFragment);
        } else if (fragment == R.id.system_title_right_image) {
            if (searchFragment == null) {
                searchFragment = new SearchFragment();
            }
            replaceWithFragment(searchFragment);
        }
    }

    public final void replaceWithFragment(Fragment newFragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        FragmentTransactionExtended fragmentTransactionExtended = new FragmentTransactionExtended(this, fragmentTransaction,
                mainFragment, newFragment, R.id.main_ui_continer_view);
        // Pushed under the name "main" so a back press pops to the main fragment.
        fragmentTransactionExtended.applyTransition(7);
        fragmentTransaction.addToBackStack("main");
        fragmentTransactionExtended.performTransaction();
        ((ViewGroup) mainFragment.getView().getParent()).removeAllViews();
    }

    @Override
    public void onBackPressed() {
        // Back is handled in a fixed order: the fragment back stack first, then a visible
        // meeting-control fragment, then the main fragment, and finally a jump to the home screen.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            try {
                getSupportFragmentManager().popBackStack();
            } catch (com.calvovex.adapter.base.Exception e) {
                e.printStackTrace();
            }
        } else if (getSupportFragmentManager().getFragments().contains(meetControlFragment) && !meetControlFragment.isHidden()) {
            // The meeting-control fragment may consume the press itself; if it does not, it is
            // only hidden so the floating button can bring it back.
            boolean onBackPress = meetControlFragment.handleBackPress();
            if (!onBackPress) {
                hideMeetControl();
            }
        } else if (!mainFragment.handleBackPressed()) {
            // Sends the user to the launcher instead of finishing, so this activity stays alive in
            // the background.
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivity(home);
        }
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public void onLoginResult(int error, String message) {
        LogUtil.d(getTag(), "login websession result  : " + error + " " + message);
        // Only error code 1002 leads to the SDK login with the stored log name and app id, push
        // registration and a device-list fetch; other codes are only logged.
        if (error == 1002) {
            LogDetail logDetail = SdkHolder.getSdkManager().GetLogDetail("");
            SdkHolder.getSdkManager().Login(logDetail.m_sLogName, logDetail.m_appid);
            PushManager.registerPush(getApplicationContext());
            fetchOnlineDevices();
        }
    }

    @Override
    public void onLoginRemove() {
    }

    @Override
    public void onSignOut() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginManager.getInstance().removeListener(this);
        MessageDispatcher.getInstance().removeListener(this);
        GroupManager.getInstance().removeListener(this);
        RosterManager.getInstance().removeListener(this);
        mainFragment = null;
        searchFragment = null;
        appDetailFragment = null;
        // uiHandler is static, so this also drops a pending call timeout and vibration posted by
        // this instance.
        uiHandler.removeCallbacksAndMessages(null);
        if (overlayDialog != null) {
            overlayDialog.dismiss();
        }
        if (pushDialog != null) {
            pushDialog.dismiss();
        }
    }

    @Override
    public void onReceived(MsgStruct msgStruct) {
    }

    @Override
    public void onIncomingMessage(MsgStruct msgStruct) {
        Log.e(getTag(), "MainActivity.onMessageInConing()" + "is MainThread:" + TopFunKt.isMainThread());

        String mySelfUId = LoginManager.getInstance().fetchLastLogDetail().m_sUid;
        // Messages whose sender or receiver id equals the logged-in user's own id are ignored.
        if (mySelfUId.equals(msgStruct.sSenderIdOrRecverId)) {
            return;
        }
        for (ISubMsg subMsg : msgStruct.mbMessage.lMsgSend) {
            // Only sub-messages of type 5 are handled, and they are cast to MsgMeet.
            if (subMsg.getMsgType() == 5) {
                MsgMeet msgMeet = (MsgMeet) subMsg;
                switch (msgMeet.getMeetCallType()) {
                    case 0:
                        if (!isCalling && !TextUtils.isEmpty(msgMeet.getMeetId())) {
                            // Set before posting the start so a second call message that arrives
                            // meanwhile is not shown.
                            isCalling = true;
                            msgMeet.setMeetId(msgMeet.MeetId);
                            Intent it = new Intent(this, CalledActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("MsgStructObject", msgStruct);
                            bundle.putString("MeetId", msgMeet.MeetId);
                            it.putExtras(bundle);
                            // Posted to uiHandler so the activity start runs on the handler's
                            // thread, followed by the 60-second timeout that clears isCalling.
                            uiHandler.post(() -> startIntentActivity(it));
                            uiHandler.sendEmptyMessageDelayed(100, 60 * 1000);
                        }
                        break;
                    case 6:
                        for (Activity activity : ActivityStack.INSTANCE.getActivityStack()) {
                            if (activity.getClass().getSimpleName().equals("VideoConferencingActivity")) {
                                // A running VideoConferencingActivity keeps isCalling set; this
                                // return also skips any later sub-messages of the same message.
                                return;
                            }
                        }
                        isCalling = false;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void startIntentActivity(Intent it) {
        startActivity(it);
    }

    @Override
    public void onSendFailed(String msgId) {
    }

    @Override
    public void onSendSuccess(String msgId) {
    }

    @Override
    public void onSending(String msgId) {
    }

    @Override
    public void onHistoryLoaded() {
    }

    @Override
    public void onCreateFailed() {
    }

    @Override
    public void onMemberChanged(String gid, String title) {
    }

    @Override
    public void onLeft() {
        LogUtil.d(getTag(), "onGroupListUpdatedSuccess");
        ServiceManager.getInstance().loadGroups();
    }

    @Override
    public void onDismissed() {
    }

    @Override
    public void onAction(StGpAction groupAction) {
        LogUtil.writeLog(getTag(), "action.iCmd " + groupAction.iCmd + ",sDetails" + groupAction.sDetails);

        for (StUser targetUser : groupAction.lgMember) {
            LogUtil.writeLog(getTag(), "targetUser " + targetUser.uid + "_" + targetUser.name);
        }
        // Only command 4103 is acted on; every command and member is logged first.
        if (groupAction.iCmd == 4103) {
            ServiceManager.getInstance().requestHistoryMessage("CID_SYSTEM", "UID_SYSTEM", "user");
            // 呼叫被取消
            if (groupAction.cancel) {
                // If a VideoConferencingActivity is open the cancel is ignored; otherwise
                // CallEndEvent is posted and the calling flag cleared.
                for (Activity activity : ActivityStack.INSTANCE.getActivityStack()) {
                    if (activity.getClass().getSimpleName().equals("VideoConferencingActivity")) {
                        return;
                    }
                }
                RxBus.getInstance().post(new CallEndEvent());
                isCalling = false;
                return;
            }
            LocalSettings.getBoolean(this, "SHOW_NOTIFY_AUDIO", true);
            boolean showVibratorTip = LocalSettings.getBoolean(this, "SHOW_NOTIFY_VIBRATOR", true);
            if (showVibratorTip) {
                uiHandler.removeCallbacks(vibrateRunnable);
                uiHandler.postDelayed(vibrateRunnable, notifyDelay);
            }
            // While a call is active the invite is answered at once: with no extra value when its
            // group id matches the gid of the current meeting, otherwise with reason "kBusy".
            if (isCalling) {
                HashMap<String, String> currentRoomInfo = meetService.getMeetingParams();
                LogUtil.d(getTag(), "recv invite action.sGid " + groupAction.sGid + " , is equal to current room " + TextUtils.equals(groupAction.sGid, currentRoomInfo.get("gid")));
                if (groupAction.sGid != null && groupAction.sGid.equals(currentRoomInfo.get("gid"))) {
                    GroupMeetNotifier.INSTANCE.sendAnswer(groupAction, null);
                } else {
                    KeyValue user = new KeyValue();
                    user.key = "reason";
                    user.value = "kBusy";
                    GroupMeetNotifier.INSTANCE.sendAnswer(groupAction, user);
                }
            } else {
                Intent it = new Intent(this, CalledActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("StGpAction", groupAction);
                it.putExtras(bundle);
                // Request code 11 is passed to onActivityResult, which forwards it to the main
                // fragment; the 60-second timeout clears isCalling if the called screen never
                // reports back.
                startActivityForResult(it, 11);
                uiHandler.sendEmptyMessageDelayed(100, 60 * 1000);
            }
        }
    }

    @Override
    public void onOwnerChanged() {
    }

    @Override
    public void onPowerApplyDown(String json) {
    }

    @Override
    public void onResume() {
        super.onResume();
        NotificationManagerCompat notification = NotificationManagerCompat.from(this);
        boolean isOpenSdk = notification.areNotificationsEnabled();
        
        // Dismisses the permission dialogs after the user grants the permission in settings and
        // comes back.
        if (isOpenSdk) {
            if (pushDialog != null) {
                pushDialog.dismiss();
            }
        }
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                if (overlayDialog != null) {
                    overlayDialog.dismiss();
                }
            }
        }
        // Every resume of this activity clears isCalling.
        isCalling = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the main fragment before request code 12 is checked here.
        mainFragment.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String info = data.getStringExtra("info");
                    String sid = data.getStringExtra("sid");
                    // The meeting-control screen opens only for RESULT_OK with both "info" and
                    // "sid" non-empty.
                    if (!TextUtils.isEmpty(info) && !TextUtils.isEmpty(sid)) {
                        openMeetControlFromInfo(info, sid);
                    }
                }
            }
        }
    }

    @Override
    public void onProgress(long progress) {
    }

    @Override
    public void onResult(int code, String result) {
        // Guards the retries: only the first four callbacks reach the background roster check.
        if (loginFailCount.incrementAndGet() > 3) {
            return;
        }
        // The JNI roster lookup runs on an executor thread, keeping it off the main thread.
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ItemInfo itemInfo = new ItemInfo();
                itemInfo.emw = ItemInfo.EM_ITEMOWNER.EIW_USER.ordinal();
                LogDetail logDetail = SdkHolder.getSdkManager().GetLogDetail("");
                itemInfo.sCid = logDetail.m_sCid;
                itemInfo.sId = logDetail.m_sUid;
                RosterUser rosterUser = (RosterUser) JniRoster.JniGetDetailsByItemInfo(SdkHolder.getSdkManager().GetSdkObJect(), itemInfo);
                LogUtil.d(getTag(), "通讯录RosterUser Name : " + rosterUser.GetName());
                if (rosterUser.GetName().isEmpty()) {
                    ServiceManager.getInstance().updateRoster(false);
                }
            }
        });
    }

    /**
     * Reads the online device list through JNI on an executor thread and posts the raw string to
     * OnlineDeviceManager.
     */
    public void fetchOnlineDevices() {
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String devStr = JniAccount.JniGetDevList(SdkHolder.getSdkManager().GetSdkObJect());
                OnlineDeviceManager.INSTANCE.postDeviceList(devStr);
                Log.d(getTag(), "当前设备在线列表: " + devStr);
            }
        });
    }

    /**
     * Builds the meeting-control URL and shows it in a MeetControlFragment, reusing an attached
     * fragment for the same room.
     */
    public final void openMeetControlFromInfo(String info, String sid) {
        String roomId = null, token = null;
        try {
            JSONObject jsonObject = new JSONObject(info);
            roomId = jsonObject.getString("roomId");
            token = jsonObject.getString("sessionToken");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.emw = ItemInfo.EM_ITEMOWNER.EIW_USER.ordinal();
        LogDetail logDetail = SdkHolder.getSdkManager().GetLogDetail("");
        itemInfo.sCid = logDetail.m_sCid;
        itemInfo.sId = logDetail.m_sUid;
        RosterUser rosterUser = (RosterUser) JniRoster.JniGetDetailsByItemInfo(SdkHolder.getSdkManager().GetSdkObJect(), itemInfo);

        // 根据当前应用语言获取对应语言，默认中文
        String lan = "zh-CN";
        Locale currentLocale;
        if (LanguageUtils.getAppliedLanguage() == null) {
            currentLocale = LanguageUtils.getSystemLanguage();
        } else {
            currentLocale = LanguageUtils.getAppliedLanguage();
        }
        // Only the language code is compared: an applied locale of zh-TW has language "zh" and
        // keeps "zh-CN", while fr-FR gives "en-US"; with no applied language the system language
        // decides.
        if (!currentLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            lan = "en-US";
        }
        // Arguments fill the configured format in this order: room id, URL-encoded user name,
        // session token, sid, language.
        String url = String.format(ServerUrlConfig.INSTANCE.getMeetControlUrl(), roomId, Uri.encode(rosterUser.GetName()), token, sid, lan);
        if (getSupportFragmentManager().getFragments().contains(meetControlFragment)) {
            // Same room: the existing fragment is shown again and nothing new is created; a
            // different room replaces it.
            if (meetControlFragment.roomId.equals(roomId)) {
                showMeetControl();
                return;
            } else {
                getSupportFragmentManager().beginTransaction().remove(meetControlFragment).commitAllowingStateLoss();
            }
        }
        meetControlFragment = new MeetControlFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("roomId", roomId);
        meetControlFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.main_ui_continer_view, meetControlFragment).commitAllowingStateLoss();
        // The floating button is hidden while the fragment is visible; hideMeetControl shows it
        // again.
        meetControlButton.setVisibility(View.GONE);
    }

    public void hideMeetControl() {
        // Each of these public methods hops to the UI thread, so they can be called from RxBus or
        // background threads.
        runOnUiThread(() -> hideMeetControlOnUi());
    }

    private void hideMeetControlOnUi() {
        // Does nothing unless the fragment exists and is attached to this activity's fragment
        // manager.
        if (meetControlFragment != null
                && getSupportFragmentManager().getFragments().contains(meetControlFragment)) {
            meetControlButton.setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction().hide(meetControlFragment).commitAllowingStateLoss();
        }
    }

    public void showMeetControl() {
        runOnUiThread(() -> showMeetControlOnUi());
    }

    private void showMeetControlOnUi() {
        if (meetControlFragment != null && getSupportFragmentManager().getFragments()
                .contains(meetControlFragment)) {
            meetControlButton.setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction().show(meetControlFragment).commitAllowingStateLoss();
        }
    }

    public void removeMeetControl() {
        runOnUiThread(() -> removeMeetControlOnUi());
    }

    private void removeMeetControlOnUi() {
        if (meetControlFragment != null
                && getSupportFragmentManager().getFragments().contains(meetControlFragment)) {
            // After removal the button stays hidden, since there is nothing left to reopen.
            meetControlButton.setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction().remove(meetControlFragment).commitAllowingStateLoss();
        }
    }

    public void setMeetButtonVisible(boolean isVisible) {
        runOnUiThread(() -> setMeetButtonVisibleOnUi(isVisible));
    }

    /**
     * Passing true hides the button; passing false shows it only when a meeting-control fragment
     * is attached.
     */
    private void setMeetButtonVisibleOnUi(boolean isVisible) {
        if (isVisible) {
            meetControlButton.setVisibility(View.GONE);
        } else {
            if (meetControlFragment != null && getSupportFragmentManager().getFragments().contains(meetControlFragment)) {
                meetControlButton.setVisibility(View.VISIBLE);
            }
        }
    }

}
