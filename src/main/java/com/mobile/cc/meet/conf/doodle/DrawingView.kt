/*
 * Captures pen and eraser touches on a whiteboard view, draws pen strokes locally and sends each
 * finished stroke or erase as an encoded message through the presenter. Touch coordinates are
 * scaled to a 1920 by 1080 grid before being packed into Offset points. A Layer builder collects
 * style, paint type and points from finger-down to finger-up, and is then serialised,
 * Base64-encoded and passed to ConferencePresenter.sendMessage. Local strokes wait in a queue that
 * onDraw replays on every frame. The parent must be a ConstraintLayout holding the cbRubber
 * CheckBox that picks the mode.
 */
package com.mobile.cc.meet.conf.doodle

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.Base64
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import app.core.util.RxBus
import app.im.util.getGroupInfo
import app.meet.pathview.CustomPath
import app.meet.pathview.PathUtils
import app.messages.Envelope
import app.messages.Layer
import app.messages.Margins
import app.messages.Offset

import com.mobile.cc.meet.R
import com.mobile.cc.meet.conf.ConferencePresenter

import net263.annotation.Annotation.PaintType

import owt.base.ActionCallback
import owt.base.OwtError

import java.util.Random
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.LinkedBlockingQueue

class DrawingView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * Stroke in progress; the same object sits inside the CustomPath in paths, so lineTo calls
     * show up on the next draw.
     */
    private var path: Path = Path()

    private lateinit var drawPaint: Paint
    /**
     * The blocking queue lets the Timer thread in scheduleRedraw poll it while the UI thread
     * iterates it in onDraw.
     */
    private var paths = LinkedBlockingQueue<CustomPath>()
    /**
     * Scaled points of the current pen stroke, emptied on every finger-up.
     */
    private var points = ArrayList<Offset>()
    /**
     * A null context throws here, at construction.
     */
    var mColor = ContextCompat.getColor(context!!, R.color.penColorRed)
    lateinit var mPresenter: ConferencePresenter
    /**
     * Created on finger-down and reset to null after sending, so the ?. calls make a move or up
     * without a prior down skip the builder.
     */
    private var messageBuilder: Layer.Builder? = null
    val logTag: String = javaClass.simpleName
    /**
     * Accumulates points across one eraser gesture and is emptied after it is sent.
     */
    private val erasedPoints = mutableListOf<Offset>()

    init {
        initPaint()
    }

    fun setPenColor(color: Int) {
        mColor = color
    }

    /**
     * 延时重绘
     */
    fun scheduleRedraw(msgId: Int) {
        // One second later, removes the oldest queued stroke if there is one and redraws; the
        // Timer cancels itself inside its task, so it runs once.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                timer.cancel()
                val path = paths.poll()
                if (path != null) {
                    path.msgId
                    postInvalidate()
                }
            }
        }, 1000)
    }


    /**
     * Drops strokes only on this view; sendClear is what sends a clear message.
     */
    fun clearDrawing(){
        paths.clear()
        postInvalidate()
    }
    /**
     * Every queued stroke is drawn with the one shared paint, recoloured per stroke.
     */
    override fun onDraw(canvas: Canvas) {
        for (customPath in paths) {
            drawCustomPath(canvas, customPath)
        }
    }

    private fun drawCustomPath(canvas: Canvas, customPath: CustomPath) {
        drawPaint.color = customPath.color
        val path = customPath.path
        canvas.drawPath(path, drawPaint)
    }

    // Utility functions to get view dimensions
    private fun getViewWidth(): Int {
        return width
    }

    private fun getViewHeight(): Int {
        return height
    }

    // Utility functions to calculate resolution ratios
    fun getWidthRatio(): Float {
        // On a 960 px wide view the ratio is 2, so a touch at x 100 is sent as 200.
        return 1920f / getViewWidth()
    }

    fun getHeightRatio(): Float {
        // On a 540 px tall view the ratio is 2, so a touch at y 50 is sent as 100.
        return 1080f / getViewHeight()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The checkbox is read on each event, so its state at that moment decides which handler
        // runs.
        val cbRubber = (this.parent as ConstraintLayout).findViewById<CheckBox>(R.id.cbRubber)
        return if (cbRubber.isChecked) {
            handleEraserTouch(event)
        } else {
            handlePenTouch(event)
        }
    }

    fun sendClear(){
        // The clear message carries only the pClear paint type, with no style or points.
        messageBuilder = Layer.newBuilder()
        messageBuilder?.setPaintType(PaintType.pClear)

        sendMessage(messageBuilder?.build())
    }


    private fun handleEraserTouch(event: MotionEvent?): Boolean {
        val x = event!!.x
        val y = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                messageBuilder = Layer.newBuilder()
                messageBuilder?.setPaintType(PaintType.pEraser)

                // Each event adds 25 points around the touch.
                val points = getPointsAround(x, y)
                erasedPoints.addAll(points)
            }
            MotionEvent.ACTION_MOVE -> {
                // 在移动过程中收集经过的点
                val nearbyPoints = getPointsAround(x, y)
                erasedPoints.addAll(nearbyPoints)
            }
            MotionEvent.ACTION_UP -> {
                // 在松手时收集最终的点
                val nearbyPoints = getPointsAround(x, y)
                erasedPoints.addAll(nearbyPoints)

                // 发送收集到的所有点
                for (point in erasedPoints) {
                    messageBuilder?.addItems(point)
                }
                // An eraser gesture is sent as one message at finger-up.
                sendMessage(messageBuilder?.build())
                Log.e(logTag,"发送的总点数是:${erasedPoints.size}")
                erasedPoints.clear()
                messageBuilder = null
            }
        }
        return true
    }

    private fun getPointsAround(x: Float, y: Float): List<Offset> {
        // 将底层坐标转换为上层坐标
        val centerPointX = (x * getWidthRatio()).toInt()
        val centerPointY = (y * getHeightRatio()).toInt()
        return expandPoints(centerPointX,centerPointY,2)
    }

    /**
     * 扩充点
     */
    fun expandPoints(pointX:Int,pointY:Int,edge:Int):List<Offset>{
        // Builds a (2*edge+1)-square grid spaced 5 apart, x in the outer loop. With centre (100,
        // 100) and edge 2 it gives 25 points from (90, 90) to (110, 110).
        val pointList = ArrayList<Offset>()
        for (i in -edge..edge step 1) {
            for (j in -edge..edge step 1) {
                val anchorPointX = pointX + (i * 5)
                val anchorPointY = pointY + (j * 5)
                val aPoint = Offset
                    .newBuilder()
                aPoint.setX(anchorPointX)
                aPoint.setY(anchorPointY)
                val lite = aPoint.build()
                pointList.add(lite)
            }
        }
        return pointList
    }



    private fun handlePenTouch(event: MotionEvent?): Boolean {
        val x = event!!.x
        val y = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A new PathUtils is posted on RxBus at the start of every stroke.
                RxBus.getInstance().post(PathUtils())

                messageBuilder = Layer.newBuilder()
                path = Path()
                // The id, from 0 to 65534, is shared by the local CustomPath and the message
                // style.
                val random = Random().nextInt(65535)
                val customPath = CustomPath(path, mColor, random)
                paths.add(customPath)
                path.moveTo(x, y)
                postInvalidate()
                val style = Envelope.newBuilder()
                style.setFirst(random)
                style.setSecond(3)
                val aColor = Margins.newBuilder()
                // Channels go into Margins fields, so colour 0xFF112233 gives right 0x11, bottom
                // 0x22, left 0x33 and top 0xFF.
                aColor.setRight(getRed(mColor))
                aColor.setBottom(getGreen(mColor))
                aColor.setLeft(getBlue(mColor))
                aColor.setTop(getAlpha(mColor))
                style.setNested(aColor.build())
                messageBuilder?.setStyle(style.build())
                messageBuilder?.setPaintType(PaintType.pPoint)

                val aPoint = Offset.newBuilder()
                // The first point is recorded on finger-down, so even a tap sends at least two
                // points.
                val anchorPointX = x * getWidthRatio()
                val anchorPointY = y * getHeightRatio()
                aPoint.setX(anchorPointX.toInt())
                aPoint.setY(anchorPointY.toInt())
                points.add(aPoint.build())
            }
            MotionEvent.ACTION_MOVE -> {
                // Local drawing uses raw view coordinates; only the sent points are scaled.
                path.lineTo(x, y)

                val aPoint = Offset
                    .newBuilder()

                val anchorPointX = x * getWidthRatio()
                val anchorPointY = y * getHeightRatio()
                aPoint.setX(anchorPointX.toInt())
                aPoint.setY(anchorPointY.toInt())
                points.add(aPoint.build())

                postInvalidate()
            }
            MotionEvent.ACTION_UP -> {
                postInvalidate()
                // The stroke is sent only when the room status is non-zero; the point list is
                // always cleared.
                if (getGroupInfo().solveToBaseInfo.status != 0){
                    val aPoint = Offset
                        .newBuilder()

                    aPoint.setX((x * getWidthRatio()).toInt())
                    aPoint.setY((y * getHeightRatio()).toInt())
                    points.add(aPoint.build())

                    // The message holds every point from finger-down to finger-up.
                    messageBuilder?.addAllItems(points)
                    sendMessage(messageBuilder?.build())
                    messageBuilder = null

                }
                // Cleared even when nothing was sent, so the next stroke starts empty.
                points.clear()
            }
        }
        return true
    }

    private fun sendMessage(manager: Layer?) {
        val byteArray = manager?.toByteArray()
        // NO_WRAP keeps the encoded string free of line breaks.
        val messageString = Base64.encodeToString(byteArray, Base64.NO_WRAP)

        // Both outcomes are only logged, and a failed send is not retried.
        mPresenter.sendMessage(messageString, object : ActionCallback<Void> {
            override fun onSuccess(result: Void?) {
                Log.e(logTag, "result:$result.toString()")
            }

            override fun onFailure(error: OwtError?) {
                Log.e(logTag, "error:$error.toString()")
            }
        })
    }

    /**
     * A 3 px stroke with round joins and caps; drawCustomPath overwrites the black colour for each
     * stroke.
     */
    private fun initPaint() {
        drawPaint = Paint()
        drawPaint.color = Color.BLACK
        drawPaint.isAntiAlias = true
        drawPaint.strokeWidth = 3f
        drawPaint.style = Paint.Style.STROKE
        drawPaint.strokeJoin = Paint.Join.ROUND
        drawPaint.strokeCap = Paint.Cap.ROUND
    }

    fun getRed(color: Int): Int {
        // For 0xFF112233, masking gives 0x110000 and the shift gives 0x11.
        return (color and 0x00ff0000) shr 16
    }

    fun getGreen(color: Int): Int {
        return (color and 0x0000ff00) shr 8
    }

    fun getBlue(color: Int): Int {
        return color and 0x000000ff
    }

    fun getAlpha(color: Int): Int {
        // The unsigned shift returns alpha 0xFF as 255, not as a negative number.
        return color ushr 24
    }

}
