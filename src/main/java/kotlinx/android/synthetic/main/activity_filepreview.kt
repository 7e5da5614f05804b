package kotlinx.android.synthetic.main.activity_filepreview

import android.app.Activity
import com.cc.baselibrary.view.FileWebView
import com.mobile.cc.R

/** Views of R.layout.activity_filepreview, as the Kotlin Android Extensions plugin generates them. */
val Activity.mWebView: FileWebView get() = findViewById(R.id.mWebView)
