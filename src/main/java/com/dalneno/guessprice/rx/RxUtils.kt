/*
 * Kotlin extensions that run an Observable's work on the io pool with results delivered on the
 * Android main thread, and that start an Activity by its type.
 */
package com.dalneno.guessprice.rx

import android.app.Activity
import android.content.Intent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

fun <T> Observable<T>.applySchedulers(): Observable<T> {
    return this.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}

/**
 * Reified T lets T::class.java build an explicit Intent without a Class argument.
 */
inline fun <reified T : Activity> Activity.newIntent() {
    startActivity(Intent(this, T::class.java))
}
