/*
 * Shows a list of video layout names from a string array resource, lets the user tick one row, and
 * returns a matching integer as the "layout" extra when confirm is tapped. onCreate loads the
 * names into mVideoLayoutList and sets maxSupportLayout before building the adapter, because
 * getView reads both. Tapping a row stores its position in selectedLayout and calls
 * notifyDataSetChanged, so the rows are rebuilt and only the row at selectedLayout shows the check
 * image. submitLayoutResult then uses selectedLayout as an index into R.array.videoLayoutKey, so
 * the name array and the key array are read by the same position.
 */
package com.mobile.cc.meet.conf.more

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cc.baselibrary.activity.BaseActivity
import com.mobile.cc.meet.R
import com.mobile.widget.SystemTitle

import app.core.util.DpUtils
import app.webview.LoadingDialog

import kotlin.properties.Delegates

class SettingLayoutVideoActivity : BaseActivity() {
	
	/**
	 * Delegates.notNull throws if this is read before onCreate assigns it from the VIDEO_LAYOUT
	 * extra.
	 */
	var videoLayout by Delegates.notNull<Int>()
	private lateinit var mVideoLayoutList: Array<String>
	/**
	 * Index of the ticked row in mVideoLayoutList; it starts at 0, so the first row is ticked
	 * until the user taps another.
	 */
	private var selectedLayout = 0
	
	/**
	 * Highest row index that can be selected; rows above it show the tip and ignore taps.
	 */
	var maxSupportLayout by Delegates.notNull<Int>()
	
	private lateinit var dialog: LoadingDialog
	
	private val layoutExtraKey = "VIDEO_LAYOUT"
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
		
		setContentView(R.layout.activity_setting_layout_video)
		
		val systemTitle = findViewById<SystemTitle>(R.id.system_title)
		systemTitle.setTitleText(getString(R.string.replace_layout))
		systemTitle.setLeftButton(getString(R.string.cancel), { finish() }, false)
		systemTitle.setLeftButtonColor(
			ContextCompat.getColor(
				this, R.color.text_color_gray_666
			)
		)
		systemTitle.setRightButton(getString(R.string.confirm), { submitLayoutResult() })
		systemTitle.setRightButtonColor(ContextCompat.getColor(this, R.color.text_color_gray_666))
		
		setDialog(LoadingDialog(this))
		getDialog().create()
		getDialog().setup()
		
		// If the starting intent has no VIDEO_LAYOUT extra, 0 is used.
		videoLayout = intent.getIntExtra(layoutExtraKey, 0)
		
		val videoLayoutList =
			resources.getStringArray(R.array.videoLayoutValue)
		setVideoLayoutList(videoLayoutList)
		// With four layout names this is 3, the last valid index.
		maxSupportLayout = videoLayoutList.size - 1
		
		val listView = findViewById<ListView>(R.id.listView)
		listView.adapter = object : BaseAdapter() {
			
			override fun getCount(): Int {
				return getVideoLayoutList().size
			}
			
			override fun getItem(position: Int): Any {
				return getVideoLayoutList()[position]
			}
			
			override fun getItemId(position: Int): Long {
				return position.toLong()
			}
			
			@SuppressLint("ViewHolder")
			override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
				// A fresh row is inflated on every call and convertView is not reused, so each
				// notifyDataSetChanged rebuilds every visible row.
				val view = LayoutInflater.from(baseContext).inflate(
					R.layout.item_video_layout, null
				)
				// Fixes each row's height at 56 dp, converted to pixels for the screen density.
				val layoutParams = AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					DpUtils.dp2px(
						this@SettingLayoutVideoActivity, 56f
					)
				)
				view.layoutParams = layoutParams
				
				val tv = view.findViewById<TextView>(R.id.tv)
				val tipTV = view.findViewById<TextView>(R.id.tv_tip)
				tv.text = getVideoLayoutList()[position]
				
				val iv = view.findViewById<ImageView>(R.id.iv)
				if (position == getSelectedLayout())
				{
					iv.visibility = View.VISIBLE
				}
				else {
					iv.visibility = View.GONE
				}
				
				// 超出支持范围的布局显示提示
				if (position <= maxSupportLayout) {
					tipTV.visibility = View.GONE
				}
				else {
					tipTV.visibility = View.VISIBLE
				}
				
				view.setOnClickListener(object : View.OnClickListener {
					override fun onClick(v: View?) {
						// position is captured per row, so each listener stores the index of the
						// row it was built for.
						if (position <= maxSupportLayout) {
							setSelectedLayout(position) // 让该条目显示对号
							notifyDataSetChanged()
						}
					}
				})
				
				return view
			}
		}
	}
	
	fun getVideoLayoutList(): Array<String> {
		return this.mVideoLayoutList
	}
	
	fun setVideoLayoutList(
		strings: Array<String>
	) {
		this.mVideoLayoutList = strings
	}
	
	fun getSelectedLayout(): Int {
		return this.selectedLayout
	}
	
	fun setSelectedLayout(int: Int) {
		this.selectedLayout = int
	}
	
	fun submitLayoutResult() {
		val intent = Intent()
		// Reads the key array at the ticked index; for selectedLayout 2 the result is the third
		// integer of R.array.videoLayoutKey, so that array must be at least as long as the name
		// array or this index is out of range.
		val newVideoLayout = resources.getIntArray(R.array.videoLayoutKey)[selectedLayout]
		intent.putExtra("layout", newVideoLayout)
		setResult(Activity.RESULT_OK, intent) // 结果码-1表示操作成功
		
		finish()
	}
	
	fun getDialog(): LoadingDialog {
		return this.dialog
	}
	
	fun setDialog(dialog: LoadingDialog) {
		this.dialog = dialog
	}
	
}
