/*
 * Shows one contact's card and offers actions for it: start a chat, call a mobile or desk number,
 * and preview the avatar. The contact is looked up in the SDK roster by the "uid" and "cid"
 * extras. onCreate finds the views first, then loadRoster fills rosterUser, then bindRosterData
 * copies its non-empty fields into the views. Binding needs both the views and the record, which
 * is why this order is kept. onClick handles taps by view id. On Android M and above a call needs
 * CALL_PHONE, and onRequestPermissionsResult places the call once it is granted, using request
 * code 1 for the mobile number and 2 for the desk number.
 */
package com.mobile.cc.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.cc.baselibrary.activity.SwipBackBaseActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mobile.cc.R;
import com.calvovex.adapter.jnipack.JniRoster;
import com.calvovex.adapter.jnipack.jniclass.ItemInfo;
import com.calvovex.adapter.jnipack.jniclass.smallfile.DownFileResult;
import com.calvovex.adapter.roster.IRosterBase;
import com.calvovex.adapter.roster.RosterUser;

import app.avatar.AvatarImageLoader;
import app.message.SdkHolder;

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPreview;

public class SingleCardActivity extends SwipBackBaseActivity implements View.OnClickListener {

    /**
     * Stays null when the extras are missing or the lookup returns nothing; the chat and call
     * buttons then do nothing.
     */
    public RosterUser rosterUser;
    public String userId;
    public String cardId;

