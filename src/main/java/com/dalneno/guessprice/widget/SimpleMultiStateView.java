/*
 * FrameLayout whose own children are the content, with optional loading, retry, no-network and
 * empty views added on top. The layout setters must be called before build, which inflates each
 * given layout as a hidden child. The show methods then make one state view visible over the
 * content, or showContent hides all states and shows the content.
 */
package com.dalneno.guessprice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Arrays;
import java.util.List;

/**
 * 多状态布局：子view为内容，加载中、无网络、重试等状态view盖在内容之上
 */
public class SimpleMultiStateView extends FrameLayout {
    private int emptyResource;
    private int retryResource;
    private int loadingResource;
    private int noNetResource;
    private View emptyView;
    private View retryView;
    private View loadingView;
    private View noNetView;
    private StateViewListeners.OnReLoadListener reLoadListener;

    public SimpleMultiStateView(Context context) {
        super(context);
    }

    public SimpleMultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleMultiStateView setEmptyResource(int emptyResource) {
        this.emptyResource = emptyResource;
        return this;
    }

    public SimpleMultiStateView setRetryResource(int retryResource) {
        this.retryResource = retryResource;
        return this;
    }

    public SimpleMultiStateView setLoadingResource(int loadingResource) {
        this.loadingResource = loadingResource;
        return this;
    }

    public SimpleMultiStateView setNoNetResource(int noNetResource) {
        this.noNetResource = noNetResource;
        return this;
    }

    /**
     * Meant to run once: each call inflates and adds a new set of state views, and the fields
     * track only the newest set.
     */
    public SimpleMultiStateView build() {
        emptyView = inflateState(emptyResource);
        retryView = inflateState(retryResource);
        loadingView = inflateState(loadingResource);
        noNetView = inflateState(noNetResource);
        // The listener is looked up at click time, so setOnReLoadListener may be called before or
        // after build.
        OnClickListener reload = v -> {
            if (reLoadListener != null) {
                reLoadListener.onReload();
            }
        };
        if (retryView != null) {
            retryView.setOnClickListener(reload);
        }
        if (noNetView != null) {
            noNetView.setOnClickListener(reload);
        }
        return this;
    }

    private View inflateState(int layout) {
        // A resource of 0 means that state was never set, so no view exists, and showing that
        // state later just hides the other states.
        if (layout == 0) {
            return null;
        }
        View view = LayoutInflater.from(getContext()).inflate(layout, this, false);
        view.setVisibility(GONE);
        addView(view);
        return view;
    }

    public void setOnReLoadListener(StateViewListeners.OnReLoadListener listener) {
        this.reLoadListener = listener;
    }

    public void showLoadingView() {
        showState(loadingView);
    }

    public void showNoNetView() {
        showState(noNetView);
    }

    public void showRetryView() {
        showState(retryView);
    }

    //没有单独的错误布局，错误时显示重试view
    public void showErrorView() {
        showState(retryView);
    }

    //隐藏状态view，并显示内容view
    public void showContent() {
        showState(null);
        List<View> states = stateViews();
        for (int i = 0; i < getChildCount(); i++) {
            if (!states.contains(getChildAt(i))) {
                // Only non-state children are made visible; with content, retry and loading
                // children, for example, the content is shown and both states stay hidden.
                getChildAt(i).setVisibility(VISIBLE);
            }
        }
    }

    private List<View> stateViews() {
        return Arrays.asList(emptyView, retryView, loadingView, noNetView);
    }

    private void showState(View state) {
        for (View view : stateViews()) {
            if (view != null) {
                // Other state views are hidden, but the content is left as it is.
                view.setVisibility(view == state ? VISIBLE : GONE);
            }
        }
        if (state != null) {
            // Moves the state to the last child position, which a FrameLayout draws on top of the
            // content.
            state.bringToFront();
        }
    }
}
