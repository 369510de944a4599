package com.zallarix.pushservice.sdk.shared.data;

import java.io.Serializable;

/**
 * A push message as the server packs it (msgpack map of these public fields; payload an array of
 * ints), handed to the app in an intent.
 */
public class PushMessage implements Serializable {
    public int type;
    public int action;
    public int style;
    public boolean isGroup;
    public String targetId;
    public String packageName;
    public String iv;
    public byte[] payload;
    public CommonContentMessage commonContentMessage;
}
