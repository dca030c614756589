package com.tortator.learnword.util;

/**
 * Key pieces for Util.prepareData. Left empty: no hidden string is decoded here.
 */
public class UrlHelper {
    /**
     * Empty, so any index into this array throws ArrayIndexOutOfBoundsException.
     */
    public static String[] charString = {};
}
