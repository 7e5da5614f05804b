/*
 * Shows the signed-in user's profile card and lets the user edit the signature and replace the
 * avatar. onCreate looks up the current user's roster entry through the SDK login detail and
 * closes the screen if none is found. initData then binds the views, fills them from that entry
 * and picks the capture and crop file paths. Tapping the avatar offers camera or album, and
 * onActivityResult routes each result by request code through the system crop, the PhotoPicker
 * helper, or straight to uploadHeader. imagePath and cropPhotoPath are shared by every one of
 * these steps, so initData must run before any avatar flow starts.
 */
package com.mobile.cc.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cc.baselibrary.activity.SwipBackBaseActivity;
import com.cc.baselibrary.util.LogUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mobile.cc.R;
import com.mobile.widget.SystemTitle;
import com.calvovex.adapter.jnipack.JniRoster;
import com.calvovex.adapter.jnipack.jniclass.ItemInfo;
import com.calvovex.adapter.roster.IRosterBase;
import com.calvovex.adapter.roster.ParentInfo;
import com.calvovex.adapter.roster.RosterUser;
import com.calvovex.adapter.sdkmanager.LogDetail;

import app.core.executor.ExecutorHolder;
import app.core.util.DeviceUtil;
import app.core.util.NetworkUtil;
import app.message.SdkHolder;
import app.avatar.AvatarImageLoader;
import app.avatar.PhotoPicker;
import app.avatar.BitmapUtils;
import app.avatar.FileUriUtil;
import app.dialog.DialogHelper;
import app.model.TitleItem;
import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 名片
 */
public class MineCardActivity extends SwipBackBaseActivity implements View.OnClickListener,PhotoPicker.PhotoCallback{
    public TextView signView;
    public TextView nameView;
    public TextView departView;
    public TextView positionView;
    public TextView telView;
    public TextView mobileView;
    public TextView mailView;
    public RoundedImageView avatar;
    /**
     * Roster entry for the logged-in user. It is set once in onCreate and read by updateUI and
     * uploadHeader, which dereference it without a null check.
     */
    public RosterUser user;

