/*
 * Shows a 4-column grid of video layout choices for a conference room and applies the one the user
 * taps. onCreate fills videoLayouts and then attaches VideoLayoutAdapter, which draws section
 * titles across a full row and each layout as one cell. Tapping the auto entry opens a confirm
 * dialog that resets the room to gallery mode through MtAdapterTools. Tapping any other available
 * layout opens ChangeLayoutVideoActivity with request code 100, and a RESULT_OK reply closes this
 * screen. A switch asks the server to toggle voice activation and mirrors the result in
 * ConferenceState.voiceActivatedLiveData.
 */
package com.mobile.cc.meet.conf.more

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.core.util.ToastUtil
import app.webview.LoadingDialog
import com.cc.baselibrary.activity.BaseActivity
import com.mobile.cc.meet.R
import com.mobile.cc.meet.bean.VideoLayoutDetailBean
import com.mobile.cc.meet.bean.VideoLayoutType
import com.mobile.cc.meet.conf.more.data.VideoLayoutPreviewViewModel
import com.mobile.cc.meet.conf.view.ChangeAutoLayoutDialog
import com.mobile.cc.meet.databinding.ActivityVideoLayoutPreviewBindingImpl
import com.mobile.cc.meet.databinding.LayoutItemVideoLayoutBinding
import com.mobile.cc.meet.databinding.LayoutItemVideoLayoutTitleBinding
import com.mobile.cc.meet.util.MtAdapterTools
import com.mobile.widget.SystemTitle
import conference.ui.ConferenceState
import kotlinx.coroutines.launch

