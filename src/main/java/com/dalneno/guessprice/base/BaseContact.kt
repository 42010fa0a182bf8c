/*
 * Declares the loading, error and retry callbacks views implement, plus a presenter marker.
 */
package com.dalneno.guessprice.base

interface BaseContact {
    interface BaseView {
        fun showLoading()

        fun showNoNet()

        fun onRetry()

        fun showSuccess()

        fun showError()
    }

    interface BasePresenter
}
