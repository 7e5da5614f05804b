/*
 * Drives the pre-join preview screen of a video conference: it asks for camera and microphone
 * permission, shows a camera preview, an optional virtual background picture and a live microphone
 * level, and manages a fixed meeting room toggle backed by FixedRoomViewModel. Setup runs from
 * onActivityCreated, which takes the presenter from the host activity, wires the click listeners,
 * reads the visitor name, room id and input data from the arguments and then configures the fixed
 * room section. Tapping join either connects through the presenter directly or first registers and
 * logs in a visitor on a background coroutine, then waits for a LoginResult on RxBus before
 * connecting. While waiting, a looping calling tone plays on its own thread, guarded by
 * synchronized(this) and the callingStopped flag so that onDestroyView can stop it. For locked
 * rooms, updateLockState listens for GroupAction events, and joined keeps onGroupAction and
 * autoJoin from calling connectRoom twice.
 */
package com.mobile.cc.meet.conf.renderer

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.AssetFileDescriptor
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.core.util.DpUtils
import app.core.util.JsonUtils
import app.core.util.LocalSettings
import app.core.util.NetworkUtil
import app.core.util.RxBus
import app.core.util.formatRoomId
import app.core.util.ToastUtil
import app.core.util.setGone
import app.core.util.setVisible
import app.webview.LoadingDialog
import app.im.util.AudioRecorder
import app.im.util.getGrayVolumeIcon
import app.meet.main.conf.camera.CameraPreview
import conference.ui.ConferenceState
import conference.ui.Result2
import conference.state.ConferenceFileState
import conference.state.VirtualPicDrawables
import com.cc.baselibrary.activity.BaseFragment
import com.cc.baselibrary.bean.GroupAction
import com.cc.baselibrary.bean.InputAppData
import com.cc.baselibrary.bean.LoginResult
import com.cc.baselibrary.bean.VisitorInfo
import com.cc.baselibrary.util.LogUtil
import com.cc.baselibrary.view.CustomizeAlertDialog
import com.mobile.cc.meet.R
import com.mobile.cc.meet.bean.FixedRoomData
import com.mobile.cc.meet.conf.ACTION
import com.mobile.cc.meet.conf.ConferencePresenter
import com.mobile.cc.meet.conf.FixedRoomActivity
import com.mobile.cc.meet.conf.FixedRoomViewModel
import com.mobile.cc.meet.conf.VideoConferencingActivity
import com.mobile.cc.meet.util.IMServiceTools
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifIOException
import java.io.IOException
import java.util.concurrent.TimeUnit

class MeetPreviewFragment : BaseFragment(), View.OnClickListener {
    /**
     * Created on the first camera grant, either in requestPreviewPermissions or in onCameraClick;
     * later camera toggles pause and resume this same instance instead of building another.
     */
    var cameraPreview: CameraPreview? = null
    /**
     * Assigned in onActivityCreated from the host activity, so every method that reaches the
     * presenter depends on that having run first.
     */
    lateinit var mPresenter: ConferencePresenter

    lateinit var mHostActivity: VideoConferencingActivity

    /**
     * Set only by updateLockState when the room is locked, and disposed in onDestroyView.
     */
    var groupActionSubscription: Disposable? = null

    /**
     * if当前用户已经加入了会议，那么ID更新之后，不再尝试连接
     */
    var joined = false

    /**
     * Written on the calling-tone thread in playCallingMusic and cleared by releaseCallingPlayer;
     * the decision to start or release it is made under synchronized(this) on both sides.
     */
    var callingPlayer: MediaPlayer? = null

    /**
     * 用于临时进入的会议室的ID
     */
    var roomId: String? = null

    /**
     * 用于临时进入的会议室的用户名
     */
    var visitorName: String? = null

    /**
     * 外部入参的消息体
     */
    var inputData: InputAppData? = null

    /**
     * Created in setupFixedRoom before the fixed room observer is registered, so onFixedRoomState
     * can always show or dismiss it.
     */
    lateinit var progressDialog: LoadingDialog

    /**
     * 仅仅在打开麦克风的时候，显示音量波动
     */
    var audioMeter: AudioRecorder? = null

    /**
     * Ticks every 250 ms while the microphone is open; replaced on each open and disposed on close
     * and in onDestroyView.
     */
    var micSubscription: Disposable? = null
    /**
     * Listens for the visitor LoginResult; disposed on resubscribe, on the first result in
     * onLoginResult and in onDestroyView.
     */
    var loginSubscription: Disposable? = null

