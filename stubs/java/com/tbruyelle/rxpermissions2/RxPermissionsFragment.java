/*
 * Hands each platform answer for request code 42 to the subject waiting on that permission, then
 * completes and drops that subject.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.subjects.PublishSubject;

/**
 * Stand-in for RxPermissions' headless fragment (JitPack only): asks the platform and hands each
 * answer to the subject waiting for that permission.
 */
public class RxPermissionsFragment extends Fragment {
    static final int PERMISSIONS_REQUEST_CODE = 42;
    final Map<String, PublishSubject<Permission>> subjects = new HashMap<>();

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != PERMISSIONS_REQUEST_CODE) return;
        for (int i = 0; i < permissions.length; i++) {
            PublishSubject<Permission> subject = subjects.remove(permissions[i]);
            if (subject == null) continue;
            subject.onNext(new Permission(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED,
                    shouldShowRequestPermissionRationale(permissions[i])));
            subject.onComplete();
        }
    }
}
