/*
 * Holds a preference key name and an integer count of five.
 */
package com.brinoria.org.utils;

public class Constants {
    public static final String KEY_PRIME = "prime";
    public static final int KEY_PRIME_COUNT = 5;
}
