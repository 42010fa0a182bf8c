package com.dalneno.guessprice.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

/**
 * Inflates its layout into mView; initView and initListener run when the dialog is created, after
 * the subclass has set its own fields.
 */
abstract class SurfaceDialog(context: Context, layoutId: Int) : Dialog(context) {

    /**
     * Inflated at construction with no parent, so layout parameters written on the layout's root
     * are not applied.
     */
    protected val mView: View = LayoutInflater.from(context).inflate(layoutId, null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view is set before initView, so subclasses may look up children of mView or
        // of the dialog there.
        setContentView(mView)
        initView()
        initListener()
    }

    abstract fun initView()

    abstract fun initListener()
}
