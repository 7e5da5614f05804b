/*
 * Lets the user pick one joined participant, or an automatic entry, and returns the choice to the
 * caller as a Parcelable extra in the result intent. displayList is the only source the adapter
 * reads, and it is refilled from two places. The joined-participant LiveData keeps only
 * participants whose videoStatus is AVAILABLE and puts the automatic entry first. The search box
 * filters by name or pinyin instead. The row whose userId matches appointUserId, read from the
 * launching intent, shows a check mark, and tapping any row sets the result and finishes at once.
 */
package com.mobile.cc.meet.conf.more

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mobile.cc.meet.conf.participant.data.ParsRep
import com.cc.baselibrary.activity.BaseActivity
import com.cc.baselibrary.bean.WillParticipant
import com.mobile.cc.meet.R
import com.mobile.cc.meet.conf.data.ParticipantDiffCallback
import com.mobile.widget.SystemTitle
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

class DesignatedParticipantActivity : BaseActivity() {
    var appointUserId: String? = null  // 当前选中的指定用户ID
    /**
     * Read directly by the adapter, so every change to it must be followed by a notify call or a
     * DiffUtil dispatch.
     */
    val displayList = ArrayList<WillParticipant>()  // 系统当前展示的列表
    /**
     * Cleared and refilled on every non-empty query.
     */
    val searchResults = ArrayList<WillParticipant>()  // 存储搜索的结果

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_designated_participant)
        // 设置标题
        findViewById<SystemTitle>(R.id.system_title).setTitleText(getString(R.string.designated_participant))

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = ParticipantAdapter()

        // 获取Intent数据
        appointUserId = intent.getStringExtra("APPOINT_USERID")

        // 观察参与者变化
        ParsRep.getJoinedLiveData().observe(this) { list ->
            onParticipantsChanged(list)
        }

        // 设置清除按钮点击事件
        findViewById<ImageButton>(R.id.iv_clear).setOnClickListener { clearSearch(it) }

        // 设置搜索监听器
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Runs after every edit, including the setText from clearSearch, so clearing the box
            // goes through the empty branch below.
            override fun afterTextChanged(s: Editable?) {
                //此时需要判断是否为空，为空则展示全部，并且加上自动添加项
                if (s.toString().isEmpty()) {
                    findViewById<ImageButton>(R.id.iv_clear).visibility = View.GONE
                    findViewById<android.widget.TextView>(R.id.tvEmptyTip).visibility = View.GONE
                    // Rebuilds the same list as onParticipantsChanged, with AVAILABLE participants
                    // and the automatic entry at index 0. If the joined list is null, the display
                    // is left as it was.
                    ParsRep.getJoinedList()
                        ?.filter { it.videoStatus == WillParticipant.AVState.AVAILABLE }?.toMutableList()
                        ?.apply {
                            add(0, WillParticipant().apply { name = getString(R.string.textAuto) })
                            displayList.clear()
                            displayList.addAll(this)
                            findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView).visibility =
                                View.VISIBLE
                        }

                } else {
                    findViewById<ImageButton>(R.id.iv_clear).visibility = View.VISIBLE
                    // Search scans every joined participant regardless of videoStatus and adds no
                    // automatic entry.
                    searchResults.clear()
                    //此时进行筛选
                    ParsRep.getJoinedList()?.forEach {
                        // 匹配三种模式：原名称、全拼、简拼
                        when {
                            // The when stops at the first match, so a participant matching by both
                            // name and pinyin is added once. Pinyin fields are compared with the
                            // query upper-cased, so "zs" is looked up as "ZS".
                            it.name.contains(s.toString()) -> searchResults.add(it)
                            it.allPinyin.contains(s.toString().uppercase(Locale.getDefault())) -> searchResults.add(it)
                            it.simplePinyin.contains(s.toString().uppercase(Locale.getDefault())) -> searchResults.add(
                                it
                            )
                        }

                        // 更新显示列表
                        displayList.clear()
                        displayList.addAll(searchResults)
                        // 处理空状态
                        if (displayList.isEmpty()) {
                            findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView).visibility =
                                View.GONE
                            findViewById<android.widget.TextView>(R.id.tvEmptyTip).visibility =
                                View.VISIBLE
                        } else {
                            findViewById<android.widget.TextView>(R.id.tvEmptyTip).visibility =
                                View.GONE
                            findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView).visibility =
                                View.VISIBLE
                        }
                    }
                }
                (findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView).adapter as ParticipantAdapter).notifyDataSetChanged()
            }
        })

    }

    private fun onParticipantsChanged(parList: CopyOnWriteArrayList<WillParticipant>) {
        val newDisplayList = parList.filter {
            it.videoStatus == WillParticipant.AVState.AVAILABLE
        }.toMutableList()

        // 添加"自动选择"项
        newDisplayList.add(
            0, WillParticipant().apply {
                name = getString(R.string.textAuto)
            }
        )

        // The diff is computed while displayList still holds the old rows, then the contents are
        // swapped and the updates dispatched, so only changed rows are redrawn instead of the
        // whole list.
        val diff = DiffUtil.calculateDiff(ParticipantDiffCallback(displayList, newDisplayList))
        displayList.clear()
        displayList.addAll(newDisplayList)
        diff.dispatchUpdatesTo(findViewById<RecyclerView>(R.id.recyclerView).adapter as ParticipantAdapter)
    }


    /**
     * Only clears the text; the TextWatcher then restores the full list and hides the clear
     * button.
     */
    fun clearSearch(view: View) {
        findViewById<EditText>(R.id.et_search).setText("")
    }

    /**
     * Positions here only drive which rows get redrawn; the check mark itself comes from comparing
     * userId with appointUserId in onBindViewHolder.
     */
    inner class ParticipantAdapter : RecyclerView.Adapter<ParticipantAdapter.ViewHolder>() {
        var selectedPosition = -1
        var lastSelectedPosition = -1

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val nameView: TextView = itemView.findViewById(R.id.tv_participant_name)
            val selectView: ImageView = itemView.findViewById(R.id.iv_select)

            init {
                // 添加选择事件
                itemView.setOnClickListener {
                    // Setting appointUserId before the notify calls makes the next bind move the
                    // check mark to this row.
                    appointUserId = displayList[adapterPosition].userId  // 更新选中用户ID
                    // 更新选中状态
                    lastSelectedPosition = adapterPosition
                    // Redraws the previously tapped row and this one; selectedPosition then takes
                    // the new index.
                    notifyItemChanged(selectedPosition)
                    notifyItemChanged(lastSelectedPosition)
                    selectedPosition = lastSelectedPosition

                    // 使用 Parcelable 传递
                    val resultIntent = Intent().apply {
                        // For the automatic entry, this is the placeholder WillParticipant whose
                        // only assigned field is name.
                        putExtra("participant", displayList[adapterPosition] as Parcelable)
                    }
                    setResult(Activity.RESULT_OK, resultIntent)
                    finish()
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // Inflating with attachToRoot false leaves adding the row to the RecyclerView itself.
            return ViewHolder(
                LayoutInflater.from(this@DesignatedParticipantActivity)
                    .inflate(R.layout.item_designated_partivipant, parent, false)
            )
        }

        override fun getItemCount() = displayList.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            Log.e(tag, position.toString())
            holder.nameView.text = displayList[position].name
            // 设置选中状态
            if (displayList[position].userId == appointUserId) {
                holder.selectView.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the row's layout the same whether or not it is
                // marked.
                holder.selectView.visibility = View.INVISIBLE
            }
        }
    }
}
