package kotlinx.android.synthetic.main.activity_setting_quality

import android.app.Activity
import android.widget.RadioGroup
import android.widget.TextView
import com.mobile.cc.R
import com.mobile.widget.SystemTitle

/** Views of R.layout.activity_setting_quality, as the Kotlin Android Extensions plugin generates them. */
val Activity.qualityRadioGroup: RadioGroup get() = findViewById(R.id.qualityRadioGroup)
val Activity.system_title: SystemTitle get() = findViewById(R.id.system_title)
val Activity.tv_definition: TextView get() = findViewById(R.id.tv_definition)
