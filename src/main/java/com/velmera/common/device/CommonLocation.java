package com.velmera.common.device;

/**
 * A location as the device layer passes it on; nothing reads its values back.
 */
public class CommonLocation {

    public CommonLocation(double latitude, double longitude) {
    }
}
