/*
 * Abstract contract for a text cipher: encryption, decryption and key verification.
 */
package com.meituan.passport.plugins;

abstract class CryptoPlugin {

    public abstract String encrypt(String text);

    public abstract String decrypt(String text);

    public abstract boolean verify(String key);
}
