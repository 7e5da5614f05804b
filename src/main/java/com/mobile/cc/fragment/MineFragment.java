/*
 * Shows the signed-in user's profile page, with name, account line and avatar, plus a settings
 * list whose rows open other screens or confirm logout. initData wires the views, fills them from
 * the SDK login detail and a roster lookup, picks the capture and crop file paths on external
 * storage or the app cache, and registers with EventBus. Avatar changes flow through
 * onActivityResult: a camera shot (25) goes to the system crop action (27), whose output file is
 * then displayed. PhotoPicker request codes are delegated and come back through onPhotoResult,
 * which saves the bitmap to the same crop path. onLoginResult and onResult re-run updateUserInfo
 * on the UI thread for one code each.
 */
package com.mobile.cc.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cc.baselibrary.util.LogUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mobile.cc.R;
import com.mobile.cc.activity.MineCardActivity;
import com.mobile.cc.activity.NotifySettingActivity;
import com.mobile.cc.activity.SetServerAddrActivity;
import com.mobile.cc.activity.SetSkinActivity;
import com.mobile.cc.kt.activity.LoginActivity;
import com.mobile.cc.main.IMApplication;
import com.mobile.cc.managers.RosterManager;
import com.mobile.cc.services.WatchService;
import com.mobile.widget.SystemTitle;
import com.calvovex.adapter.jnipack.JniRoster;
import com.calvovex.adapter.jnipack.jniclass.ItemInfo;
import com.calvovex.adapter.roster.IRosterBase;
import com.calvovex.adapter.roster.RosterUser;
import com.calvovex.adapter.sdkmanager.LogDetail;

import app.core.executor.ExecutorHolder;
import app.core.util.DeviceUtil;
import app.core.util.StoragePaths;
import app.avatar.AvatarImageLoader;
import app.avatar.BitmapUtils;
import app.avatar.FileUriUtil;
import app.avatar.PhotoPicker;
import callback.ResultCallback;
import app.message.LoginManager;
import app.message.SdkHolder;
import app.model.TitleItem;
import app.service.ServiceManager;
import app.dialog.DialogHelper;
import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;

/**
 * One instance serves as click listener, photo-picker callback, login listener and result
 * callback, so every event source reaches the same views and fields.
 */
