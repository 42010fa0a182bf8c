/*
 * Shows a dialog pinned to the bottom of the screen with two buttons, one to take a photo with the
 * camera and one to pick an image from the gallery, both for a result in the hosting Activity.
 * Each button first checks a runtime permission; if it is missing, the button only requests it
 * with the matching REQUEST_*_PERMISSION code, and otherwise it calls selectMode. Results come
 * back to the Activity under the companion's request codes. The camera path is kept in the shared
 * filePath so the Activity can read it once the camera returns. The context passed in must be an
 * Activity, because it is cast to one.
 */
package com.dalneno.guessprice.widget.dialog

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import com.dalneno.guessprice.R
import com.dalneno.guessprice.rx.CacheUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class SelectDialog(context: Context) : SurfaceDialog(context, R.layout.photo_selector_layout) {

    /**
     * Holds the constructor context, which is later cast to Activity to request permissions and
     * start activities for a result.
     */
    private var mContext: Context? = null
    private var mCamera: Button? = null
    private var mAlbum: Button? = null

    init {
        mContext = context
        mCamera = mView.findViewById(R.id.camera) as Button
        mAlbum = mView.findViewById(R.id.album) as Button
    }

    override fun initView() {
        val params = mView.layoutParams
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        mView.layoutParams = params

        val window = window
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.select_animation)
        val lp = window.attributes
        // With BOTTOM gravity, y moves the window 20 pixels up from the bottom edge.
        lp.y = 20
        window.attributes = lp
    }

    override fun initListener() {
        mCamera?.setOnClickListener {
            if (ContextCompat.checkSelfPermission(mContext!!, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // The click only asks for the permission, so the camera opens on a later tap once
                // it is granted.
                ActivityCompat.requestPermissions(mContext as Activity, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA_PERMISSION)
            } else {
                selectMode(0)
            }
        }

        mAlbum?.setOnClickListener {
            if (ContextCompat.checkSelfPermission(mContext!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mContext as Activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_ALBUM_PERMISSION)
            } else {
                selectMode(1)
            }
        }
    }

    /**
     * A flag of 0 opens the camera and 1 opens the gallery; any other value does nothing.
     */
    fun selectMode(flag: Int) {
        when (flag) {
            0 -> {
                val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val date = format.format(Date(System.currentTimeMillis()))
                // One name per second, of the form yyyy-MM-dd HH:mm:ss.png, so two shots in the
                // same second share a path.
                filePath = CacheUtils.getCacheDir().toString() + "/" + date + ".png"
                Log.e("CustomChromeClient", "filePath = " + filePath)

                val mImageCaptureUri: Uri
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val values = ContentValues(1)
                    values.put(MediaStore.Images.Media.DATA, File(filePath).absolutePath)
                    mImageCaptureUri = mContext!!.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                } else {
                    mImageCaptureUri = Uri.fromFile(File(filePath))
                }

                Log.e("CustomChromeClient", "mImageCaptureUri = " + mImageCaptureUri)

                // The camera app writes the full image to this Uri instead of returning a
                // thumbnail.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri)

                (mContext as Activity).startActivityForResult(intent, CAMERA_REQUEST_CODE)
            }

            1 -> {
                // The picked image's Uri comes back in the result Intent under ALBUM_REQUEST_CODE.
                val intent = Intent(Intent.ACTION_PICK)
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                (mContext as Activity).startActivityForResult(intent, ALBUM_REQUEST_CODE)
            }
        }
    }

    companion object {
        const val REQUEST_ALBUM_PERMISSION = 1025
        const val REQUEST_CAMERA_PERMISSION = 1026
        const val CAMERA_REQUEST_CODE = 128
        const val ALBUM_REQUEST_CODE = 129
        /**
         * This is static and overwritten on each camera launch, so it holds the path for the
         * latest capture across all dialog instances.
         */
        var filePath = ""
    }
}
