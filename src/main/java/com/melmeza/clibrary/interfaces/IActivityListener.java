/*
 * Declares one query, isRunning, that implementers answer to report their running state.
 */
package com.melmeza.clibrary.interfaces;

public interface IActivityListener {
    boolean isRunning();
}
