/*
 * Shows a bottom-placed menu whose rows are filled from the given string array, up to four of
 * them. Each filled row gets its array entry as text and a click handler that forwards the clicked
 * view to the shared listener and then dismisses. The listener therefore tells rows apart by the
 * view it receives. The surrounding layout and the cancel button only dismiss.
 */
package com.mitara.pro_constellation.cadialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.mitara.pro_constellation.R

//菜单选项dialog 传入string list集合
class DialogMenuOptionCa(context: Context, var list: Array<String>?, var listener: View.OnClickListener?) : CaBaseDialog(context, R.style.MyNewAlertDialog) {

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.ca_dialog_menu, null))
        // j is the entry's position in the array; indexes from 4 on match no branch and are left
        // out.
        var j = 0
        // A null list skips the loop, so no row gets text or a handler and only the two dismiss
        // paths below respond.
        list?.forEach {
            when (j) {
                // The first row is only given text and a handler, while rows two to four are also
                // switched to VISIBLE together with their divider line.
                0 -> {
                    findViewById<TextView>(R.id.tv_menu1).text = it
                    findViewById<TextView>(R.id.tv_menu1).setOnClickListener { v ->
                        listener?.onClick(v)
                        dismiss()
                    }
                }
                1 -> {
                    findViewById<View>(R.id.line2).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_menu2).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_menu2).text = it
                    findViewById<TextView>(R.id.tv_menu2).setOnClickListener { v ->
                        listener?.onClick(v)
                        dismiss()
                    }
                }
                2 -> {
                    findViewById<View>(R.id.line3).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_menu3).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_menu3).text = it
                    findViewById<TextView>(R.id.tv_menu3).setOnClickListener { v ->
                        listener?.onClick(v)
                        dismiss()
                    }
                }
                3 -> {
                    findViewById<View>(R.id.line4).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_menu4).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_menu4).text = it
                    findViewById<TextView>(R.id.tv_menu4).setOnClickListener { v ->
                        listener?.onClick(v)
                        dismiss()
                    }
                }
            }
            j++
        }
        findViewById<LinearLayout>(R.id.layout_view).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        initWindowBottom()
    }
}
