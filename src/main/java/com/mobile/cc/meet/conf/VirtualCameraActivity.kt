/*
 * Lets the user pick a virtual camera background from a grid made of a "no background" tile, five
 * bundled drawables, image files the user imported, and a trailing "add" tile. initData builds
 * dataList and restores a ConferenceFileState from the "VIRTUAL_PIC" local setting, and
 * refreshDisplay shows the choice already confirmed there. Tapping a tile only previews it and
 * records it in selectedItem through applyVirtualPic or showCameraPreview. The title bar's right
 * text calls confirmSelection, which writes the choice into virtualPicConfig, stores it as JSON,
 * posts it on RxBus and closes the screen. Gallery imports are copied into private storage, and
 * saveVirtualPicConfig rewrites the stored file list after each add or delete.
 */
package com.mobile.cc.meet.conf

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.FileUtils
import app.core.util.DpUtils
import app.core.util.JsonUtils
import app.core.util.LocalSettings
import app.core.util.RxBus
import app.core.util.setGone
import app.core.util.setVisible
import app.meet.core.conference.camera.CameraController
import conference.state.ConferenceFileState
import conference.state.FileData
import conference.state.VirtualPic
import conference.state.VirtualPicDrawables
import com.alibaba.android.arouter.facade.annotation.Route
import com.cc.baselibrary.activity.BaseActivity
import com.cc.baselibrary.util.LogUtil
import com.mobile.cc.meet.R
import com.mobile.cc.meet.conf.data.ItemType
import com.mobile.cc.meet.databinding.ActivityVirtualCameraBinding
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File
import pl.droidsonroids.gif.GifDrawable

/**
 * Registered as an ARouter route, so other modules can open it by this path string.
 */
@Route(path = "/meet/VirtualCameraActivity")
class VirtualCameraActivity : BaseActivity() {
    lateinit var root: ActivityVirtualCameraBinding
    val camera: CameraController? = null

    /**
     * Grid contents in display order: index 0 is the NOUSE tile, indexes 1 to 5 are the bundled
     * LOCAL drawables, then FILE entries, and the ADD tile is always last; onActivityResult
     * inserts before lastIndex to keep it there.
     */
    val dataList = ArrayList<VirtualPic>()
    // currentItem 表示界面真正显示的element
    var currentItem: VirtualPic? = null
        private set
    // selectedItem 表示用户在界面选择了但还没有按下完成的element
    var selectedItem: VirtualPic? = null

    /**
     * Assigned in initData, either from the stored JSON or as a new default. opened means a
     * virtual picture is on, loading true means a bundled drawable chosen by selectedIndex,
     * loading false means the file in currentFileName, and finished holds the chosen item's gif
     * flag.
     */
    lateinit var virtualPicConfig: ConferenceFileState

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        root = ActivityVirtualCameraBinding.inflate(layoutInflater)
        setContentView(root.root)

        root.systemTitle.apply { setTitleText(getString(R.string.virtual_camera))
            setRightText(getString(R.string.complete)) { confirmSelection() }
            setRightTextColor(ContextCompat.getColor(this@VirtualCameraActivity, R.color.colorAccent))
        }

