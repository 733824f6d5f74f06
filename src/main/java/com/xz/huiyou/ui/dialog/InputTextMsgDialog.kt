/*
 * A dialog with a text field and a send button that reports to an optional listener. Its window
 * sits at the bottom at full width and asks for the soft keyboard to show. The listener can be set
 * at any time, since each send and dismiss reads it when it happens.
 */
package com.xz.huiyou.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.xz.huiyou.R

/**
 * A text input with a send button at the bottom of the screen. Send hands over the trimmed text,
 * clears the input and closes; the listener hears every close.
 */
class InputTextMsgDialog(context: Context, theme: Int) : AppCompatDialog(context, theme) {

    interface OnTextSendListener {
        fun onTextSend(msg: String)

        fun dismiss()
    }

    private var mOnTextSendListener: OnTextSendListener? = null

    fun setmOnTextSendListener(onTextSendListener: OnTextSendListener) {
        mOnTextSendListener = onTextSendListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_input_text_msg)
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
        // The !! makes a layout without these ids fail here, when the dialog is created.
        val inputEt = findViewById<EditText>(R.id.dialogInputEt)!!
        findViewById<TextView>(R.id.dialogSendTv)!!.setOnClickListener {
            val msg = inputEt.text.toString().trim()
            // Blank or whitespace-only text is ignored and the dialog stays open.
            if (msg.isEmpty()) return@setOnClickListener
            mOnTextSendListener?.onTextSend(msg)
            inputEt.setText("")
            // dismiss() fires the dismiss listener set below, so every send is followed by the
            // listener's dismiss call.
            dismiss()
        }
        setOnDismissListener { mOnTextSendListener?.dismiss() }
    }
}
