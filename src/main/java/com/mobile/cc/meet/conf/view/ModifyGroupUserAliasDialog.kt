/*
 * Shows an alias-editing dialog: the Builder stores a starting alias and a confirm callback on the
 * instance, and onCreate reads them when wiring the layout. The field is pre-filled from alias, a
 * watcher shows or hides the clear icon by whether the text is empty, and the positive button
 * passes the dialog and the current text to onConfirm without dismissing.
 */
package com.mobile.cc.meet.conf.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog

import com.mobile.cc.meet.R

import app.core.util.setGone
import app.core.util.setVisible

class ModifyGroupUserAliasDialog(context: Context) : AppCompatDialog(context, R.style.DialogStyle) {

    /**
     * Receives the dialog and the field text as typed, untrimmed and possibly empty.
     */
    var onConfirm: ((Dialog, String) -> Unit)? = null
    /**
     * Read only once, in onCreate, so it must be set before the dialog is first shown to appear in
     * the field.
     */
    var alias: String? = null

    class Builder(context: Context) {

        private val dialog = ModifyGroupUserAliasDialog(context)

        fun setOnConfirm(onConfirm: (Dialog, String) -> Unit): Builder {
            dialog.onConfirm = onConfirm
            return this
        }

        fun build(): AppCompatDialog {
            return dialog
        }

        fun setAlias(alias: String): Builder {
            dialog.alias = alias
            return this
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_modify_group_user_alias)

        window?.decorView?.setPadding(0, 0, 0,0)


        // background transparent
        window?.setBackgroundDrawableResource(android.R.color.transparent)


        findViewById<TextView>(R.id.negativeButton)!!.setOnClickListener {
            dismiss()
        }

        // The dialog stays open after this; the callback has to dismiss it if needed.
        findViewById<TextView>(R.id.positiveButton)!!.setOnClickListener {
            onConfirm?.invoke(
                this,
                findViewById<EditText>(R.id.etAlias)!!.text.toString()
            )
        }



        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The clear button is hidden only while the text is empty
                if (s != null && s.isEmpty()) {
                    findViewById<ImageView>(R.id.ivClear)!!.setGone()
                } else {
                    findViewById<ImageView>(R.id.ivClear)!!.setVisible()
                }

            }

        }

        // The watcher is attached before the field is filled, so the setText below fires it and
        // sets the clear icon's starting visibility from the alias.
        findViewById<EditText>(R.id.etAlias)!!.addTextChangedListener(watcher)

        findViewById<EditText>(R.id.etAlias)!!.setText(alias)

        findViewById<ImageView>(R.id.ivClear)!!.setOnClickListener {
            findViewById<EditText>(R.id.etAlias)!!.setText("")
        }
    }

}
