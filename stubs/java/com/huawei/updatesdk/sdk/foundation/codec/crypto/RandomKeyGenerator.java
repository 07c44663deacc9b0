// Stand-in for the Huawei update SDK's RandomKeyGenerator: 32 hex characters from SecureRandom.
package com.huawei.updatesdk.sdk.foundation.codec.crypto;

import java.security.SecureRandom;

public final class RandomKeyGenerator {

    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomKeyGenerator() {
    }

    public static String generateKey() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder key = new StringBuilder();
        for (byte b : bytes) {
            key.append(String.format("%02x", b & 0xff));
        }
        return key.toString();
    }
}
