/*
 * Value a handler returns for a common message; it holds one flag.
 */
package com.zallarix.pushservice.sdk;

public class NotificationSettings {
    public boolean digested;
}
