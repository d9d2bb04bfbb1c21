package com.dalsaza.lite.api;

import android.util.Log;

import com.vk.api.base.ApiCallback;
import com.vk.api.sdk.exceptions.VKApiExecutionException;

/** A callback that only needs the result; errors are logged. */
public abstract class SimpleCallback<T> implements ApiCallback<T> {
    @Override
    public void onError(VKApiExecutionException e) {
        Log.w("SimpleCallback", e);
    }
}
