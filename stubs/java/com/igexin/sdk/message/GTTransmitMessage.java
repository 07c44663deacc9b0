// Stand-in for the Getui SDK's GTTransmitMessage: a pass-through message from the push server.
package com.igexin.sdk.message;

public class GTTransmitMessage {

    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
