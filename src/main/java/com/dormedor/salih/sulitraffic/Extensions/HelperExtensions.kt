/*
 * Groups two stateless helpers, one for the window's status bar and one for a yes/no dialog, each
 * taking the Context it needs as a parameter.
 */
package com.dormedor.salih.sulitraffic.Extensions

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.view.View
import android.view.Window

import androidx.core.content.ContextCompat

import com.dormedor.salih.sulitraffic.R

object HelperExtensions {

    /**
     * On API 21 and up, lets content lay out behind the status bar with stable insets and paints
     * the bar with transparent_bg_color; on older versions it does nothing.
     */
    fun hideStatusBar(window: Window, context :Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = ContextCompat.getColor(context, R.color.transparent_bg_color)
        }
    }

    /**
     * isPositive gets true for the positive button and false for the negative one; closing the
     * dialog by back press or an outside tap calls it with neither.
     */
    fun showAlertDialog(context: Context,positiveText:String,negativeText:String,setTitle:String,setMessage:String,isPositive: (Boolean) -> Unit){
        val builder = AlertDialog.Builder(context)
        builder.setTitle(setTitle)
        builder.setMessage(setMessage)
        builder.setPositiveButton(positiveText,object:DialogInterface.OnClickListener{
            override fun onClick(dialog: DialogInterface?, which: Int) {
                isPositive(true)
            }
        })
        builder.setNegativeButton(negativeText,object:DialogInterface.OnClickListener{
            override fun onClick(dialog: DialogInterface?, which: Int) {
                isPositive(false)
            }
        })
        builder.create().show()
    }
}
