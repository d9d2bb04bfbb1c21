package com.vk.api.base;

import com.vk.api.sdk.exceptions.VKApiExecutionException;

public interface ApiCallback<T> {
    void onSuccess(T result);

    void onError(VKApiExecutionException e);
}
