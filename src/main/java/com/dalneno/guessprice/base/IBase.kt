/*
 * Hooks BaseActivity calls on subclasses: bindView then initData at creation, plus getters for the
 * bridge, photo handler and state view, any of which may be null.
 */
package com.dalneno.guessprice.base

import android.os.Bundle
import com.dalneno.guessprice.auth.JavascriptBridge
import com.dalneno.guessprice.web.Communicate
import com.dalneno.guessprice.widget.SimpleMultiStateView

interface IBase {

    fun bindView(savedInstanceState: Bundle?)

    fun initData()

    fun getJavascriptBridge(): JavascriptBridge?

    fun getCommunicate(): Communicate?

    fun getSimpleMultiStateView(): SimpleMultiStateView?
}