@SuppressLint("NewApi")
public class MineFragment extends BaseFragment implements View.OnClickListener,
        PhotoPicker.PhotoCallback, LoginManager.LoginListener, ResultCallback{

    public RoundedImageView avatarView;
    public TextView nameView;
    public TextView signView;
    /**
     * File the camera writes into. It is assigned in initData and must be set before takePhoto or
     * a camera result reads it.
     */
    public String captureImagePath;
    /**
     * Single destination for every cropped or picked avatar. Each change overwrites it, which is
     * why showAvatarFile evicts its cache entry before displaying.
     */
    public String cropImagePath;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * EventBus avatar updates are posted through it.
     */
    public Handler handler = new Handler();
    /**
     * Stays null until a roster lookup returns a user. It gates both the avatar load and opening
     * the profile card.
     */
    public RosterUser currentUser;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initData() {
        // Must run before updateUserInfo, because it assigns nameView and signView, which
        // updateUserInfo writes to.
        initViews();
        updateUserInfo();
        // Uses the external capture directory only when external storage is mounted. Otherwise
        // both temp files go under the activity's cache directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            captureImagePath = StoragePaths.getExternalCapturePath(IMApplication.getInstance()) + File.separator + "captureImage.jpeg";
            cropImagePath = (StoragePaths.getExternalCapturePath(IMApplication.getInstance()) + File.separator + "crop_photo_tmp.jpeg");
        }else {
            captureImagePath = getActivity().getCacheDir().getAbsolutePath() + "/captureImage.jpeg";
            cropImagePath = getActivity().getCacheDir().getAbsolutePath() + "/crop_photo_tmp.jpeg";
        }
        EventBus.getDefault().register(this);
    }

    public final void initViews() {

        initTitle();

        avatarView = rootView.findViewById(R.id.avatar);
        nameView = rootView.findViewById(R.id.tv_name);
        signView = rootView.findViewById(R.id.tv_sign);

        rootView.findViewById(R.id.ll_modify_psw).setOnClickListener(this);
        rootView.findViewById(R.id.ll_clear_cache).setOnClickListener(this);
        rootView.findViewById(R.id.ll_funtion).setOnClickListener(this);
        rootView.findViewById(R.id.ll_feedback).setOnClickListener(this);
        rootView.findViewById(R.id.ll_version).setOnClickListener(this);
        rootView.findViewById(R.id.ll_about).setOnClickListener(this);
        rootView.findViewById(R.id.btn_logoff).setOnClickListener(this);
        rootView.findViewById(R.id.ll_set_server).setOnClickListener(this);
        rootView.findViewById(R.id.ll_set_msg_notify).setOnClickListener(this);
        rootView.findViewById(R.id.ll_set_skin).setOnClickListener(this);
        rootView.findViewById(R.id.rl_name_avatar).setOnClickListener(this);

        // Paired with removeListener in onDestroy.
        RosterManager.getInstance().addListener(this);
    }

    public final void updateUserInfo() {
        LogUtil.d(TAG, "MineFragment update UI");
        LogDetail logDetail = SdkHolder.getSdkManager().GetLogDetail("");
        // With no login detail, the name and account views keep whatever text they already had.
        if (logDetail != null) {
            // Builds a user-owned item key from the logged-in cid and uid to fetch that user's
            // roster details.
            ItemInfo ii = new ItemInfo();
            ii.emw = ItemInfo.EM_ITEMOWNER.EIW_USER.ordinal();
            ii.sCid = logDetail.m_sCid;
            ii.sId = logDetail.m_sUid;
            IRosterBase rosterBase = JniRoster.JniGetDetailsByItemInfo(SdkHolder.getSdkManager().GetSdkObJect(), ii);
            if (rosterBase != null) {
                // The cast assumes a user-owned key yields a RosterUser. Any other IRosterBase
                // subtype would throw ClassCastException.
                currentUser = (RosterUser) rosterBase;
                nameView.setText(currentUser.GetName());
            }
            // Set even when the roster lookup fails, since it only needs the login name.
            signView.setText(getString(R.string.account) + logDetail.getM_sLogName());
        }

        // If this lookup returned null, currentUser may still hold the user from an earlier call,
        // and that user's avatar is loaded.
        if (currentUser != null) {
            AvatarImageLoader.getInstance().loadAvatarCacheFirst(getActivity(), currentUser.GetId(), currentUser.GetCid(), avatarView, null);
        }
    }

    public final void initTitle() {
        SystemTitle systemTitle = rootView.findViewById(R.id.system_title);
        systemTitle.setTitle(getString(R.string.mine));
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or failed result is dropped here for every request code, including the
        // ones PhotoPicker would handle.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Request 258 carries new sign text in the "data" extra. An empty string keeps the current
        // text.
        if (requestCode == 258 && data.getExtras() != null) {
            String signStr = data.getExtras().getString("data");
            if (!TextUtils.isEmpty(signStr)) {
                signView.setText(signStr);
            }
        } else if (requestCode == 25) { // 相机
            // The camera writes to the pre-created captureImagePath. Without that file there is
            // nothing to crop.
            File imgFile = new File(captureImagePath);
            if (!imgFile.exists()) {
                showTextToast("拍照失败");
                return;
            }
            Intent cropImageIntent = new Intent("com.android.camera.action.CROP");
            // The crop action receives a content URI, which getMediaUri resolves or registers in
            // MediaStore.
            cropImageIntent.setDataAndType(getMediaUri(new File(captureImagePath)), "image/*");
            File cropFile = new File(cropImagePath);
            // The output file is recreated empty before getMediaUri is called, because getMediaUri
            // returns null for a file that does not exist.
            if (cropFile.exists()) {
                cropFile.delete();
            }
            try {
                cropFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            cropImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, getMediaUri(cropFile));
            // Requests a square 1:1 crop scaled to 256x256. return-data false means the result
            // lands in the EXTRA_OUTPUT file rather than the result intent.
            cropImageIntent.putExtra("aspectX", 1);
            cropImageIntent.putExtra("aspectY", 1);
            cropImageIntent.putExtra("outputX", 256);
            cropImageIntent.putExtra("outputY", 256);
            cropImageIntent.putExtra("return-data", false);
            startActivityForResult(cropImageIntent, 27);
        } else if (requestCode == 26) {
            // Request 26 only displays whatever is already at cropImagePath.
            showAvatarFile(cropImagePath);
        } else if (requestCode == 27) {
            // The crop has finished, so the camera temp file is removed before the cropped file is
            // shown.
            deleteFile(captureImagePath);
            showAvatarFile(cropImagePath);
        } else if (requestCode == 160
                || requestCode == 161
                || requestCode == 127
                || requestCode == 128) {
            // These codes belong to PhotoPicker. Its bitmap result returns through onPhotoResult.
            PhotoPicker.getInstance().handleActivityResult(this, requestCode, resultCode, data);
        }
    }

    public Uri getMediaUri(File file) {
        String imgPath = file.getAbsolutePath();
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{imgPath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            // The cursor is closed on both the found and not-found paths.
            if (cursor != null) {
                cursor.close();
            }
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, imgPath);
                return getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Dispatches by view id. Ids registered in initViews that have no branch here do nothing
        // when tapped.
        if (id == R.id.btn_logoff) {
            showLogoffDialog();

        } else if (id == R.id.ll_set_server) {
            Intent intent = new Intent(getActivity(), SetServerAddrActivity.class);
            startActivity(intent);

        } else if (id == R.id.ll_set_msg_notify) {
            Intent intent = new Intent(getActivity(), NotifySettingActivity.class);
            startActivity(intent);

        } else if (id == R.id.ll_about) {

        }else if (id == R.id.ll_set_skin) {
            Intent intent = new Intent(getActivity(), SetSkinActivity.class);
            startActivity(intent);
        }else if (id == R.id.rl_name_avatar) {
            // The profile card opens only after the current user has been resolved.
            if (currentUser!=null) {
                Intent intent = new Intent(getActivity(), MineCardActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * The confirm listener performs the full sign-out. Cancel passes null, so it only dismisses
     * the dialog.
     */
    public final void showLogoffDialog() {
        DialogHelper.showConfirmDialog(getActivity()
                , getString(R.string.notice)
                , getString(R.string.is_logoff)
                , getString(R.string.ok)
                , getString(R.string.cancel)
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Connection, user and SDK session state are torn down before
                        // LoginActivity is started. The host activity is then finished and
                        // WatchService stopped.
                        ServiceManager.getInstance().clearConnecting();
                        IMApplication.getInstance().resetUser();

                        ServiceManager.getInstance().reloadData();
                        SdkHolder.getSdkManager().Logout();
                        LoginManager.getInstance().clearSession();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                        Intent service = new Intent(getActivity(), WatchService.class);
                        getActivity().stopService(service);
                    }
                }, null);
    }

    /**
     * Matches on the upper-cased model name, so for example "Redmi Note" becomes "REDMI NOTE" and
     * contains "MI". That branch uses PhotoPicker's camera intent with code 161, whose result
     * PhotoPicker handles.
     */
    public final void takePhoto() {
        String phoneModel = DeviceUtil.getDeviceModel();
        if (phoneModel.toUpperCase().contains("MI")) { // mi phone
            Intent fromCameraIntent = PhotoPicker.getInstance().createCameraIntent();
            startActivityForResult(fromCameraIntent, 161);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File imgFile = new File(captureImagePath);
            // The capture file is recreated empty so the camera writes a fresh image. If creation
            // fails, no camera is launched.
            if (imgFile.exists()) {
                imgFile.delete();
            }
            try {
                imgFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // The camera app receives a URI built by FileUriUtil rather than a raw path.
            Uri imageUri = FileUriUtil.getUriForFile(getContext(), imgFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // Request 25 returns to onActivityResult, which starts cropping.
            startActivityForResult(intent, 25);
        }
    }

    public final void showAvatarFile(final String headerFilePath) {
        File avatarFile = new File(headerFilePath);
        // A missing or zero-length file leaves the current avatar unchanged.
        if (!avatarFile.exists()) {
            return;
        }
        if (avatarFile.length() <= 0) {
            return;
        }

        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The executor task only posts back to avatarView, so cache eviction and display
                // run on the UI thread.
                avatarView.post(new Runnable() {
                    @Override
                    public void run() {
                        AvatarImageLoader.getInstance().removeCachedImage("file://" + headerFilePath);
                        AvatarImageLoader.getInstance().displayAvatar("file://" + headerFilePath, avatarView, null);
                    }
                });
            }
        });
    }

    public final void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            // The boolean result of delete is ignored.
            file.delete();
        }
    }

    @Override
    public void onPhotoResult(Bitmap bitmap, int requestCode) {
        // Only PhotoPicker codes 127 and 128 are handled. The bitmap is saved as JPEG at
        // cropImagePath with the argument 256 and then displayed like a crop result.
        if (requestCode == 127
                || requestCode == 128) {
            BitmapUtils.saveBitmapToFile(cropImagePath, bitmap, 256, Bitmap.CompressFormat.JPEG);
            showAvatarFile(cropImagePath);
        }
    }

    @Override
    public void onPhotoCancel() {

    }

    @Override
    public void onErrorMessage(String message) {

    }

    @Override
    public Activity getContext() {
        return getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RosterManager.getInstance().removeListener(this);
    }

    @Override
    public void onLoginResult(final int state, String error) {
        LogUtil.d(TAG, "MineFragment handle login " + state);
        // Only state 1002 triggers a refresh. It is posted to rootView so the view updates run on
        // the UI thread.
        if (state == 1002) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    updateUserInfo();
                }
            });
        }
    }

    @Override
    public void onLoginRemove() {

    }

    @Override
    public void onSignOut() {

    }

    @Override
    public void onProgress(long l) {

    }

    @Override
    public void onResult(int code, String msg){
        // Result code 10 refreshes the user info through the same UI-thread post as a login.
        if (code == 10){
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    updateUserInfo();
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){

        // Checks only the first grant result. Request 2 then starts the camera.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 2) {
                takePhoto();
            }
        }

    }

    /**
     * EventBus delivers TitleItem events here. A non-empty title is passed to displayAvatar as the
     * image source, posted through handler.
     */
    @Subscribe
    public void onEventMainThread(final TitleItem item) {
        if (!TextUtils.isEmpty(item.title)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AvatarImageLoader.getInstance().displayAvatar(item.title, avatarView, null);
                }
            });
        }
    }

}
