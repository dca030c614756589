/*
 * Mutable global device and app fields. The request interceptor reads them on every call, and
 * ResponseCallback compares replies against lastUpdateTime.
 */
package com.tellerix.client;

public class DeviceInfo {

    public static String packageName = "";

    public static long lastUpdateTime = -1;

    public static String userId = "";

    public static String sdkVersion = "0";

    public static String appVersion = "0";

    public static String userAgent = "";
}
