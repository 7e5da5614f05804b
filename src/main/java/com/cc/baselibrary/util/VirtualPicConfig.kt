package com.cc.baselibrary.util

import app.core.util.LocalSettings
import com.cc.baselibrary.BaseApplication

/**
 * Whether a virtual background choice is stored (VirtualCameraActivity keeps it as JSON under
 * "VIRTUAL_PIC").
 */
fun hasVirtualPicConfig(): Boolean =
    LocalSettings.getString(BaseApplication.application, "VIRTUAL_PIC").isNotEmpty()
