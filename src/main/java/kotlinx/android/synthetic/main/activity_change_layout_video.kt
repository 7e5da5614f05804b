package kotlinx.android.synthetic.main.activity_change_layout_video

import android.app.Activity
import android.widget.FrameLayout
import com.mobile.cc.R
import com.mobile.widget.SystemTitle

/** Views of R.layout.activity_change_layout_video, as the Kotlin Android Extensions plugin generates them. */
val Activity.fl_video_layout: FrameLayout get() = findViewById(R.id.fl_video_layout)
val Activity.system_title: SystemTitle get() = findViewById(R.id.system_title)
