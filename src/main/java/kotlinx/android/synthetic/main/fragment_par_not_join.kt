/*
 * Each property reaches the fragment's root through view!! and searches it on every access, so a
 * read before onCreateView has produced a view, or after the view has been destroyed, throws
 * NullPointerException.
 */
package kotlinx.android.synthetic.main.fragment_par_not_join

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.mobile.cc.R

/** Views of R.layout.fragment_par_not_join, as the Kotlin Android Extensions plugin generates them. */
val Fragment.clCallView: ConstraintLayout get() = view!!.findViewById(R.id.clCallView)
/**
 * No lookup is kept, so store the returned view in a local when it is used several times in a row.
 */
val Fragment.etSearch: EditText get() = view!!.findViewById(R.id.etSearch)
val Fragment.iv_clear: ImageView get() = view!!.findViewById(R.id.iv_clear)
val Fragment.participantRecycleView: RecyclerView get() = view!!.findViewById(R.id.participantRecycleView)
val Fragment.tvCall: TextView get() = view!!.findViewById(R.id.tvCall)
val Fragment.tvCancel: TextView get() = view!!.findViewById(R.id.tvCancel)
val Fragment.tvCancelCall: TextView get() = view!!.findViewById(R.id.tvCancelCall)
