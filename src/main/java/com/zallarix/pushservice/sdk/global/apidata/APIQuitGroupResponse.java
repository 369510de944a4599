/*
 * Server reply to a quit: the outcome, the group id or an error.
 */
package com.zallarix.pushservice.sdk.global.apidata;

public class APIQuitGroupResponse {
    public boolean success;
    public String id;
    public String error;
}
