/*
 * Fixed flags: Wi-Fi Direct and debug info are both always enabled.
 */
package com.google.vr.camera.common;

/**
 * Fixed configuration parameters
 */
public class Config {

    public boolean getEnableWifiDirect() {
        return true;
    }

    public boolean getEnableDebugInfo() {
        return true;
    }
}
