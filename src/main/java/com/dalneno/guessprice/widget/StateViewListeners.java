/*
 * Holds the reload callback that SimpleMultiStateView calls when its retry or no-network view is
 * tapped.
 */
package com.dalneno.guessprice.widget;

/**
 * SimpleMultiStateView的回调
 */
public class StateViewListeners {

    public interface OnReLoadListener {
        void onReload();
    }
}
