package com.zallarix.pushservice.sdk.shared.data;

import java.io.Serializable;

/**
 * The decrypted payload of a style 1 push message.
 */
public class CommonContentMessage implements Serializable {
    public String notificationTitle;
    public String notificationText;
    public boolean silent;
}