    val handler = Handler()

    /**
     * viewModels() scopes the view model to this fragment, so the fixed room state survives
     * configuration changes but not removal of the fragment.
     */
    val viewModel: FixedRoomViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Inflated without attaching to the container; setupFixedRoom later casts the root view to
        // ConstraintLayout, so the layout root has to be one.
        return inflater.inflate(R.layout.meet_preview_layout, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast throws ClassCastException under any other host activity; the presenter is
        // shared with the host, so mute and room state set here are the host's state.
        mHostActivity = activity as VideoConferencingActivity
        mPresenter = mHostActivity.presenter
        // Permission results arrive asynchronously through RxPermissions, and onActivityCreated
        // runs after onCreateView, so the requireView calls in the callback find the inflated
        // view.
        requestPreviewPermissions()
        requireView().run {
            findViewById<TextView>(R.id.tvJoin).setOnClickListener(this@MeetPreviewFragment)
            findViewById<TextView>(R.id.tvApply).setOnClickListener(this@MeetPreviewFragment)
            findViewById<TextView>(R.id.tvLeave).setOnClickListener(this@MeetPreviewFragment)
            findViewById<ImageView>(R.id.ivBack).setOnClickListener(this@MeetPreviewFragment)
            findViewById<TextView>(R.id.ivCopyFixedRoomID).setOnClickListener(
                this@MeetPreviewFragment
            )
            findViewById<TextView>(R.id.tvOpenFixedRoomSetting).setOnClickListener(
                this@MeetPreviewFragment
            )
        }
        bindPreviewControls()
        // These reads must stay before updateVisitorWarning and setupFixedRoom, which both branch
        // on visitorName and roomId; a missing argument stays null and counts as empty in the
        // TextUtils checks.
        visitorName = requireArguments().getString("visitor_name")
        roomId = requireArguments().getString("intent_room_id")
        inputData = requireArguments().getParcelable("input_data")
        updateVisitorWarning()
        setupFixedRoom()
    }

    /**
     * 游客身份的警告信息
     */
    fun updateVisitorWarning() {
        // Only hides; when a visitor name is present the warning stays visible until the close
        // icon is tapped.
        if (TextUtils.isEmpty(visitorName)) {
            requireView().findViewById<View>(R.id.clVisitorWarning).setGone()
        }
    }

    /**
     * 处理固定会议室
     */
    fun setupFixedRoom() {
        // The fixed room card starts hidden and is shown only when a Success reports the room as
        // open.
        requireView().findViewById<View>(R.id.clFixedRoom).setGone()
        progressDialog = LoadingDialog(requireContext())
        progressDialog.setCancelable(true)
        // An empty roomId means no room was passed in, and only then is the fixed room toggle
        // shown and its state fetched; with a room id the toggle is hidden and the mic and camera
        // icons are re-anchored to the join button instead.
        if (TextUtils.isEmpty(roomId)) {
            requireView().findViewById<View>(R.id.ivFixed).setVisible()
            requireView().findViewById<ImageView>(R.id.ivFixed)
                .setOnClickListener(this@MeetPreviewFragment)
            // Observed with viewLifecycleOwner so the observer stops with the view; every
            // emission, including the initial fetch, passes through onFixedRoomState.
            viewModel.fixedRoomState.observe(viewLifecycleOwner) { onFixedRoomState(it) }
            viewModel.fetchFixedRoomInfo()
        } else {
            // 进入固定会议室的时候。连接按钮位置有改变。
            val set = ConstraintSet()
            // clone copies the root's current constraints, so the two connect calls below change
            // only the mic's start and the camera's end anchors, with 30 dp margins converted to
            // pixels for the screen density.
            set.clone(requireView() as ConstraintLayout)
            // 连接到麦克风
            set.connect(
                R.id.ivMic, ConstraintSet.START, R.id.tvJoin,
                ConstraintSet.START, DpUtils.dp2px(requireContext(), 30f)
            )
            // 连接摄像头图标
            set.connect(
                R.id.ivCamera, ConstraintSet.END, R.id.tvJoin,
                ConstraintSet.END, DpUtils.dp2px(requireContext(), 30f)
            )
            set.applyTo(requireView() as ConstraintLayout)
            requireView().findViewById<View>(R.id.ivFixed).setGone()
        }

    }


