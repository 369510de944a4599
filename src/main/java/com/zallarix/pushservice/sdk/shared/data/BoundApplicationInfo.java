/*
 * Serializable bind result sent to the app; it carries the device id.
 */
package com.zallarix.pushservice.sdk.shared.data;

import java.io.Serializable;

public class BoundApplicationInfo implements Serializable {
    public String deviceId;
}
