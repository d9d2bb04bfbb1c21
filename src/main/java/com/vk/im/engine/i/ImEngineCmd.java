package com.vk.im.engine.i;

import com.vk.im.engine.ImEngine;

/** One job for the im engine. */
public interface ImEngineCmd<T> {
    /**
     * Runs on an io thread when submitted through ImEngine.submitSingle. Thrown exceptions surface
     * as the Single's error.
     */
    T execute(ImEngine engine) throws Exception;
}
