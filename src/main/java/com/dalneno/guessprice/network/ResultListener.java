/*
 * Receives each request's outcome: ApiCallback calls either onSuccess or onError, never both.
 */
package com.dalneno.guessprice.network;

/**
 * 网络请求回调
 */

public abstract class ResultListener<T> {
    public abstract void onSuccess(final T t);

    public abstract void onError(Throwable e);
}
