/*
 * Lazily creates one shared holder of a PfcGlobal preferences object, using double-checked locking
 * on a volatile field so that concurrent first callers all get the same instance.
 */
package com.solberia.wisecamera.common;

import com.solberia.wisecamera.common.preferences.PfcGlobal;

public class GlobalHandle {

    private static volatile GlobalHandle instance;

    private PfcGlobal mPfcGlobal;

    public static GlobalHandle getInstance() {
        if (instance == null) {
            synchronized (GlobalHandle.class) {
                if (instance == null) {
                    instance = new GlobalHandle();
                }
            }
        }
        return instance;
    }

    private GlobalHandle() {
        mPfcGlobal = new PfcGlobal();
    }

    public PfcGlobal getPfcGlobal() {
        return mPfcGlobal;
    }
}
