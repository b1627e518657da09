/*
 * Holds the SDK version string as one compile-time constant.
 */
package com;

public abstract class SdkVersion {
    public static final String version = "2.57.7-28";
}