    /**
     * Maps the fetch and toggle state to the UI: Idle is treated as a request in flight and shows
     * the loading dialog, Success updates the toggle, the room card and the presenter's room id,
     * and Failure restores the toggle from the last known data.
     */
    fun onFixedRoomState(it: Result2<FixedRoomData?>) {
        when (it) {
            is Result2.Idle -> {
                progressDialog.show()
                progressDialog.findViewById<CardView>(R.id.cardView)
                    .setCardBackgroundColor(ContextCompat.getColor(requireContext(),R.color.black_alpha80))
                progressDialog.updateStyle()
            }
            is Result2.Success -> {
                progressDialog.dismiss()
                // Only OPEN and CLOSE successes show a toast; a Success of any other type updates
                // the screen silently.
                if (it.type == ACTION.OPEN) {
                    ToastUtil.getInstance(requireContext())
                        .showText(getString(R.string.open_fixed_room_success))
                } else if (it.type == ACTION.CLOSE) {
                    ToastUtil.getInstance(requireContext())
                        .showText(getString(R.string.close_fixed_room_success))
                }
                // data is asserted non-null here, and the smart cast lets the following lines read
                // it without further checks.
                requireView().findViewById<ImageView>(R.id.ivFixed).isSelected = it.data!!.open
                if (it.data.open) {
                    requireView().findViewById<View>(R.id.clFixedRoom).setVisible()
                    requireView().findViewById<TextView>(R.id.tvFixedRoomID).text =
                        String.format(
                            getString(
                                R.string.fixed_room_id,
                                it.data.roomID.formatRoomId()
                            )
                        )
                    // The presenter's room id follows the toggle: the fixed room id while open, an
                    // empty string once closed.
                    mPresenter.setRoomId(it.data.roomID)
                } else {
                    requireView().findViewById<View>(R.id.clFixedRoom).setGone()
                    mPresenter.setRoomId("")
                }
            }
            is Result2.Failure -> {
                progressDialog.dismiss()
                // The toggle is reset to the view model's last data so it matches the last
                // confirmed state; with no data yet its selection is left unchanged.
                val data = viewModel.fixedRoomData.value
                data?.let { d ->
                    requireView().findViewById<ImageView>(R.id.ivFixed).isSelected = d.open
                }
                // The failure type picks the toast; a failure of any other type, such as a failed
                // fetch, shows none.
                when (it.type) {
                    ACTION.CLOSE -> ToastUtil.getInstance(requireContext())
                        .showText(getString(R.string.close_fixed_room_failed))
                    ACTION.OPEN -> ToastUtil.getInstance(requireContext())
                        .showText(getString(R.string.open_fixed_room_failed))
                    else -> {

                    }
                }
            }
        }
    }

    /**
     * Part of the locked-room flow: the request goes to the IM service, and the answer comes back
     * as a GroupAction handled by onGroupAction.
     */
    fun sendApplyRequest() {

        // Sends nothing while groupId is empty.
        if (!TextUtils.isEmpty(ConferenceState.groupId)) {
            IMServiceTools.getInstance()
                .joinGroup(ConferenceState.groupId, ConferenceState.groupCid)
        }
    }

    /**
     * 绑定界面事件
     */
    fun bindPreviewControls() {
        // 关闭游客警告
        requireView().findViewById<ImageView>(R.id.ivCloseWarning).setOnClickListener {
            onCloseWarningClick(it)
        }
        // 切换麦克风状态
        requireView().findViewById<ImageView>(R.id.ivMic).setOnClickListener {
            onMicClick(it)
        }
        requireView().findViewById<ImageView>(R.id.ivCamera).setOnClickListener {
            onCameraClick(it)
        }
    }

    /**
     * 点击关闭图标
     */
    fun onCloseWarningClick(it: View) {
        requireView().findViewById<View>(R.id.clVisitorWarning).setGone()
    }

    /**
     * 点击麦克风
     */
    fun onMicClick(it: View) {
        // requestEach emits at once when the permission is already held, so each tap with
        // permission granted flips the presenter's audio mute.
        disposables.add(
            RxPermissions(this)
                .requestEach(Manifest.permission.RECORD_AUDIO)
                .subscribe({ permission ->
                    if (permission.granted) {
                        // The toggle runs first; the icon and the level meter then follow the
                        // presenter's resulting microphoneOn value rather than a local flag.
                        mPresenter.toggleAudioMute()
                        val isAudioActive = mPresenter.mediaChecker.microphoneOn
                        if (isAudioActive) {
                            setMicOpen(true)
                            requireView().findViewById<ImageView>(R.id.ivMic).setImageResource(R.drawable.ic_mic_on)
                        } else {
                            setMicOpen(false)
                            requireView().findViewById<ImageView>(R.id.ivMic).setImageResource(R.drawable.ic_mic_off)
                        }
                    }else{
                        // After a denial, a false rationale flag means the system will not show
                        // the prompt again, so the user is offered the settings dialog; a plain
                        // denial does nothing.
                        if(!permission.shouldShowRequestPermissionRationale){
                            showPermissionDialog(Manifest.permission.RECORD_AUDIO)
                        }
                    }
                }, {

                })
        )
    }