class VideoLayoutPreviewActivity : BaseActivity() {
    /**
     * Single source for both the adapter and the span lookup, so a position means the same entry
     * in each. Entries are only appended, never removed.
     */
    private val videoLayouts = mutableListOf<VideoLayoutDetailBean>()
    /**
     * Resolved on first use, scoping the view model to this activity. The viewModel getter reads
     * it on every access.
     */
    private val viewModelLazy = lazy {
        ViewModelProvider(this).get(VideoLayoutPreviewViewModel::class.java)
    }
    private val viewModel get() = viewModelLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivityVideoLayoutPreviewBindingImpl>(
            this, R.layout.activity_video_layout_preview
        )
        findViewById<SystemTitle>(R.id.system_title).apply {
            setTitleText(getString(R.string.video_layout_preview_title))
            setLeftIcon(R.drawable.ic_back)
        }
        // Runs before the adapter is attached, so the adapter's first layout pass already sees
        // every entry.
        initLayoutItems()
        // With 4 columns, a TITLE at position 0 spans 4 and ends the row. The AUTO entry at
        // position 1 then takes one cell, and the TITLE at position 2 cannot fit beside it, so it
        // starts a new row.
        val gridLayoutManager = GridLayoutManager(this, 4)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (videoLayouts[position].videoLayoutType == VideoLayoutType.TITLE) 4 else 1
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = gridLayoutManager
            adapter = VideoLayoutAdapter()
        }
        binding.viewModel = viewModel
        // Data binding only observes LiveData used in the layout once a lifecycle owner is set.
        binding.lifecycleOwner = this
        val mySwitch: Switch = findViewById(R.id.mySwitch)

        // previewVisible is flipped once before the request and once after it returns, so it ends
        // where it started. voiceActivatedLiveData changes only per the server's reply.
        mySwitch.setOnClickListener {
            viewModel.previewVisible.apply {
                // A null value counts as true, so the first flip posts false.
                val it = value ?: true
                postValue(!it)
            }
            ConferenceState.voiceActivatedLiveData.apply {
                launch{
                    val bean =
                        MtAdapterTools.get()
                            .setVoiceActiveStatue(!value!!)
                    viewModel.previewVisible.apply {
                        val it = value ?: true
                        postValue(!it)
                    }
                    // Only a 200 flips voiceActivatedLiveData. Any other code re-posts the current
                    // value and shows a toast: voice_off_failure if it is true, voice_on_failure
                    // if it is false.
                    if (bean.httpCode == 200){
                        value?.apply {
                            postValue(!this)
                        }
                    }else{
                        postValue(value)
                        value?.let {
                            if (it) {
                                ToastUtil.getInstance(this@VideoLayoutPreviewActivity).showText(
                                    this@VideoLayoutPreviewActivity.getString(R.string.voice_off_failure)
                                )
                            } else {
                                ToastUtil.getInstance(this@VideoLayoutPreviewActivity).showText(
                                    this@VideoLayoutPreviewActivity.getString(R.string.voice_on_failure)
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 100 is the request code used when opening ChangeLayoutVideoActivity from a tapped layout
        // cell, so a confirmed layout change also closes this screen.
        if (resultCode == RESULT_OK && requestCode == 100) {
            finish()
        }
    }

    inner class VideoLayoutAdapter : RecyclerView.Adapter<VideoLayoutAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            return ViewHolder(
                if (viewType != VideoLayoutType.TITLE.ordinal) {
                    DataBindingUtil.inflate(
                        layoutInflater, R.layout.layout_item_video_layout, parent, false
                    )
                } else {
                    DataBindingUtil.inflate(
                        layoutInflater, R.layout.layout_item_video_layout_title, parent, false
                    )
                }
            )
        }

        override fun getItemCount() = videoLayouts.size

        /**
         * Feeds onCreateViewHolder, which compares against VideoLayoutType.TITLE.ordinal.
         */
        override fun getItemViewType(position: Int) = videoLayouts[position].videoLayoutType.ordinal

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(videoLayouts[position])
        }

        inner class ViewHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {
            init {
                // The listener is set once per holder. The entry is looked up by adapterPosition
                // at click time, so a recycled holder acts on whatever it shows now.
                itemView.setOnClickListener(::onItemClick)
            }

            private fun onItemClick(v: View?) {
                videoLayouts[adapterPosition]
                    .apply {
                        // Titles and entries whose available flag is false ignore taps.
                        takeIf { videoLayoutType != VideoLayoutType.TITLE }?.apply {
                            takeIf { available }?.apply {
                                // frameNumber 0 marks the AUTO entry. The dialog opens only while
                                // that entry is not already checked.
                                if (frameNumber == 0) {
                                    if (!checked) {
                                        showAutoLayoutDialog()
                                    }
                                } else {
                                    // For example, the AVERAGE cell with frameNumber 9 sends
                                    // layoutId "7", videoLayout 9 and its layoutTypeDesc as title.
                                    // The reply reaches onActivityResult with request code 100.
                                    startActivityForResult(
                                        Intent(
                                            this@VideoLayoutPreviewActivity,
                                            ChangeLayoutVideoActivity::class.java
                                        ).apply {
                                            putExtra("layoutId", layoutId)
                                            putExtra("videoLayout", frameNumber)
                                            putExtra("title", layoutTypeDesc)
                                        },
                                        100
                                    )
                                }
                            }
                        }
                    }
            }

            fun bind(item: VideoLayoutDetailBean) {
                // The binding class decides which variable receives the item, matching the layout
                // chosen by view type.
                when (binding) {
                    is LayoutItemVideoLayoutBinding -> {
                        binding.apply {
                            videoLayoutDetail = item
                            executePendingBindings()
                        }
                    }

                    is LayoutItemVideoLayoutTitleBinding -> {
                        binding.apply {
                            // The title layout's binding variable is named viewModel, but it
                            // receives the list entry.
                            viewModel = item
                            executePendingBindings()
                        }
                    }
                }

            }
        }

    }

    /**
     * Shows the confirm dialog for automatic layout. Confirming shows a loading dialog, calls
     * changeRoomVideoLayout with both arguments null, and on a 200 reply switches local state to
     * gallery mode. The loading dialog is dismissed after the call whatever code returns, while
     * the confirm dialog closes only on 200.
     */
    fun showAutoLayoutDialog() {
        ChangeAutoLayoutDialog(this).apply {
            setConfirmListener {
                val progressDialog = LoadingDialog(this@VideoLayoutPreviewActivity)
                launch {
                    progressDialog.show()
                    progressDialog.setMessage(getString(R.string.plWait))
                    val bean = MtAdapterTools.get()
                        .changeRoomVideoLayout(null, null)
                    if (bean.httpCode == 200) {
                        // This is the confirm dialog's dismiss, since it is the receiver of the
                        // enclosing apply; the loading dialog is closed separately below.
                        dismiss()
                        ConferenceState.layoutMode = 0
                        // layoutMode was just set to 0, so this always posts true.
                        viewModel.galleryLayout.postValue(ConferenceState.layoutMode == 0)
                        // Only the first mix entry of the cached room status is reset: its current
                        // layout is cleared and manual is turned off. If there is none, nothing
                        // changes.
                        MtAdapterTools.get().getRoomStatusFromCache()
                            .mixInfos.firstOrNull()?.apply {
                                curLayout?.clear()
                                manual = false
                            }
                        // Rebinds every cell so items that read the new state redraw.
                        this@VideoLayoutPreviewActivity.findViewById<RecyclerView>(R.id.recyclerView).adapter?.notifyDataSetChanged()
                    }
                    progressDialog.dismiss()
                }
            }
            show()
        }
    }

    /**
     * The list order is the grid order. With 4 columns, the 5 AVERAGE entries fill one row of 4
     * and one cell of the next, and the 6 FOCUS entries fill rows of 4 and 2. layoutId does not track
     * frameNumber (for example 9 pairs with "7"), so keep each pair as written.
     */
    fun initLayoutItems() {
        // TITLE entries pass 0 as the second constructor argument, and only TITLE entries set
        // titleText. The AUTO entry gives no layoutId, and its frameNumber of 0 is what
        // onItemClick checks.
        videoLayouts.apply {
            add(
                VideoLayoutDetailBean(
                    VideoLayoutType.TITLE, 0, titleText = getString(R.string.auto_layout)
                )
            )
            add(
                VideoLayoutDetailBean(
                    VideoLayoutType.AUTO, frameNumber = 0
                )
            )
            add(
                VideoLayoutDetailBean(
                    VideoLayoutType.TITLE, 0, titleText = getString(R.string.average_layout)
                )
            )
            add(
                VideoLayoutDetailBean(
                    VideoLayoutType.AVERAGE, frameNumber = 2, layoutId = "2"
                )
            )
            add(
                VideoLayoutDetailBean(
                    VideoLayoutType.AVERAGE, frameNumber = 3, layoutId = "3"
                )
            )
            add(
                VideoLayoutDetailBean(
                    VideoLayoutType.AVERAGE, frameNumber = 4, layoutId = "4"
                )
            )
            add(
                VideoLayoutDetailBean(
                    VideoLayoutType.AVERAGE, frameNumber = 9, layoutId = "7"
                )
            )
            add(
                VideoLayoutDetailBean(
                    VideoLayoutType.AVERAGE, frameNumber = 16, layoutId = "9"
                )
            )
            add(
                VideoLayoutDetailBean(
                    VideoLayoutType.TITLE, 0, titleText = getString(R.string.focus_layout)
                )
            )
            add(
                VideoLayoutDetailBean(
                    VideoLayoutType.FOCUS, frameNumber = 1, layoutId = "1"
                )
            )
            add(
                VideoLayoutDetailBean(
                    VideoLayoutType.FOCUS, frameNumber = 6, layoutId = "5"
                )
            )
            add(
                VideoLayoutDetailBean(
                    VideoLayoutType.FOCUS, frameNumber = 8, layoutId = "6"
                )
            )
            add(
                VideoLayoutDetailBean(
                    VideoLayoutType.FOCUS, frameNumber = 10, layoutId = "10"
                )
            )
            add(
                VideoLayoutDetailBean(
                    VideoLayoutType.FOCUS, frameNumber = 13, layoutId = "8"
                )
            )
            add(
                VideoLayoutDetailBean(
                    VideoLayoutType.FOCUS, frameNumber = 16, layoutId = "11"
                )
            )
        }
        // When called from onCreate the adapter is not yet set, so the safe call does nothing.
        // Called later, it refreshes the grid, but the list would then hold a second full set of
        // entries.
        findViewById<RecyclerView>(R.id.recyclerView).adapter?.notifyDataSetChanged()
    }

}
