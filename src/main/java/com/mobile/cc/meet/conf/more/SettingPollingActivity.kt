/*
 * Lets the user choose a polling interval with radio buttons and sends it to the server through
 * MtAdapterTools when confirm is tapped. onCreate checks the button that matches
 * ConferenceState.pollingInterval, and the listener copies each new choice into the
 * pollingInterval field. startPolling shows the loading dialog and subscribes an Observable that
 * makes the request on an IO thread and delivers the ApiResult on the main thread. There the
 * observer shows a toast for the outcome and closes the dialog. Every subscription goes into
 * pollingDisposables, which onDestroy disposes so no result is delivered to the destroyed
 * activity.
 */
package com.mobile.cc.meet.conf.more

import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import android.widget.RadioGroup

import androidx.core.content.ContextCompat

import com.cc.baselibrary.activity.BaseActivity
import com.mobile.cc.meet.R
import com.mobile.cc.meet.util.MtAdapterTools
import com.mobile.widget.SystemTitle

import app.core.util.ToastUtil
import app.webview.LoadingDialog
import app.im.util.ApiResult
import conference.ui.ConferenceState

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Lets the user pick a 30, 60 or 90 second polling interval and posts it.
 * ConferenceState.pollingInterval changes only after an HTTP 200 reply.
 */
class SettingPollingActivity : BaseActivity() {
	
	/**
	 * Log tag, the runtime simple class name.
	 */
	private var className: String = this.javaClass.simpleName
	
	private lateinit var dialog: LoadingDialog
	
	private val pollingDisposables = CompositeDisposable()
	
	/**
	 * Read once when the activity is constructed; if the stored value is, say, 45, no button is
	 * checked and confirm posts 45 until the user picks one.
	 */
	private var pollingInterval: Int = ConferenceState.pollingInterval
	
	private lateinit var mMTAdapter: MtAdapterTools
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
		
		setContentView(R.layout.activity_polling)
		
		val systemTitle = findViewById<SystemTitle>(R.id.system_title)
		systemTitle.setTitleText(getString(R.string.autoPollTime))
		systemTitle.setRightButton(getString(R.string.confirm), { startPolling() })
		systemTitle.setRightButtonColor(
			ContextCompat.getColor(
				this, R.color.text_color_gray_666
			)
		)
		setDialog(LoadingDialog(this))
		getDialog().create()
		getDialog().setup()
		
		// Values other than 30, 60 or 90 leave the group unchecked.
		when (ConferenceState.pollingInterval) {
			30 -> {
				findViewById<RadioGroup>(R.id.pollingRadioGroup).check(R.id.rbLolling30s)
			}
			
			60 -> {
				findViewById<RadioGroup>(R.id.pollingRadioGroup).check(R.id.rbLolling60s)
			}
			
			90 -> {
				findViewById<RadioGroup>(R.id.pollingRadioGroup).check(R.id.rbLolling90s)
			}
		}
		
		mMTAdapter = MtAdapterTools.getInstance()
		
		// Only changes the local copy; nothing is sent until confirm.
		findViewById<RadioGroup>(R.id.pollingRadioGroup).setOnCheckedChangeListener { _, checkedId ->
			if (checkedId == R.id.rbLolling30s) {
				setPollingInterval(30)
			}
			else if (checkedId == R.id.rbLolling60s) {
				setPollingInterval(60)
			}
			else if (checkedId == R.id.rbLolling90s) {
				setPollingInterval(90)
			}
		}
		
	}
	
	fun getPollingInterval(): Int {
		return this.pollingInterval
	}
	
	fun setPollingInterval(int: Int) {
		this.pollingInterval = int
	}
	
	fun getDialog(): LoadingDialog {
		return this.dialog
	}
	
	fun setDialog(dialog: LoadingDialog) {
		this.dialog = dialog
	}
	
	fun startPolling() {
		getDialog().show()
		
		// Each tap of confirm adds another subscription and sends another request.
		subscribePolling(getPollingInterval()) // 启动订阅
	}
	
	fun subscribePolling(interval: Int) {
		
		// CompositeDisposable是用于管理被观察者和观察者之间订阅关系的容器
		// 在同一个管理员中（pollingDisposables），可以管理多个订阅关系
		// 当调用pollingDisposables的dispose()方法时，
		// 就会断开容器中所有的订阅关系，即观察者不再接收被观察者发送的事件
		// 通过这个容器，从而实现 通过1个操作，可以断开多个订阅关系
		pollingDisposables.add(
			createPollingRequest(interval) // 1. 创建被观察者
				.subscribeOn(Schedulers.io()) // 2. 将被观察者设置到子线程
				.observeOn(AndroidSchedulers.mainThread()) // 3. 将观察者设置到主线程
				.subscribeWith(createPollingObserver())
		)
		
	}
	
	fun createPollingRequest(interval: Int): Observable<ApiResult> {
		// defer postpones the blocking post until subscription, so it runs on the Schedulers.io
		// thread chosen in subscribePolling instead of the main thread that builds the Observable.
		return Observable.defer {
			val apiResult = mMTAdapter.postRoomsStatusPollingInterval(interval)
			Observable.just(apiResult)
		}
	}
	
	fun createPollingObserver(): DisposableObserver<ApiResult> {
		return object : DisposableObserver<ApiResult>() {
			
			override fun onNext(apiResult: ApiResult) {
				// Any other status, e.g. 500, leaves ConferenceState unchanged and shows the
				// failure toast.
				if (apiResult.httpCode == 200) {
					ToastUtil.getInstance(this@SettingPollingActivity)
						.showText(getString(R.string.pollingSuccess))
					
					// Reads the field when the reply arrives, so a radio change made while the
					// request is in flight is the value stored.
					ConferenceState.pollingInterval = getPollingInterval()
				}
				else {
					ToastUtil.getInstance(this@SettingPollingActivity)
						.showText(getString(R.string.pollingFaiure))
				}
				
			}
			
			/**
			 * Errors are only logged. The user gets no toast and ConferenceState.pollingInterval is unchanged.
			 */
			override fun onError(e: Throwable) {
				Log.e(className, "onError()", e)
				getDialog().dismiss()
			}
			
			/**
			 * Observable.just emits one result and then completes, so the dialog closes right
			 * after onNext has handled the reply.
			 */
			override fun onComplete() {
				getDialog().dismiss()
			}
		}
	}
	
	override fun onDestroy() {
		super.onDestroy()
		// After dispose, neither onNext nor the dismiss in onComplete runs for a request still
		// pending.
		pollingDisposables.dispose()
	}
	
}