        root.list.apply {
            layoutManager = GridLayoutManager(this@VirtualCameraActivity, 3)
            adapter = Adapter()
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
                ) {
                    // Each of the 3 columns gives up two thirds of the gap so all cells keep the
                    // same width. With a 30px space, columns 0, 1 and 2 get left/right insets of
                    // 0/20, 10/10 and 20/0, which leaves a 30px gap between neighbouring cells.
                    val space = DpUtils.dp2px(parent.context, 10f)
                    val position = parent.getChildAdapterPosition(view)
                    val column = position % 3
                    outRect.left = column * space / 3
                    outRect.right = space - (column + 1) * DpUtils.dp2px(parent.context, 10f) / 3
                }
            })
        }

        initData()
        setVisible(root.cameraImage)

        // Asks for the camera permission when the screen opens; showCameraPreview checks the
        // granted state again on its own.
        disposables.add(
            RxPermissions(this)
                .requestEach(Manifest.permission.CAMERA)
                .subscribe(
                    {
                        it.granted
                    },
                    {
                    })
        )
    }

    /**
     * If nothing was tapped, selectedItem is null and the screen just closes with the stored
     * config untouched. Both branches that turn the picture on set opened; the NOUSE branch only
     * clears opened and leaves the other fields as they were.
     */
    private fun confirmSelection() {
        selectedItem?.run {
            if (type == ItemType.FILE) {
                virtualPicConfig.currentFileName = this.fileURL
                virtualPicConfig.opened = true
                virtualPicConfig.loading = false
                virtualPicConfig.finished = gif
            } else if (type == ItemType.LOCAL) {
                virtualPicConfig.loading = true
                virtualPicConfig.opened = true
                // Reverse lookup from drawable resource to its index key in
                // VirtualPicDrawables.drawableByIndex. If no value matches, selectedIndex keeps
                // its previous value.
                for ((key, value) in VirtualPicDrawables.drawableByIndex) {
                    if (value == drawableRes) {
                        virtualPicConfig.selectedIndex = key
                        break
                    }
                }
                virtualPicConfig.finished = gif
            } else {
                virtualPicConfig.opened = false
            }
            // The same object is persisted and then posted, so RxBus subscribers receive the
            // instance that was just saved.
            val str = JsonUtils.toPrettyJson(virtualPicConfig)
            LocalSettings.putString(this@VirtualCameraActivity, "VIRTUAL_PIC", str)
            RxBus.getInstance().post(virtualPicConfig)
        }
        finish()
    }

    override fun onResume() {
        super.onResume()
        // The preview is started only once the surface already has a texture.
        if (root.surface.surfaceTexture != null) {
            camera?.startPreview(root.surface.surfaceTexture)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        camera?.stopPreview()
        camera?.release()
    }

    /**
     * The five LOCAL entries are added in a fixed order, so their positions in the grid are 1 to
     * 5.
     */
    private fun initData() {
        dataList.add(VirtualPic(ItemType.NOUSE))
        dataList.add(VirtualPic(ItemType.LOCAL, R.drawable.ic_virtual1, true))
        dataList.add(VirtualPic(ItemType.LOCAL, R.drawable.ic_virtual2))
        dataList.add(VirtualPic(ItemType.LOCAL, R.drawable.ic_virtual3, true))
        dataList.add(VirtualPic(ItemType.LOCAL, R.drawable.ic_virtual4))
        dataList.add(VirtualPic(ItemType.LOCAL, R.drawable.ic_virtual5))
        val json = LocalSettings.getString(this, "VIRTUAL_PIC")
        // When the stored string does not yield a config, the property stays uninitialized and the
        // check below creates a default.
        JsonUtils.fromJson(json, ConferenceFileState::class.java)?.let {
            this.virtualPicConfig = it
        }
        LogUtil.d(tag, "VirtualPicConfig: ${json}")
        if (this::virtualPicConfig.isInitialized &&
                   this.virtualPicConfig.opened
            && this.virtualPicConfig.loading
            && (this.virtualPicConfig.selectedIndex > 4 || this.virtualPicConfig.selectedIndex < 0)
        ) {
            // 存储的本地图片索引超出范围时，清除旧配置
            LocalSettings.remove(this, "VIRTUAL_PIC")
            this.virtualPicConfig = ConferenceFileState()
        }
        if (!this::virtualPicConfig.isInitialized) {
            this.virtualPicConfig = ConferenceFileState()
        }
        refreshDisplay()
        // Stored files come after the bundled tiles and before the ADD tile, in their saved order.
        virtualPicConfig.files.forEach { f ->
            dataList.add(VirtualPic(ItemType.FILE, fileURL = f.uri, id = f.id))
        }
        dataList.add(VirtualPic(ItemType.ADD))
    }

    /**
     * Rebuilds currentItem from the confirmed config. When opened is false, currentItem keeps its
     * old value, which is null on first entry. The delete handler in Adapter compares against
     * currentItem's id to protect the picture in use.
     */
    fun refreshDisplay() {
        if (!virtualPicConfig.opened) {
            setGone(root.displayImage)
        } else {
            setVisible(root.displayImage)
            currentItem = VirtualPic()
            // loading selects the bundled drawable by selectedIndex; finished decides between an
            // animated GifDrawable and a static drawable.
            if (virtualPicConfig.loading) {
                currentItem!!.type = ItemType.LOCAL
                currentItem!!.drawableRes =
                    VirtualPicDrawables.drawableByIndex[virtualPicConfig.selectedIndex]!!
                if (virtualPicConfig.finished) {
                    val drawable =
                        GifDrawable(resources, currentItem!!.drawableRes)
                    root.displayImage.setImageDrawable(drawable)
                } else {
                    root.displayImage.setImageDrawable(
                        ContextCompat.getDrawable(
                            this@VirtualCameraActivity,
                            currentItem!!.drawableRes
                        )
                    )
                }
            } else {
                currentItem?.type = ItemType.FILE
                currentItem?.fileURL = virtualPicConfig.currentFileName
                showFileImage(root.displayImage, virtualPicConfig.currentFileName)
                // Finds the stored entry whose uri equals the current file so currentItem can take
                // its id. When there is no match, the method returns early and the id stays unset.
                val f =
                    virtualPicConfig.files.firstOrNull { it.uri == virtualPicConfig.currentFileName }
                        ?: return
                val id = f.id
                if (id != null) {
                    currentItem!!.id = id
                }
            }
        }
    }

    /**
     * Selecting "no background" hides the preview image only when camera permission is granted. It
     * keeps the other fields of selectedItem; confirmSelection reads only the type for NOUSE.
     */
    fun showCameraPreview() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            setGone(root.displayImage)
        }
        setVisible(root.cameraImage)

        if (selectedItem == null) {
            selectedItem = VirtualPic()
        }
        selectedItem?.type = ItemType.NOUSE
    }

    fun openGalleryPicker() {
        Intent(Intent.ACTION_PICK, null).run {
            setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"
            )//打开系统相册获取照片,将会回调onActivityResult
            // Request code 1 is the value onActivityResult checks for.
            startActivityForResult(this, 1)
        }
    }

    /**
     * Copies the fields into selectedItem instead of keeping a reference to the list entry.
     * Nothing is persisted here; only confirmSelection stores the choice. This is reached only for
     * LOCAL and FILE tiles.
     */
    private fun applyVirtualPic(virtualPic: VirtualPic) {
        // 将用户的选择保存到selected里
        if (selectedItem == null) {
            selectedItem = VirtualPic()
        }
        selectedItem!!.run {
            type = virtualPic.type
            drawableRes = virtualPic.drawableRes
            gif = virtualPic.gif
            fileURL = virtualPic.fileURL
            id = virtualPic.id
        }

        setVisible(root.displayImage)
        if (virtualPic.type == ItemType.FILE) {
            showFileImage(root.displayImage, virtualPic.fileURL)
        } else if (virtualPic.type == ItemType.LOCAL) {
            if (virtualPic.gif) {
                val drawable =
                    GifDrawable(resources, virtualPic.drawableRes)
                root.displayImage.setImageDrawable(drawable)
            } else {
                root.displayImage.setImageDrawable(
                    ContextCompat.getDrawable(
                        this@VirtualCameraActivity, virtualPic.drawableRes
                    )
                )
            }
        }
    }

    /**
     * fileUri is handled as an absolute file path, as returned by copyPickedImage and stored in
     * the config. The ".gif" suffix, in any case, picks the animated path; if GifDrawable throws,
     * the file is shown as a static image.
     */
    fun showFileImage(imageView: ImageView, fileUri: String) {
        if (fileUri.endsWith(".gif", ignoreCase = true)) {
            // 处理GIF文件
            try {
                imageView.setImageDrawable(GifDrawable(fileUri))
            } catch (e: Exception) {
                // 回退到静态显示（如果GIF加载失败）
                imageView.setImageURI(Uri.fromFile(File(fileUri)))
            }
        } else {
            // 处理普通图片文件（jpg/png等）
            imageView.setImageURI(Uri.fromFile(File(fileUri)))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick gives null data, so nothing changes.
        if (requestCode == 1 && data != null) {
            val imageUri = data.data ?: return
            val imgUri = copyPickedImage(imageUri)
            // 将所选图片添加
            if (imgUri.isNotEmpty()) {
                // For example, with 7 entries (none, five bundled, add), lastIndex is 6, so the
                // new file goes to index 6 and the ADD tile moves to 7. The new entry has no id.
                dataList.add(
                    dataList.lastIndex, VirtualPic(ItemType.FILE, fileURL = imgUri)
                )
                root.list.adapter?.notifyDataSetChanged()
                saveVirtualPicConfig()
            }
        }
    }

    /**
     * Resolves the MediaStore DATA column to a filesystem path, checks it, and copies the file
     * into filesDir. It returns "" when there is no cursor, no row, no column, an extension
     * outside jpg/png/jpeg/gif, or a size over 10485760 bytes; the caller treats "" as nothing to
     * add.
     */
    private fun copyPickedImage(imageUri: Uri): String {
        val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = contentResolver.query(imageUri, filePathColumn, null, null, null) ?: return ""
        val picturePath = cursor.use {
            //获取文件下标
            val columnIndex = it.getColumnIndex(filePathColumn[0])
            //获取图片的绝对路径
            if (it.moveToFirst() && columnIndex >= 0) it.getString(columnIndex) else null
        } ?: return ""

        //打印该文件的长度
        val imgUri = File(picturePath)
        // File.length() returns 0 for a path that does not exist, so that case passes the size
        // check.
        val length = imgUri.length()

        Log.d(tag, "length: $length")
        if (!picturePath.endsWith(".jpg", true)
            && !picturePath.endsWith(".png", true)
            && !picturePath.endsWith(".jpeg", true)
            && !picturePath.endsWith(".gif", true)) {
            showToast(getString(R.string.unsupport_pic))
            return ""
        } else if (10485760L < length) { // 10MB
            showToast(getString(R.string.upload_pic_error))
            return ""
        }

        // The copy keeps the source file name inside the app's private files directory, with a
        // time prefix when that name is already taken. The
        // returned absolute path is what showFileImage and the saved config use.
        var targetFileUri = File(filesDir, imgUri.name)
        if (targetFileUri.exists()) {
            targetFileUri = File(filesDir, "${System.currentTimeMillis()}_${imgUri.name}")
        }
        //打印获取到的路径
        Log.d(tag, "onActivityResult: $picturePath")
        Log.i("imgUri", "${imgUri.absolutePath}")
        Log.i("targetFileUri", "${targetFileUri.absolutePath}")
        //文件拷贝
        FileUtils.copy(imgUri, targetFileUri)
        return targetFileUri.absolutePath
    }

    /**
     * Rebuilds the file list from the FILE entries of dataList in grid order under the same key
     * confirmSelection uses. The opened, loading and current-file fields are left as they are, and
     * nothing is posted on RxBus.
     */
    fun saveVirtualPicConfig() {
        virtualPicConfig.files.clear()
        // 读取到界面上的File类型的文件对象，持久化
        dataList.forEach {
            if (it.type == ItemType.FILE) {
                virtualPicConfig.files.add(FileData(it.fileURL, it.id))
            }
        }
        val str = JsonUtils.toPrettyJson(virtualPicConfig)
        LocalSettings.putString(this, "VIRTUAL_PIC", str)
    }

    /**
     * One holder class serves all three layouts; only the FILE and LOCAL rows use ivPic and
     * ivDelete in onBindViewHolder.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivPic = view.findViewById<ImageView>(R.id.iv_pic)
        val ivDelete = view.findViewById<ImageView>(R.id.iv_delete)
    }

    /**
     * The view type is the ItemType ordinal, mapped to a header layout for NOUSE, a footer layout
     * for ADD, and the picture layout for everything else.
     */
    inner class Adapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = when (viewType) {
                ItemType.NOUSE.ordinal -> {
                    layoutInflater.inflate(R.layout.item_virtual_pic_header, parent, false)
                }

                ItemType.ADD.ordinal -> {
                    layoutInflater.inflate(R.layout.item_virtual_pic_footer, parent, false)
                }

                else -> {
                    layoutInflater.inflate(R.layout.item_virtual_pic, parent, false)
                }
            }
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // 位置15的条目不显示
            if (position == 15) { setGone(holder.itemView); return } else { setVisible(holder.itemView) }
            holder.apply {
                when (holder.itemViewType) {
                    ItemType.LOCAL.ordinal -> {
                        setGone(ivDelete)
                        ivPic.setImageDrawable(
                            ContextCompat.getDrawable(
                                this@VirtualCameraActivity, dataList[position].drawableRes
                            )
                        )
                    }

                    ItemType.FILE.ordinal -> {
                        setVisible(ivDelete)
                        showFileImage(ivPic, dataList[position].fileURL)
                        ivDelete.setOnClickListener {
                            // Deletion is refused for the picture currently in use, matched by id.
                            if (currentItem?.id == dataList[position].id) {
                                showToast(getString(R.string.virtual_pic_in_use))
                            } else {
                                // If the deleted picture was only previewed, clearing selectedItem
                                // and calling refreshDisplay puts the confirmed picture back on
                                // screen.
                                if (selectedItem?.id ==dataList[position].id) {
                                    // 删除的是已选择但未确认的图片，清空选择并刷新显示
                                    selectedItem = null
                                    refreshDisplay()
                                }
                                dataList.removeAt(position)
                                notifyItemRemoved(position)
                                // Rebinding every row after the removed one makes their click
                                // listeners capture the shifted positions; otherwise they would
                                // index the wrong entries in dataList.
                                notifyItemRangeChanged(position, itemCount)
                                saveVirtualPicConfig()
                            }

                        }
                    }
                }
                itemView.setOnClickListener {
                    // Uses the holder's view type at click time: NOUSE shows the camera, ADD opens
                    // the gallery, and LOCAL or FILE tiles are previewed.
                    when (getItemViewType()) {
                        ItemType.NOUSE.ordinal -> {
                            showCameraPreview()
                        }

                        ItemType.ADD.ordinal -> {
                            openGalleryPicker()
                        }

                        else -> {
                            applyVirtualPic(dataList[position])
                        }
                    }

                }
            }
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        override fun getItemViewType(position: Int): Int {
            // Returns the ordinal that onCreateViewHolder uses to choose a layout.
            return dataList[position].type.ordinal
        }
    }
}
