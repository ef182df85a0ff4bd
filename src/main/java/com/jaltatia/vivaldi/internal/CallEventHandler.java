/*
 * Callback contract with a single argument-free handle method that carries no event data.
 */
package com.jaltatia.vivaldi.internal;

public interface CallEventHandler {
    void handle();
}
