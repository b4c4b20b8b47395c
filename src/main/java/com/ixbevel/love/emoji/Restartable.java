/*
 * Lets code restart a screen without knowing its class; the sticker screen implements it.
 */
package com.ixbevel.love.emoji;

/**
 * A screen that can finish and start itself again with the intent that opened it.
 */
public interface Restartable {

    void restartActivity();
}
