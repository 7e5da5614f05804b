package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Stand-in for RxPermissions 0.10+ (com.github.tbruyelle:rxpermissions, JitPack only): requests
 * runtime permissions through a headless fragment and emits the platform's answers.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentManager fragmentManager;

    public RxPermissions(FragmentActivity activity) {
        fragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(Fragment fragment) {
        fragmentManager = fragment.getChildFragmentManager();
    }

    /** One value: true when every permission is granted. */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).all(p -> p.granted).toObservable();
    }

    /** One Permission per name, in the order asked. */
    public Observable<Permission> requestEach(String... permissions) {
        // An empty list gives an empty stream here (so request emits true), where RxPermissions
        // throws IllegalArgumentException; a permission revoked by policy is asked for here, where
        // RxPermissions emits it as denied without asking.
        return Observable.defer(() -> {
            RxPermissionsFragment fragment = fragment();
            List<Observable<Permission>> list = new ArrayList<>();
            List<String> unrequested = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission) == PackageManager.PERMISSION_GRANTED) {
                    list.add(Observable.just(new Permission(permission, true)));
                    continue;
                }
                PublishSubject<Permission> subject = fragment.subjects.get(permission);
                if (subject == null) {
                    subject = PublishSubject.create();
                    fragment.subjects.put(permission, subject);
                    unrequested.add(permission);
                }
                list.add(subject);
            }
            if (!unrequested.isEmpty()) {
                fragment.requestPermissions(unrequested.toArray(new String[0]), RxPermissionsFragment.PERMISSIONS_REQUEST_CODE);
            }
            return Observable.concat(list);
        });
    }

    private RxPermissionsFragment fragment() {
        RxPermissionsFragment fragment = (RxPermissionsFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }
}
