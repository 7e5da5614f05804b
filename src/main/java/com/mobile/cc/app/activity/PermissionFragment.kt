/*
 * Shows the policy dialog. The disagree button closes the app and the agree button hands control
 * back to the hosting LaunchActivity. A RecyclerView lists entries from PermissionAdapter, and a
 * shadow view is shown while more of the list lies below. The policy and terms phrases inside the
 * details text become blue tappable links that open WebviewActivity with a title and URL.
 */
package com.mobile.cc.app.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.core.util.setGone
import app.core.util.setVisible
import com.cc.baselibrary.view.PermissionAdapter
import com.mobile.cc.activity.WebviewActivity
import com.mobile.cc.app.R
import com.mobile.cc.meet.util.IMServiceTools

class PermissionFragment: Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_policy, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 不同意
        view.findViewById<View>(R.id.btnDoNotAgree).setOnClickListener { exitApp(this, it) }
        // 同意
        view.findViewById<View>(R.id.btnAgree).setOnClickListener { onAgree(this, it) }
        //权限
        view.findViewById<RecyclerView>(R.id.recycler_view).also {
            it.adapter = PermissionAdapter()
            val viewShadow = view.findViewById<View>(R.id.view_shadow)
            it.addOnScrollListener(object: RecyclerView.OnScrollListener(){
                // Runs on every scroll, so the shadow's state before the first scroll comes from
                // the layout.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Direction 1 means downward: at the bottom the shadow is gone, otherwise it
                    // is visible.
                    if(!recyclerView.canScrollVertically(1)){
                        viewShadow.setGone()
                    }else{
                        viewShadow.setVisible()
                    }
                }
            })
        }

        view.findViewById<TextView>(R.id.tv_msg).also { msg ->
            val strPolicy = resources.getString(R.string.policy)
            val strTerms = resources.getString(R.string.terms)
            val strText = resources.getString(R.string.policyAndTermsDetails)
            // Both phrases must occur inside the details text, because a -1 index would give
            // setSpan an invalid range. Only the first occurrence of each phrase is linked.
            var i1 = strText.indexOf(strPolicy)
            var i2 = strText.indexOf(strTerms)
            val simple = SpannableStringBuilder(strText)
            // Two span instances are needed because setting the same span object again moves it
            // instead of adding a second range.
            val colorSpan1 = ForegroundColorSpan(Color.parseColor("#2081EB"))
            val colorSpan2 = ForegroundColorSpan(Color.parseColor("#2081EB"))
            simple.setSpan(colorSpan1, i1, i1 + strPolicy.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            simple.setSpan(colorSpan2, i2, i2 + strTerms.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val clickSpan1 = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // The extras tell WebviewActivity to show a toolbar with the policy title and
                    // to load the policy URL from IMServiceTools.
                    val intent = Intent()
                    intent.setClass(context!!, WebviewActivity::class.java)
                    intent.putExtra("HAS_TOOLS_BAR", true)
                    intent.putExtra("TOOlS_BAR_TITLE", getString(R.string.cloudViewPolicy))
                    intent.putExtra("URL", IMServiceTools.getInstance().policyUrl)
                    startActivity(intent)
                }

                // Left empty so the default link look (underline and link colour) is not applied,
                // and the colour comes from the foreground span alone.
                override fun updateDrawState(ds: TextPaint) {
                }
            }
            val clickSpan2 = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent = Intent()
                    intent.setClass(context!!, WebviewActivity::class.java)
                    intent.putExtra("HAS_TOOLS_BAR", true)
                    intent.putExtra("TOOlS_BAR_TITLE", getString(R.string.cloudViewTerms))
                    intent.putExtra("URL", IMServiceTools.getInstance().termUrl)
                    startActivity(intent)
                }

                override fun updateDrawState(ds: TextPaint) {

                }
            }
            simple.setSpan(clickSpan1, i1, i1 + strPolicy.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            simple.setSpan(clickSpan2, i2, i2 + strTerms.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            msg.text = simple
            // Without this movement method, taps never reach the ClickableSpan handlers.
            msg.movementMethod = LinkMovementMethod.getInstance()
        }


    }

    /**
     * Finishes the activity, then System.exit(0) ends the whole process.
     */
    private fun exitApp(fragment: PermissionFragment, view: View){
        fragment.activity?.finish()
        System.exit(0)
    }

    /**
     * Assumes the host is LaunchActivity, since the cast throws for any other activity. The launch
     * is scheduled with 0 before the agreement is recorded.
     */
    private fun onAgree(fragment: PermissionFragment, view: View){
        (fragment.activity as LaunchActivity).scheduleLaunch(0)
        (fragment.activity as LaunchActivity).markPolicyAgreed()
    }
}
