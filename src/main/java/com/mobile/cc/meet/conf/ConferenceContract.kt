/*
 * Declares an abstract conference activity base whose companion holds one Boolean LiveData,
 * mCurrentIsHost, shared by all subclasses, created lazily and starting with no value.
 */
package com.mobile.cc.meet.conf

import androidx.lifecycle.MutableLiveData
import com.cc.baselibrary.activity.BaseActivity
import conference.ui.ShareConfView

class  ConferenceContract {

     abstract class VideoConfView : BaseActivity() , ShareConfView {


          companion object{
               val mCurrentIsHost: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
          }
    }
}
