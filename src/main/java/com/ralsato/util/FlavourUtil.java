/*
 * Reports which build variant is running using fixed return values. Exactly one of the six checks
 * returns true and the rest return false, so every caller branching on them follows that single
 * variant's path.
 */
package com.ralsato.util;

public class FlavourUtil {
    private static final String BUILD_TYPE_GENERIC = "generic";
    private static final String BUILD_TYPE_ACCUTIME = "accutime";
    private static final String BUILD_TYPE_GABB = "gabb";
    private static final String BUILD_TYPE_TCL = "tcl";
    private static final String BUILD_TYPE_COSMO = "cosmo";
    private static final String BUILD_TYPE_UKID = "ukid";

    public static boolean isGenericApp() {
        return false;
    }
    public static boolean isAccuTimeApp() {
        return false;
    }
    public static boolean isGabbApp() {
        return false;
    }
    public static boolean isTclApp() {
        return false;
    }
    public static boolean isCosmoApp() {
        return true;
    }
    public static boolean isUKidApp() {
        return false;
    }
 }
