/*
 * Callback by which a model tells its presenter that a request finished and whether it succeeded.
 */
package com.evradex.model;

public interface IModelComplete {
    void onComplete(boolean isSuccess);
}
