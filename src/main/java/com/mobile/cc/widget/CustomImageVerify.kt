/*
 * Hosts one inflated CustomSeekBar as a slide-to-verify control and reports where the user let go.
 * setImageID picks a thumb drawable and a matching background for a puzzle id, then puts the
 * slider back at its starting progress of 10. When the finger lifts, onStopTrackingTouch passes
 * the seek bar's progress to the registered OnVerifyFinishListener, which decides the outcome;
 * animateReset slides the thumb back to the start afterwards. The seekBar field is created by
 * initView, which the constructor calls, so setImageID and animateReset depend on that having run.
 */
package com.mobile.cc.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.SeekBar
import com.mobile.cc.R

class CustomImageVerify : FrameLayout, SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
    /**
     * Readable from outside but only assigned through setVerifyFinishListener; while null, finger
     * releases are reported to nobody.
     */
    var finishListener: OnVerifyFinishListener? = null
        private set
    /**
     * Progress the slider starts from after setImageID and returns to in animateReset.
     */
    private val defaultProgress = 10
    private lateinit var seekBar: CustomSeekBar

    interface OnVerifyFinishListener {
        fun onVerified(progress: Int)
    }

    constructor(context: Context) : this(context, null) {

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    fun initView(context: Context) {
        // setImageID calls initView on every id change, so clearing first makes a new seek bar
        // replace the old one instead of stacking another child.
        removeAllViews()
        // Inflated without a parent, so the layout's own root params are dropped and replaced
        // below; the layout root must be a CustomSeekBar or this cast throws ClassCastException.
        seekBar = LayoutInflater.from(context).inflate(R.layout.image_verify_view, null) as CustomSeekBar

        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER_VERTICAL
        seekBar.layoutParams = params
        seekBar.setOnSeekBarChangeListener(this)
        // The touch listener only consumes cancel events, as onTouch shows; drags still reach the
        // seek bar.
        seekBar.setOnTouchListener(this)
        addView(seekBar)
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // Reports the raw progress at release, whatever the id; releasing at 86 delivers 86.
        finishListener?.onVerified(seekBar.progress)
    }

    fun setVerifyFinishListener(finishListener: OnVerifyFinishListener?) {
        this.finishListener = finishListener
    }

    private fun setFinishProgress(finishProgress: Int) {

    }

    /**
     * Rebuilds the seek bar first, so the previous thumb and progress are discarded and both
     * listeners are registered again on the new view.
     */
    fun setImageID(id: String) {
        initView(context)
        // Ids CAPTCHA00001 to 00005 use move_block and image_verify_bg drawables with the same
        // number; ids 00006 to 00020 use verify_key and verify_code_bg numbered five lower, so
        // CAPTCHA00009 maps to verify_key4 and verify_code_bg_4.
        when (id) {
            "CAPTCHA00001" -> {
                setFinishProgress(85)
                seekBar.thumb = resources.getDrawable(R.drawable.move_block1)
                setBackgroundResource(R.drawable.image_verify_bg1)
            }

            "CAPTCHA00002" -> {
                setFinishProgress(85)
                seekBar.thumb = resources.getDrawable(R.drawable.move_block2)
                setBackgroundResource(R.drawable.image_verify_bg2)
            }

            "CAPTCHA00003" -> {
                setFinishProgress(85)
                seekBar.thumb = resources.getDrawable(R.drawable.move_block3)
                setBackgroundResource(R.drawable.image_verify_bg3)
            }

            "CAPTCHA00004" -> {
                setFinishProgress(87)
                seekBar.thumb = resources.getDrawable(R.drawable.move_block4)
                setBackgroundResource(R.drawable.image_verify_bg4)
            }

            "CAPTCHA00005" -> {
                setFinishProgress(85)
                seekBar.thumb = resources.getDrawable(R.drawable.move_block5)
                setBackgroundResource(R.drawable.image_verify_bg5)
            }

            "CAPTCHA00006" -> {
                setFinishProgress(85)
                seekBar.thumb = resources.getDrawable(R.drawable.verify_key1)
                setBackgroundResource(R.drawable.verify_code_bg_1)
            }

            "CAPTCHA00007" -> {
                setFinishProgress(85)
                seekBar.thumb = resources.getDrawable(R.drawable.verify_key2)
                setBackgroundResource(R.drawable.verify_code_bg_2)
            }

            "CAPTCHA00008" -> {
                setFinishProgress(85)
                seekBar.thumb = resources.getDrawable(R.drawable.verify_key3)
                setBackgroundResource(R.drawable.verify_code_bg_3)
            }

            "CAPTCHA00009" -> {
                setFinishProgress(86)
                seekBar.thumb = resources.getDrawable(R.drawable.verify_key4)
                setBackgroundResource(R.drawable.verify_code_bg_4)
            }

            "CAPTCHA00010" -> {
                setFinishProgress(86)
                seekBar.thumb = resources.getDrawable(R.drawable.verify_key5)
                setBackgroundResource(R.drawable.verify_code_bg_5)
            }

            "CAPTCHA00011" -> {
                setFinishProgress(86)
                seekBar.thumb = resources.getDrawable(R.drawable.verify_key6)
                setBackgroundResource(R.drawable.verify_code_bg_6)
            }

            "CAPTCHA00012" -> {
                setFinishProgress(86)
                seekBar.thumb = resources.getDrawable(R.drawable.verify_key7)
                setBackgroundResource(R.drawable.verify_code_bg_7)
            }

            "CAPTCHA00013" -> {
                setFinishProgress(86)
                seekBar.thumb = resources.getDrawable(R.drawable.verify_key8)
                setBackgroundResource(R.drawable.verify_code_bg_8)
            }

            "CAPTCHA00014" -> {
                setFinishProgress(86)
                seekBar.thumb = resources.getDrawable(R.drawable.verify_key9)
                setBackgroundResource(R.drawable.verify_code_bg_9)
            }

            "CAPTCHA00015" -> {
                setFinishProgress(86)
                seekBar.thumb = resources.getDrawable(R.drawable.verify_key10)
                setBackgroundResource(R.drawable.verify_code_bg_10)
            }

            "CAPTCHA00016" -> {
                setFinishProgress(86)
                seekBar.thumb = resources.getDrawable(R.drawable.verify_key11)
                setBackgroundResource(R.drawable.verify_code_bg_11)
            }

            "CAPTCHA00017" -> {
                setFinishProgress(86)
                seekBar.thumb = resources.getDrawable(R.drawable.verify_key12)
                setBackgroundResource(R.drawable.verify_code_bg_12)
            }

            "CAPTCHA00018" -> {
                setFinishProgress(87)
                seekBar.thumb = resources.getDrawable(R.drawable.verify_key13)
                setBackgroundResource(R.drawable.verify_code_bg_13)
            }

            "CAPTCHA00019" -> {
                setFinishProgress(87)
                seekBar.thumb = resources.getDrawable(R.drawable.verify_key14)
                setBackgroundResource(R.drawable.verify_code_bg_14)
            }

            "CAPTCHA00020" -> {
                setFinishProgress(87)
                seekBar.thumb = resources.getDrawable(R.drawable.verify_key15)
                setBackgroundResource(R.drawable.verify_code_bg_15)
            }

            else -> {
                // Any id not listed above gets the same drawables as CAPTCHA00020.
                setFinishProgress(87)
                seekBar.thumb = resources.getDrawable(R.drawable.verify_key15)
                setBackgroundResource(R.drawable.verify_code_bg_15)
            }
        }

        // Setting a thumb resets its offset to half the new drawable's width, so it is set back to
        // 0 after every thumb change to stop the thumb reaching past the track ends.
        seekBar.thumbOffset = 0
        // Set after the new thumb so that thumb appears at the starting position.
        seekBar.progress = defaultProgress
    }

    fun animateReset() {
        // Runs from the current progress to 10 over 300 ms, so a release at 86 slides back through
        // the values in between. Each step sets progress in code, which does not trigger
        // onStopTrackingTouch, so the listener is not notified again.
        val animator = ValueAnimator.ofInt(seekBar.progress, defaultProgress)
        animator.setDuration(300).start()
        animator.addUpdateListener {
            seekBar.progress = it.animatedValue as Int
        }
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Returning true only for ACTION_CANCEL keeps that event from the seek bar's own touch
        // handling; every other action returns false and is handled normally.
        return event.action == MotionEvent.ACTION_CANCEL
    }
}