    /**
     * Camera output file. cropPhotoPath holds the cropped or picked image that gets uploaded, and
     * both paths are assigned in initData.
     */
    public String imagePath;
    public String cropPhotoPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_mine_card);

        // The login detail for the current session supplies the company id and user id used as the
        // lookup key below.
        LogDetail log = SdkHolder.getSdkManager().GetLogDetail("");
        if (log != null) {
            ItemInfo info = new ItemInfo();
            // Marks the lookup item as user-owned, so the roster query resolves a person's
            // details.
            info.emw = ItemInfo.EM_ITEMOWNER.EIW_USER.ordinal();
            info.sCid = log.m_sCid;
            info.sId = log.m_sUid;

            IRosterBase rosterBase = JniRoster.JniGetDetailsByItemInfo(SdkHolder.getSdkManager().GetSdkObJect(), info);
            if (rosterBase != null) {
                user = (RosterUser) rosterBase;
            }
        }

        // Every later method dereferences user, so the screen closes before any view is bound when
        // the lookup found nothing.
        if (null == user) {
            finish();
            return;
        }

        initData();
    }


    public void initData(){
        initViews();
        updateUI();
        // External storage is used when it is mounted; otherwise both files go into the app's
        // private cache directory, so the two paths are set in either case.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File tempFp = new File(Environment.getExternalStorageDirectory().getPath() + "/CCCache/capture");
            if (!tempFp.exists()) {
                // Creates the whole capture directory chain on first use.
                tempFp.mkdirs();
            }
            imagePath = Environment.getExternalStorageDirectory().getPath() + "/CCCache/capture" + "/captureImage.jpeg";
            cropPhotoPath = Environment.getExternalStorageDirectory().getPath() + "/CCCache/capture" + "/crop_photo_tmp.jpeg";
        } else {
            imagePath = getCacheDir().getAbsolutePath() + "/captureImage.jpeg";
            cropPhotoPath = getCacheDir().getAbsolutePath() + "/crop_photo_tmp.jpeg";
        }
    }

    public final void initViews(){
        initTitle();
        avatar = findViewById(R.id.avatar);
        nameView = findViewById(R.id.tv_name);
        signView = findViewById(R.id.tv_sign);
        departView = findViewById(R.id.tv_depart);
        positionView = findViewById(R.id.tv_position);
        telView = findViewById(R.id.tv_tel);
        mobileView = findViewById(R.id.tv_mobile);
        mailView = findViewById(R.id.tv_mail);
        avatar.setOnClickListener(this);
        signView.setOnClickListener(this);
    }

    public final void updateUI() {
        LogUtil.d(getTag(), "MineFragment update UI");
        // Shows the cached avatar first, keyed by user id and company id.
        AvatarImageLoader.getInstance().loadAvatarCacheFirst(this, user.GetId(), user.GetCid(), avatar, null);
        nameView.setText(user.GetName());
        signView.setText(user.sSignname);
        positionView.setText(user.sPosition);
        telView.setText(user.sTel);
        mobileView.setText(user.sMobile);
        mailView.setText(user.sMail);
        List<ParentInfo> lParentInfo = user.lParentInfo;
        // Only the first parent entry is shown as the department; with no entries, the department
        // text keeps its layout value.
        if (lParentInfo!=null && lParentInfo.size() >0 ){
            departView.setText(user.lParentInfo.get(0).sName);
        }
    }

    public final void initTitle(){
        final SystemTitle systemTitle = (SystemTitle)findViewById(R.id.system_title);
        systemTitle.setTitleText(getString(R.string.mine_info));
        systemTitle.setLeftButton("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }, true);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped for every request code, so each branch below,
        // including PhotoPicker's, only sees RESULT_OK.
        if(resultCode != Activity.RESULT_OK) {
            return;
        }
        // Code 258 is the signature editor started from onClick. The edited text comes back in the
        // "data" extra, and an empty value leaves the old signature on screen.
        if (requestCode == 258 && data.getExtras() != null) {
            String sign = data.getExtras().getString("data");
            if (!TextUtils.isEmpty(sign)) {
                signView.setText(sign);
            }
        }

        // Camera result (25): the full photo at imagePath goes to the system crop action, which
        // writes a square 256 by 256 image into cropPhotoPath and returns with code 27.
        if (requestCode == 25) {//拍照
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(Uri.fromFile(new File(imagePath)), "image/*");
            File cropPhotoTmp = new File(cropPhotoPath);
            // Deleting and then recreating gives the crop an empty target file; if creation
            // throws, the crop is not started.
            if (cropPhotoTmp.exists()) {
                cropPhotoTmp.delete();
            }
            try {
                cropPhotoTmp.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            intent.putExtra("output", Uri.fromFile(cropPhotoTmp));
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 256);
            intent.putExtra("outputY", 256);
            // With return-data false, the crop writes to the output Uri instead of putting a
            // bitmap in the result intent.
            intent.putExtra("return-data", false);
            startActivityForResult(intent, 27);
        } else if (requestCode == 26) {//相册
            uploadHeader(cropPhotoPath);
        } else if (requestCode == 27) {
            deleteLocalFile(imagePath);
            uploadHeader(cropPhotoPath);
        } else if(requestCode == 160 || requestCode == 161
                || requestCode == 127 || requestCode == 128) {
            PhotoPicker.getInstance().handleActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_sign:
                Intent intent = new Intent(this, CommInputActivity.class);
                Bundle b = new Bundle();
                // The value 258 is both the input type and the request code, matching the 258
                // branch in onActivityResult.
                b.putInt("type", 258);
                intent.putExtras(b);
                startActivityForResult(intent, 258);
                break;
            case R.id.avatar:
                showAvatarChoiceDialog();
                break;
        }
    }

    public final void showAvatarChoiceDialog(){
        final String []optionStrings ={getString(R.string.photograph), getString(R.string.selection_of_photo_album)};
        DialogHelper.showSelectMenu(this, null, optionStrings, new DialogHelper.MenuListener() {
            @Override
            public void onItemClick(String name) {
                // Choices are matched by their displayed text, so the two labels must stay
                // distinct.
                if (optionStrings[0].equals(name)) {
                    // If the device model, upper-cased, contains "MI", PhotoPicker intents are
                    // used (161 for camera, 160 for album) instead of the capture-and-crop flow
                    // below. For example, model "mi 9" becomes "MI 9" and takes this branch.
                    if(DeviceUtil.getDeviceModel().toUpperCase().contains("MI")){
                        Intent intent = PhotoPicker.getInstance().createCameraIntent();
                        startActivityForResult(intent, 161);
                        return;
                    }
                    Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes straight to imagePath, which the 25 branch of
                    // onActivityResult later reads.
                    Uri uri = Uri.fromFile(new File(imagePath));
                    it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(it, 25);

                } else if (optionStrings[1].equals(name)) {
                    if(DeviceUtil.getDeviceModel().toUpperCase().contains("MI")){
                        Intent intent = PhotoPicker.getInstance().createGalleryIntent();
                        startActivityForResult(intent, 160);
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    // Asks the picker to crop in the same step, into cropPhotoPath, at 1:1 and 256
                    // by 256; the result arrives as code 26.
                    intent.putExtra("crop", "true");
                    File cropPhotoTmp = new File(cropPhotoPath);
                    if (cropPhotoTmp.exists()) {
                        cropPhotoTmp.delete();
                    }
                    try {
                        cropPhotoTmp.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }

                    intent.putExtra("output", Uri.fromFile(cropPhotoTmp));
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("outputX", 256);
                    intent.putExtra("outputY", 256);
                    intent.putExtra("return-data", false);
                    startActivityForResult(intent, 26);
                }
            }

            @Override
            public void onCancel() {

            }
        }, 0);
    }

    /**
     * Camera launch used after the permission grant in onRequestPermissionsResult. This path
     * recreates imagePath first and builds the Uri through FileUriUtil rather than Uri.fromFile.
     */
    public final void openCamera() {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File fp = new File(imagePath);
        if (fp.exists()) {
            fp.delete();
        }
        try {
            fp.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Uri imageUri = FileUriUtil.getUriForFile(getContext(), fp);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(capture, 25);
    }

    public final void uploadHeader(final String headerFilePath) {
        LogUtil.d(getTag(), "--------------------------updateHeader");
        // When offline, no upload is attempted and the user only gets a toast.
        if (NetworkUtil.isNetworkAvailable(this) == false) {
            showToast(R.string.check_network);
            return;
        }

        // File checks and the SDK upload run on the shared executor; the view update is posted
        // back with runOnUiThread.
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File fpHeader = new File(headerFilePath);
                if (fpHeader.exists()) {
                    // The crop or save may not have flushed yet, so an empty file gets one 1000 ms
                    // wait and a second check. If it is still empty, the upload is dropped.
                    if (fpHeader.length() <= 0) {
                        LogUtil.d(getTag(), "file empty sleep 500");
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fpHeader.length() <= 0) {

                        LogUtil.error(getTag(), "header file save empty");
                        return;
                    }
                    // Evicting the user's cached avatar keeps later loads by id from showing the
                    // old picture.
                    AvatarImageLoader.getInstance().evictAvatarMemoryCache(user.sUid, user.sCid);
                    final String path = "file://" + headerFilePath;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The same file path is reused for every upload, so its cached entry
                            // is removed first to force the new bytes to be decoded.
                            AvatarImageLoader.getInstance().removeCachedImage(path);
                            AvatarImageLoader.getInstance().displayAvatar(path, avatar, null);
                        }
                    });
                    // On success, the local file Uri is posted on EventBus as a TitleItem title
                    // for subscribers to refresh. A failure is only logged, and the locally
                    // displayed image stays.
                    boolean ret = SdkHolder.getSdkManager().SdkAvatar().UpAvatar(headerFilePath);
                    if (ret) {
                        LogUtil.d(getTag(), "upload avatar success");

                        TitleItem titleItem = new TitleItem();
                        titleItem.title = path;
                        EventBus.getDefault().post(titleItem);
                    } else {
                        LogUtil.d(getTag(), "upload avatar failed");
                    }
                } else {
                    // 头像文件不存在
                    LogUtil.error(getTag(), "header file not exit");
                }

            }
        });
    }

    @Override
    public void onPhotoResult(Bitmap photo, int requestCode) {
        // Only the PhotoPicker crop codes are handled here. The bitmap is saved as JPEG to
        // cropPhotoPath with size argument 256 and then uploaded like the other results.
        if(requestCode == 127 || requestCode == 128) {
            BitmapUtils.saveBitmapToFile(cropPhotoPath, photo, 256,Bitmap.CompressFormat.JPEG);
            uploadHeader(cropPhotoPath);
        }
    }

    /**
     * A missing file is ignored.
     */
    public final void deleteLocalFile(String filePath) {
        File fp = new File(filePath);
        if (fp.exists()) {
            fp.delete();
        }
    }

    @Override
    public void onPhotoCancel() {

    }

    @Override
    public void onErrorMessage(String reason) {

    }

    @Override
    public Activity getContext() {
        // Supplies this activity as the context, for example to FileUriUtil in openCamera.
        return MineCardActivity.this;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 2, with its first permission granted, opens the camera; a denial does
        // nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 2) {
                this.openCamera();
            }
        }
    }
}
