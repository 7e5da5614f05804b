package com.tbruyelle.rxpermissions2;

/**
 * Stand-in for RxPermissions' Permission (com.github.tbruyelle:rxpermissions, JitPack only): one
 * permission, whether it was granted and, if not, whether the platform would still explain why.
 */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted) {
        this(name, granted, false);
    }

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
