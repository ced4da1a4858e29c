/*
 * Dialog showing a spinner and a text; show(msg) replaces the text before showing, so one instance
 * can be reused, and tests read message to check what is shown.
 */
package com.sh.loadingdialog

import android.app.Dialog
import android.content.Context
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * A dialog with a spinner beside a message.
 */
class LoadingDialog(context: Context, msg: String) : Dialog(context) {

    val message = TextView(context).apply { text = msg }

    init {
        setContentView(LinearLayout(context).apply {
            addView(ProgressBar(context))
            addView(message)
        })
    }

    fun show(msg: String) {
        message.text = msg
        show()
    }
}
