// Stand-in for the API SDK's exception type: an error answer of the API, with its code.
package com.vk.api.sdk.exceptions;

public class VKApiExecutionException extends Exception {
    private final int code;

    public VKApiExecutionException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
