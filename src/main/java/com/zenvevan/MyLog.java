/*
 * Declares an empty public class named MyLog that has no fields or methods.
 */
package com.zenvevan;

public class MyLog {
}