    /**
     * 点击摄像头
     */
    fun onCameraClick(it: View) {
        disposables.add(
            RxPermissions(this)
                .requestEach(Manifest.permission.CAMERA)
                .subscribe({ permission ->
                    if (permission.granted) {
                        mPresenter.toggleVideoMute()
                        val isVideoActive = mPresenter.mediaChecker.cameraOn
                        if (isVideoActive) {
                            // If the camera was denied at startup, no preview exists yet, so the
                            // first grant here builds one; otherwise the existing preview is
                            // resumed.
                            if (cameraPreview == null) {
                                requireView().findViewById<View>(R.id.surfaceView).setVisible()
                                cameraPreview = CameraPreview(
                                    activity as AppCompatActivity,
                                    requireView().findViewById(R.id.surfaceView)
                                )
                            } else {
                                cameraPreview?.resume()
                            }
                            requireView().findViewById<View>(R.id.ivNoCamera).setGone()
                            requireView().findViewById<ImageView>(R.id.ivCamera).setImageResource(R.drawable.ic_camera_on)
                        } else {
                            cameraPreview?.pause()
                            requireView().findViewById<View>(R.id.ivNoCamera).setVisible()
                            requireView().findViewById<ImageView>(R.id.ivCamera)
                                .setImageResource(R.drawable.ic_camera_off)
                        }
                        // The virtual background depends on cameraOn, so it is re-evaluated after
                        // every camera toggle, on and off.
                        loadVirtualPic()
                    }else{
                        if(!permission.shouldShowRequestPermissionRationale){
                            showPermissionDialog(Manifest.permission.CAMERA)
                        }
                    }
                },{

                })
        )
    }

    /**
     * Reads the saved virtual background state from LocalSettings under "VIRTUAL_PIC" and shows it
     * over the preview only when the camera is on and the state is opened; when fromJson yields
     * null the method returns early and leaves the image view as it was.
     */
    fun loadVirtualPic() {
        val json = LocalSettings.getString(context, "VIRTUAL_PIC")
        val state = JsonUtils.fromJson(json, ConferenceFileState::class.java) ?: return
        val videoAllowed = mPresenter.mediaChecker.cameraOn
        if (videoAllowed) {
            if (state.opened) {
                requireView().findViewById<View>(R.id.ivVirtualPic).setVisible()
                // While loading, a built-in picture chosen by selectedIndex is shown: the animated
                // GIF once finished, otherwise the same resource as a still drawable. The index
                // must lie in 0..4; a stored index of 5, for example, deletes the saved state and
                // hides the image.
                if (state.loading) {
                    val index = state.selectedIndex
                    if (index in 0..4) {
                        // The non-null assertion relies on the map having an entry for every index
                        // from 0 to 4.
                        val drawable = VirtualPicDrawables.drawableByIndex[index]!!
                        if (state.finished) {
                            val drawable = GifDrawable(resources, drawable)
                            requireView().findViewById<ImageView>(R.id.ivVirtualPic)
                                .setImageDrawable(drawable)
                        } else {
                            requireView().findViewById<ImageView>(R.id.ivVirtualPic)
                                .setImageDrawable(
                                    ContextCompat.getDrawable(requireContext(), drawable)
                                )
                        }
                    } else {
                        // 数据错误。
                        // 删除数据，隐藏控件。
                        LocalSettings.remove(context, "VIRTUAL_PIC")
                        requireView().findViewById<View>(R.id.ivVirtualPic).setGone()
                    }
                } else {
                    // For a custom file, names ending in .gif in any letter case are decoded with
                    // GifDrawable, falling back to setImageURI if decoding throws GifIOException;
                    // any other file goes straight to setImageURI.
                    if (state.currentFileName.endsWith(".gif", true)) {
                        try {
                            val drawable = GifDrawable(state.currentFileName)
                            requireView().findViewById<ImageView>(R.id.ivVirtualPic)
                                .setImageDrawable(drawable)
                        } catch (e: GifIOException) {
                            requireView().findViewById<ImageView>(R.id.ivVirtualPic)
                                .setImageURI(Uri.parse(state.currentFileName))
                        }
                    } else {
                        requireView().findViewById<ImageView>(R.id.ivVirtualPic)
                            .setImageURI(Uri.parse(state.currentFileName))
                    }
                }
            } else {
                requireView().findViewById<View>(R.id.ivVirtualPic).setGone()
            }
        } else {
            requireView().findViewById<View>(R.id.ivVirtualPic).setGone()
        }
    }