    //个人卡片
    public RoundedImageView avatarImage;
    public TextView nameText;
    public TextView positionText;
    public TextView departText;
    public TextView telText;
    public TextView mailText;
    public TextView mobileText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.singlecard_layout);

        initViews();
        loadRoster();
        bindRosterData();

    }

    public final void loadRoster() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getString("uid");
            cardId = bundle.getString("cid");

            // finish() does not stop onCreate, so bindRosterData still runs afterwards; it sees a
            // null rosterUser and leaves the layout as it is.
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(cardId)) {
                finish();
                return;
            }

            // The lookup key marks the item as user-owned, using the enum ordinal, and carries the
            // card id and user id from the extras.
            ItemInfo oo = new ItemInfo();
            oo.emw = ItemInfo.EM_ITEMOWNER.EIW_USER.ordinal();
            oo.sCid = cardId;
            oo.sId = userId;
            IRosterBase rb = JniRoster.JniGetDetailsByItemInfo(SdkHolder.getSdkManager().GetSdkObJect(), oo);
            if (rb != null) {
                rosterUser = (RosterUser) rb;
            }
        }
    }

    public final void initViews() {
        avatarImage = (RoundedImageView) findViewById(R.id.card_image);
        nameText = (TextView) findViewById(R.id.card_name);
        telText = (TextView) findViewById(R.id.txt_tel);
        mobileText = (TextView) findViewById(R.id.txt_mobile);
        mailText = (TextView) findViewById(R.id.txt_mail);
        positionText = (TextView) findViewById(R.id.position);

        findViewById(R.id.btn_start_chat).setOnClickListener(this);
        departText = (TextView) findViewById(R.id.tv_depart);
        findViewById(R.id.icon_mobile).setOnClickListener(this);
        findViewById(R.id.icon_phone).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.icon_emal).setOnClickListener(this);
        avatarImage.setOnClickListener(this);
    }

    /**
     * Only non-empty values overwrite the texts set in the layout, so a missing field keeps its
     * default text.
     */
    public final void bindRosterData() {
        if (rosterUser != null) {
            AvatarImageLoader.getInstance().downloadAvatarThenDisplay(this,
                    rosterUser.sUid, rosterUser.sCid, avatarImage, null);

            if (!TextUtils.isEmpty(rosterUser.GetName())) {
                nameText.setText(rosterUser.GetName());
            }
            if (!TextUtils.isEmpty(rosterUser.sTel)) {
                telText.setText(rosterUser.sTel);
            }
            if (!TextUtils.isEmpty(rosterUser.sMobile)) {
                mobileText.setText(rosterUser.sMobile);
            }
            if (!TextUtils.isEmpty(rosterUser.sMail)) {
                mailText.setText(rosterUser.sMail);
            }
            if (!TextUtils.isEmpty(rosterUser.sPosition)) {
                positionText.setText(rosterUser.sPosition);
            }
            // Only the first parent entry's name is shown as the department.
            if (rosterUser.lParentInfo != null && rosterUser.lParentInfo.size() > 0) {
                departText.setText(rosterUser.lParentInfo.get(0).sName);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Passes the id, card id, the record itself and type 1 to the chat screen, then
            // finishes so back does not return to this card.
            case R.id.btn_start_chat:
                if (rosterUser != null) {
                    Intent intent = new Intent(SingleCardActivity.this, ChatRoomActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", rosterUser.GetId());
                    bundle.putString("cid", rosterUser.GetCid());
                    bundle.putParcelable("data", rosterUser);
                    bundle.putInt("type", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);

                    finish();
                }
                break;
            // Uses the userId and cardId fields rather than rosterUser, so the preview only needs
            // a cached avatar file; if the cache lookup fails or gives no path, nothing opens.
            case R.id.card_image:
                ItemInfo oo = new ItemInfo();
                oo.emw = ItemInfo.EM_ITEMOWNER.EIW_USER.ordinal();
                oo.sCid = cardId;
                oo.sId = userId;
                DownFileResult result = SdkHolder.getSdkManager().SdkAvatar().GetCacheAvatar(oo);
                if (result.isSucc() && !TextUtils.isEmpty(result.getLocFile())) {
                    ArrayList<String> figure = new ArrayList<>();
                    figure.add(result.getLocFile());
                    String current = result.getLocFile();

                    PhotoPreview.PhotoPreviewBuilder builder = PhotoPreview.builder();
                    builder.setPhotos(figure);
                    // The list holds the single cached file, so the index found here is 0.
                    int idx = figure.indexOf(current);
                    builder.setCurrentItem(idx);
                    builder.start(this);
                }
                break;
            case R.id.icon_mobile:
                if (rosterUser != null && !TextUtils.isEmpty(rosterUser.sMobile)) {
                    // Below Android M the permission is granted at install time, so the call
                    // starts at once; from M on, a missing permission is requested with code 1 and
                    // the call waits for the result callback.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED)
                            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                        else {
                            Uri data = Uri.parse("tel:" + rosterUser.sMobile);
                            Intent intent = new Intent(Intent.ACTION_CALL, data);
                            startActivity(intent);
                        }
                    } else {
                        Uri data = Uri.parse("tel:" + rosterUser.sMobile);
                        Intent intent = new Intent(Intent.ACTION_CALL, data);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.icon_phone:
                if (rosterUser != null && !TextUtils.isEmpty(rosterUser.sTel)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Same flow as the mobile number, but for the desk number and with request
                        // code 2.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED)
                            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 2);
                        else {
                            Uri data = Uri.parse("tel:" + rosterUser.sTel);
                            Intent intent = new Intent(Intent.ACTION_CALL, data);
                            startActivity(intent);
                        }
                    } else {
                        Uri data = Uri.parse("tel:" + rosterUser.sTel);
                        Intent intent = new Intent(Intent.ACTION_CALL, data);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.back:
                finish();
                break;
            case R.id.icon_emal:
                showToast(R.string.mail_not_avilable);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only one permission is requested each time, so only the first result is checked; the
        // request code chooses which stored number to dial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 1) {
                Uri data = Uri.parse("tel:" + rosterUser.sMobile);
                Intent intent = new Intent(Intent.ACTION_CALL, data);
                startActivity(intent);
            } else if (requestCode == 2) {
                Uri data = Uri.parse("tel:" + rosterUser.sTel);
                Intent intent = new Intent(Intent.ACTION_CALL, data);
                startActivity(intent);
            }
        }
    }
}
