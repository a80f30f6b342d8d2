/*
 * Eagerly creates the single instance getLogicInstance returns, passing "lxPro" upward.
 */
package com.briviLio;

public class lxSigPro extends lxPro {
    private static final lxSigPro mSigPro = new lxSigPro();

    public static lxSigPro getLogicInstance() {
        return mSigPro;
    }

    private lxSigPro() {
        super("lxPro");
    }
}
