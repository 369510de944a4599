/*
 * Server reply to registration: the device id, its key and its groups.
 */
package com.zallarix.pushservice.sdk.global.apidata;

import com.zallarix.pushservice.sdk.shared.data.GroupInfo;

public class APIRegisterResponse {
    public String deviceId;
    public String encryptionKey;
    public GroupInfo[] groups;
}
