/*
 * Each property calls findViewById on the activity every time it is read, with no caching, so
 * repeated reads repeat the search and find views only once this layout is the activity's content.
 */
package kotlinx.android.synthetic.main.activity_not_login_join_room

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.mobile.cc.R

/** Views of R.layout.activity_not_login_join_room, as the Kotlin Android Extensions plugin generates them. */
val Activity.btn_join_meet: TextView get() = findViewById(R.id.btn_join_meet)
/**
 * The property type is applied as a cast to whatever view carries this id, so a view of another
 * class under that id fails when the property is read.
 */
val Activity.et_meet_id: EditText get() = findViewById(R.id.et_meet_id)
val Activity.et_participant_name: EditText get() = findViewById(R.id.et_participant_name)
val Activity.imageCancle: ImageView get() = findViewById(R.id.imageCancle)
val Activity.iv_agree: ImageView get() = findViewById(R.id.iv_agree)
val Activity.iv_clear_name: ImageView get() = findViewById(R.id.iv_clear_name)
val Activity.ll_agreement: LinearLayout get() = findViewById(R.id.ll_agreement)
val Activity.toolBar: Toolbar get() = findViewById(R.id.toolBar)
val Activity.tvDesc: TextView get() = findViewById(R.id.tvDesc)
