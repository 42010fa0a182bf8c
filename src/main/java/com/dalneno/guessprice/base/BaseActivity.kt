/*
 * Sets up a base screen's window flags and white background, then hands layout and data loading to
 * the subclass through the IBase hooks in a fixed order: bindView, state view setup, then
 * initData. Permission results for phone state, album and camera requests are routed to a tracker,
 * the photo picker or a SelectDialog. Activity results go to a login helper, to the payment bridge
 * that reports back to JavaScript, or to the photo handler the subclass supplies. The subclass's
 * multi-state view, if any, backs the loading, no-network, error and retry displays of BaseView.
 */
package com.dalneno.guessprice.base

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.provider.MediaStore
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.WindowManager
import android.widget.Toast
import com.dalneno.guessprice.R
import com.dalneno.guessprice.auth.JavascriptBridge
import com.dalneno.guessprice.auth.QQLoginHelper
import com.dalneno.guessprice.auth.WeiboLogin
import com.dalneno.guessprice.rx.ActivityTracker
import com.dalneno.guessprice.rx.UiUtils
import com.dalneno.guessprice.widget.SimpleMultiStateView
import com.dalneno.guessprice.widget.StateViewListeners
import com.dalneno.guessprice.widget.dialog.SelectDialog
import com.pingplusplus.android.Pingpp

abstract class BaseActivity:AppCompatActivity(),BaseContact.BaseView,IBase{

    /**
     * Stays null when getSimpleMultiStateView returns null, and every show method below then does
     * nothing.
     */
    private var mSimpleMultiStateView:SimpleMultiStateView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        UiUtils.initWindow(this)
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // The flags that let content extend past the screen bounds are added only when
        // UiUtils.isLayoutLimited returns false.
        if (!UiUtils.isLayoutLimited(this)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }

        window.decorView.setBackgroundColor(Color.WHITE)

        // bindView comes first, so getSimpleMultiStateView and initData are only called after the
        // subclass has bound its layout.
        bindView(savedInstanceState)
        initStateView()
        initData()
    }

    private fun initStateView() {
        mSimpleMultiStateView = getSimpleMultiStateView()

        // The four resource layouts are set before build(), and the reload listener goes on what
        // build returns; a null state view skips the whole chain.
        mSimpleMultiStateView
                ?.setEmptyResource(R.layout.view_empty)
                ?.setRetryResource(R.layout.view_retry)
                ?.setLoadingResource(R.layout.view_loading)
                ?.setNoNetResource(R.layout.view_nonet)
                ?.build()
                ?.setOnReLoadListener(object :StateViewListeners.OnReLoadListener{
                    // A tap on the retry or no-network view reloads through onRetry.
                    override fun onReload() {
                          onRetry()
                    }
                })

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Permissions are matched by index, so READ_PHONE_STATE is found wherever it sits in the
        // array, and only a granted result notifies ActivityTracker.
        if (requestCode == 1024) {
            for (i in permissions.indices) {
                if (permissions[i] == Manifest.permission.READ_PHONE_STATE) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        ActivityTracker.onPhoneStatePermissionGranted()
                    }
                }
            }
        } else if (requestCode == SelectDialog.REQUEST_ALBUM_PERMISSION) {//相册
            // Only the first result is checked, and an empty result array counts as denied.
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this@BaseActivity, "获取相册权限失败", Toast.LENGTH_SHORT).show()
            } else {
                //打开相册
                val intent = Intent(Intent.ACTION_PICK)
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                startActivityForResult(intent, SelectDialog.ALBUM_REQUEST_CODE)
            }
        } else if (requestCode == SelectDialog.REQUEST_CAMERA_PERMISSION) {
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this@BaseActivity, "获取相机权限失败", Toast.LENGTH_SHORT).show()
            } else {
                // After a camera grant a fresh SelectDialog is created and selectMode(0) is called
                // on it.
                SelectDialog(this@BaseActivity)
                        .selectMode(0)
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only one login helper gets the result, chosen by lastLoginType. Any other value reaches
        // neither, and the payment and photo checks below run either way.
        if(JavascriptBridge.lastLoginType == 0){
            QQLoginHelper.onActivityResult(requestCode, resultCode, data)
        }else if(JavascriptBridge.lastLoginType == 1){
            WeiboLogin.handleAuthResult(requestCode, resultCode, data)
        }

        // result stays "" unless resultCode is RESULT_OK, so any other result code matches no
        // branch below and nothing is sent to JavaScript.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            var result: String? = ""
            var errorMsg: String? = ""
            var extraMsg: String? = ""

            //支付回调
            val javascriptBridge = getJavascriptBridge()

            if (resultCode == RESULT_OK) {
                result = data?.extras!!.getString("pay_result") // 支付结果成功或失败
                errorMsg = data!!.extras!!.getString("error_msg") // 错误信息
                extraMsg = data.extras!!.getString("extra_msg") // 附加信息

                Log.e("WebActivity", "result=" + result + "  errorMsg=" + errorMsg
                        + "  extraMsg=" + extraMsg)
            }

            var param: String
            // Codes sent to JavaScript are 1 for success, -2 for cancel and -1 for fail; any other
            // string sends nothing. For example, result "cancel", errorMsg "x" and a null extraMsg
            // give {'errorMsg':'x','extraMsg':'null'} with -2.
            when (result) {
                "success" -> {
                    param = "{\'pay_result\':\'" + result + "\'}"
                    javascriptBridge?.sendResultToJs(1, param)
                }
                "cancel" -> {
                    param = "{\'errorMsg\':\'" + errorMsg + "\',\'extraMsg\':\'" + extraMsg + "\'}"
                    javascriptBridge?.sendResultToJs(-2, param)
                }
                "fail" -> {
                    param = "{\'errorMsg\':\'" + errorMsg + "\',\'extraMsg\':\'" + extraMsg + "\'}"
                    javascriptBridge?.sendResultToJs(-1, param)
                }
            }
        }

        // Album and camera results both go to the subclass's Communicate, passed with resultCode
        // before requestCode.
        if (requestCode == SelectDialog.ALBUM_REQUEST_CODE || requestCode == SelectDialog.CAMERA_REQUEST_CODE) {
            val communicate = getCommunicate()
            communicate?.handleResult(resultCode,requestCode,data)
        }
    }

    /**
     * Unless a subclass overrides it, a tap on reload only shows the retry view again.
     */
    override fun onRetry() {
        mSimpleMultiStateView?.showRetryView()
    }


    override fun showError() {
        mSimpleMultiStateView?.showErrorView()
    }

    override fun showLoading() {
        mSimpleMultiStateView?.showLoadingView()
    }

    override fun showNoNet() {
        mSimpleMultiStateView?.showNoNetView()
    }


    /**
     * The state view is left as it is on success.
     */
    override fun showSuccess() {

    }

}
