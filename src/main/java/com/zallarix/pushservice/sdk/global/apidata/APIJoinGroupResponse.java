/*
 * Server reply to a join: the outcome, the group id and its key, or an error.
 */
package com.zallarix.pushservice.sdk.global.apidata;

public class APIJoinGroupResponse {
    public boolean success;
    public String id;
    public String encryptionKey;
    public String error;
}
