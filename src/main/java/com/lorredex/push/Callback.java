/*
 * Generic listener that receives either a value of type T or a failure.
 */
package com.lorredex.push;

/**
 * The outcome of an asynchronous push-client call.
 */
public interface Callback<T> {

    void onSuccess(T value);

    void onFailure(Throwable throwable);
}
