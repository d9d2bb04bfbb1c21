package com.dalsaza.lite.im;

import com.vk.im.engine.ImEngine;

/** The app's one im engine. */
public final class ImEngineProvider {
    private static final ImEngine engine = new ImEngine();

    public static ImEngine getEngine() {
        return engine;
    }
}