    /**
     * 打开麦克风时开始录音，并每250毫秒按音量刷新麦克风图标；关闭时停止。
     */
    fun setMicOpen(openMic: Boolean) {
        if (openMic) {
            if (audioMeter == null) {
                audioMeter = AudioRecorder()
            }
            // The recorder is reused across toggles, and the previous interval is disposed before
            // a new one starts, so only one timer drives the icon.
            audioMeter!!.startRecording()
            micSubscription?.dispose()
            micSubscription = Observable.interval(250, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val volume = audioMeter!!.amplitude
                    // Amplitude becomes decibels as 20 * log10(amplitude), with 1 or less mapped
                    // to 0 so log10 never sees zero or a negative value; an amplitude of 10000
                    // gives 80 dB and 1000 gives 60 dB.
                    val dbCount: Double = if (volume > 1) {
                        20 * Math.log10(volume.toDouble())
                    } else {
                        0.0
                    }
                    Log.d("MeetPreviewFragment", "dbCount: $dbCount")
                    // The percentage grows tenfold per 10 dB and truncates: 80 dB gives 10^0 * 100
                    // = 100, 60 dB gives 10^-2 * 100 = 1, silence gives 0, and values above 80 dB
                    // exceed 100.
                    val percent = (Math.pow(10.0, (dbCount - 80) / 10) * 100).toInt()
                    Log.d("MeetPreviewFragment", "percent: $percent")
                    // observeOn moves each tick to the main thread before the view is touched;
                    // onDestroyView disposes this subscription so ticks stop with the view.
                    requireView().findViewById<ImageView>(R.id.ivMic)
                        .setImageDrawable(getGrayVolumeIcon(percent))

                }, {

                })
        } else {
            // Closing stops the timer and resets the recorder but keeps the instance for the next
            // open.
            micSubscription?.dispose()
            audioMeter?.reset()
        }
    }

    fun requestPreviewPermissions() {
        // Camera and microphone are asked for together, and requestEach emits one result per name,
        // so each branch below runs once per request. A denied camera sets cameraOn to false in
        // the presenter's checker, so loadVirtualPic and later toggles see it as off; a granted
        // microphone only shows the off icon, and the mic stays muted until tapped.
        disposables.add(
            RxPermissions(this)
                .requestEach(
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO
                )
                .subscribe { permission ->
                    if (permission.name == Manifest.permission.CAMERA) {
                        if (permission.granted) {
                            requireView().findViewById<View>(R.id.ivNoCamera).setGone()
                            requireView().findViewById<View>(R.id.surfaceView).setVisible()
                            // A granted camera starts the preview immediately and then loads any
                            // saved virtual background on top of it.
                            cameraPreview = CameraPreview(
                                activity as AppCompatActivity,
                                requireView().findViewById(R.id.surfaceView)
                            )
                            requireView().findViewById<ImageView>(R.id.ivCamera)
                                .setImageResource(R.drawable.ic_camera_on)
                            loadVirtualPic()
                        } else {
                            mPresenter.mediaChecker.cameraOn = false
                        }
                    }
                    if (permission.name == Manifest.permission.RECORD_AUDIO) {
                        if (permission.granted) {
                            requireView().findViewById<ImageView>(R.id.ivMic)
                                .setImageResource(R.drawable.ic_mic_off)
                        }

                    }


                }
        )
    }

    /**
     * 显示激活麦克风/摄像头的提示
     * @param permission 权限类型
     */
    fun showPermissionDialog(permission: String) {
        // Maps the permission to its display name for the subtitle; any other permission leaves
        // the name empty.
        var targetPermission = ""
        if (permission == Manifest.permission.RECORD_AUDIO) {
            targetPermission = getString(R.string.mic)
        } else if (permission == Manifest.permission.CAMERA) {
            targetPermission = getString(R.string.camera)
        }
        val builder = CustomizeAlertDialog.Builder(requireActivity())
        builder.setTitle(getString(R.string.permission_tips_title))
        builder.setSubtitle(getString(R.string.permission_tips_subtitle, targetPermission))
        builder.setPositiveButton(
            getString(R.string.go_setting),
            object : CustomizeAlertDialog.ClickListener {
                override fun onClick(dialog: CustomizeAlertDialog) {
                    dialog.dismiss()

                    // Opens this app's system details page in a new task so the user can grant the
                    // permission there; nothing here waits for the outcome, so a grant takes
                    // effect on the next tap.
                    val intent = Intent()
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.data = Uri.fromParts("package", requireContext().packageName, null)
                    startActivity(intent)
                }

            }
        )
        builder.setNegativeButton(
            getString(R.string.cancel),
            object : CustomizeAlertDialog.ClickListener {
                override fun onClick(dialog: CustomizeAlertDialog) {
                    dialog.dismiss()
                }
            }
        )
        builder.show()
    }

    /**
     * Shown from the join handler when external input lacks a room id or a name; the join stops
     * before any view changes or the calling tone starts.
     */
    fun showIllegalParamsDialog() {
        val builder = CustomizeAlertDialog.Builder(requireActivity())
        builder.setTitle(getString(R.string.join_meet_illegal_parameters))
        builder.setPositiveButton(getString(R.string.ok), object : CustomizeAlertDialog
        .ClickListener {
            override fun onClick(dialog: CustomizeAlertDialog) {
                dialog.dismiss()
            }
        })
        builder.show()

    }

    /**
     * Releases what the preview started: the microphone meter, both RxBus subscriptions, the
     * calling tone and any pending handler callbacks, and sets the activity back to full
     * user-controlled rotation.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        micSubscription?.dispose()
        audioMeter?.reset()
        LogUtil.d(tag, "onDestroyView")
        requireActivity().requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_FULL_USER
        groupActionSubscription?.dispose()
        loginSubscription?.dispose()
        releaseCallingPlayer()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.ivCopyFixedRoomID -> {
                viewModel.copyFixedRoomId()
            }
            R.id.tvOpenFixedRoomSetting -> {
                val intent = Intent(requireContext(), FixedRoomActivity::class.java)
                // The current fixed room data goes to FixedRoomActivity, and request code 2 pairs
                // this call with the check in onActivityResult.
                intent.putExtra("data", viewModel.fixedRoomData.value)
                startActivityForResult(intent, 2)
            }
            // 点击开关⚠️⚠️⚠️
            R.id.ivFixed -> {
                val ivFixed = requireView().findViewById<ImageView>(R.id.ivFixed)
                // The toggle's selected state mirrors the last confirmed open state set in
                // onFixedRoomState, so a tap asks the view model for the opposite action.
                if (!ivFixed.isSelected) {
                    viewModel.handleFixedRoomAction(ACTION.OPEN)
                } else {
                    viewModel.handleFixedRoomAction(ACTION.CLOSE)
                }

            }
            // 申请连接被锁登录日的会议
            R.id.tvApply -> {
                // Without a network the tap does nothing; with one the request is sent and the
                // button hidden, so it reappears only when updateLockState shows it again.
                if (NetworkUtil.isNetworkAvailable(activity)) {
                    sendApplyRequest()
                    requireView().findViewById<TextView>(R.id.tv_lock_tips).text =
                        getString(R.string.apply_sended)
                    requireView().findViewById<View>(R.id.tvApply).setGone()
                }
            }
            R.id.tvLeave -> {
                mPresenter.onLeave()
            }
            R.id.ivBack -> {
                mPresenter.onLeave()
            }
            // 直接连接视频会议
            R.id.tvJoin -> {
                if (NetworkUtil.isNetworkAvailable(requireContext())) {
                    // Input from the external origin checked here must carry both a room id and a
                    // name. When the trimmed name is longer than 64 characters, visitorName
                    // becomes its first 64, so a 70-character name keeps 64; otherwise visitorName
                    // keeps its earlier value.
                    inputData?.let {
                        if (TextUtils.equals(it.origin, "huirui")) {
                            // 验证会议室号码
                            if (TextUtils.isEmpty(it.roomID)) {
                                showIllegalParamsDialog()
                                return
                            }
                            // 验证游客名称
                            if (TextUtils.isEmpty(it.name)) {
                                showIllegalParamsDialog()
                                return
                            } else {
                                val name = it.name!!
                                if (name.trim().length > 64) {
                                    visitorName = name.trim().subSequence(0, 64).toString()
                                }
                            }
                            roomId = it.roomID?.trim()
                        }
                    }
                    // The screen switches to its entering state: join controls are hidden, the
                    // leave button and room name are shown, and the calling tone starts before any
                    // connection attempt.
                    requireView().findViewById<View>(R.id.tvJoin).setGone()
                    requireView().findViewById<View>(R.id.ivCamera).setGone()
                    requireView().findViewById<View>(R.id.ivMic).setGone()
                    requireView().findViewById<View>(R.id.ivFixed).setGone()
                    requireView().findViewById<View>(R.id.clFixedRoom).setGone()
                    requireView().findViewById<View>(R.id.txt_room_name).setVisible()
                    requireView().findViewById<View>(R.id.tvLeave).setVisible()
                    playCallingTone()
                    // 判断是否发起注册流程
                    if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(
                            visitorName
                        )
                    ) {
                        // The listener is in place before the background login starts, so a result
                        // posted while it runs is not missed.
                        subscribeLoginResult()
                        viewLifecycleOwner.lifecycleScope.launch {
                            // Registration and login run on Dispatchers.IO; the coroutine is bound
                            // to viewLifecycleOwner, so the error check after withContext does not
                            // run once the view is destroyed.
                            val registInfo = withContext(Dispatchers.IO) {
                                val registInfo = IMServiceTools.getInstance()
                                    .registerVisitor(visitorName)
                                // Login is tried only when registration returned text; the visitor
                                // fields are read null-safely, so a failed parse passes nulls to
                                // login.
                                if (!TextUtils.isEmpty(registInfo)) {
                                    val visitor = JsonUtils.fromJson(
                                        registInfo, VisitorInfo::class.java
                                    )
                                    IMServiceTools.getInstance()
                                        .login(visitor?.user?.user, visitor?.user?.passwd)
                                }
                                registInfo
                            }
                            if (TextUtils.isEmpty(registInfo)) {
                                // An empty registration reports the same error code to the host as
                                // a failed login does in onLoginResult.
                                mHostActivity.onError("9001")
                            }
                        }
                    } else {
                        mPresenter.connectRoom()
                    }
                } else {
                    ToastUtil.getInstance(requireContext())
                        .showText(getString(R.string.joinFailurePlsCheckNet))
                }
            }
        }
    }

    /**
     * 发起了登录，就去监听登录的结果
     */
    fun subscribeLoginResult() {
        // Disposing first keeps at most one login listener alive, and onLoginResult disposes it on
        // the first event, so only one result is handled per join.
        loginSubscription?.dispose()
        // Login results, successful or not, are delayed 100 ms and then
        // delivered on the main thread, because onLoginResult touches the context and the
        // presenter.
        loginSubscription = RxBus.getInstance().toObservable(LoginResult::class.java)
            .delay(100, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                onLoginResult(result)
            }

    }

    fun isLoginSuccess(it: LoginResult): Boolean {
        return it.result
    }
    /**
     * On success the visitor name is stored in LocalSettings unless the join came from the
     * external origin, then the presenter connects; on failure the host receives the same error
     * code used for a failed registration.
     */
    fun onLoginResult(it: LoginResult) {
        loginSubscription?.dispose()
        if (it.result) {
            // 如果从外部接口调用，那么不存储到缓存，直接使用传入的参数。
            if (!TextUtils.equals(inputData?.origin, "huirui")) {
                LocalSettings.putString(
                    requireContext(),
                    "keyOfNotLoginUserName", visitorName
                )
            }
            mPresenter.connectRoom()
        } else {
            mHostActivity.onError("9001")
        }
    }

    /**
     * callingStopped is cleared before the thread starts so an earlier release does not suppress
     * this tone; building and preparing the player happen on that thread instead of the main
     * thread.
     */
    fun playCallingTone() {
        callingStopped = false
        Thread { playCallingMusic() }.start()
    }

    /**
     * Opens calling.mp3 from the assets and returns without a player if that fails; otherwise it
     * builds a looping STREAM_MUSIC player. The asset descriptor is closed in finally right after
     * setDataSource, which MediaPlayer permits once the data source is set.
     */
    fun playCallingMusic() {
        var fd: AssetFileDescriptor? = null
        try {
            fd = activity?.assets?.openFd("calling.mp3")
        } catch (e: IOException) {
            e.printStackTrace()
        }
        if (fd == null) {
            LogUtil.writeLog(tag, "media file test_music.mp3 open failed ")
            return
        }
        callingPlayer = MediaPlayer()
        callingPlayer?.isLooping = true
        try {
            callingPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            callingPlayer?.setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                fd.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        try {
            callingPlayer?.prepare()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // The check and start share the lock with releaseCallingPlayer, so if the fragment
        // released while the player was being prepared, the new player is released here instead of
        // started.
        synchronized(this) {
            if (callingStopped) {
                callingPlayer?.release()
                callingPlayer = null
            } else {
                callingPlayer?.start()
            }
        }
    }

    private var callingStopped = false

    fun releaseCallingPlayer() {
        // Stops the player while it is playing, and always releases it.
        synchronized(this) {
            // Setting the flag first also covers a player still being prepared on the tone thread,
            // which playCallingMusic then releases on its own.
            callingStopped = true
            if (null != callingPlayer && callingPlayer!!.isPlaying) {
                callingPlayer?.stop()
            }
            callingPlayer?.release()
            callingPlayer = null
        }

    }

    /**
     * A locked room shows the lock icon, apply button and tips, hides the entering text and leave
     * button, and subscribes to this group's GroupAction events; an unlocked room only shows the
     * entering text with the display name.
     */
    fun updateLockState(locked: Boolean, cid: String, gid: String) {
        if (locked) {
            requireView().findViewById<View>(R.id.iv_lock).setVisible()
            requireView().findViewById<View>(R.id.tvApply).setVisible()
            requireView().findViewById<View>(R.id.tv_lock_tips).setVisible()
            requireView().findViewById<ImageView>(R.id.iv_lock)
                .setImageDrawable(ContextCompat.getDrawable(requireContext(), R.mipmap.ic_lock))
            requireView().findViewById<View>(R.id.txt_room_name).setGone()
            requireView().findViewById<View>(R.id.tvLeave).setGone()
            requireView().findViewById<View>(R.id.ivNoCamera).setGone()

            groupActionSubscription =
                RxBus.getInstance().toObservable(GroupAction::class.java)
                    .filter { isMyGroupAction(it) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        onGroupAction(it)
                    }
        } else {
            requireView().findViewById<TextView>(R.id.txt_room_name).text =
                getString(R.string.entering, ConferenceState.displayName)
        }
    }

    fun isMyGroupAction(it: GroupAction): Boolean {
        // Keeps only group actions whose gid matches this conference's groupId.
        return it.gid == ConferenceState.groupId
    }
    /**
     * For iCmd 4109 the event counts only when its first member is the current user: a detail of
     * "refuse" shows the rejection in red, and anything else connects. For iCmd 4103 it connects
     * regardless of member.
     */
    fun onGroupAction(it: GroupAction) {
        if (it.iCmd == 4109) {
            if (it.lgMember?.firstOrNull()?.uid == IMServiceTools.getInstance().userInfo.uid
            ) {
                if ("refuse" == it.mDetail) {
                    requireView().findViewById<TextView>(R.id.tv_lock_tips).text =
                        getString(R.string.host_reject_apply)
                    requireView().findViewById<TextView>(R.id.tv_lock_tips)
                        .setTextColor(
                            ContextCompat.getColor(requireActivity(), R.color.vcRed)
                        )
                } else {
                    // The joined flag lets only the first accepting event connect, even if several
                    // arrive.
                    if (!joined) {
                        joined = true
                        mPresenter.connectRoom()
                    }
                }
            }
        } else if (it.iCmd == 4103) {
            if (!joined) {
                joined = true
                mPresenter.connectRoom()
            }
        }
    }

    /**
     * Shares the joined guard with onGroupAction, so auto-join and group events together call
     * connectRoom at most once.
     */
    fun autoJoin() {
        if (!joined) {
            joined = true
            mPresenter.connectRoom()
        }
    }

    /**
     * Replaces the locked layout with the entering one, showing the same text as the unlocked
     * branch of updateLockState.
     */
    fun showEnteringRoom() {
        requireView().findViewById<View>(R.id.iv_lock).setGone()
        requireView().findViewById<View>(R.id.tvApply).setGone()
        requireView().findViewById<View>(R.id.tv_lock_tips).setGone()
        requireView().findViewById<View>(R.id.tvLeave).setVisible()
        requireView().findViewById<View>(R.id.txt_room_name).setVisible()
        requireView().findViewById<TextView>(R.id.txt_room_name).text =
            getString(R.string.entering, ConferenceState.displayName)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 2 matches the call in onClick; the returned data is republished as a
        // Success through the view model, so onFixedRoomState refreshes the toggle, card and
        // presenter room id as after a fetch.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            viewModel.publishSuccess(
                Result2.Success(
                    data.getParcelableExtra<FixedRoomData>("data")!!
                )
            )
        }
    }

}
