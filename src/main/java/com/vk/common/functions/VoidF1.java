package com.vk.common.functions;

public interface VoidF1<T> {
    void accept(T t);
}
