/*
 * Holds a shared preference key string as a constant.
 */
package com.garvavia.str.app;

public class PrefConstant {

    public static final String ASKED_TO_RATE = "asked_to_rate";

}
