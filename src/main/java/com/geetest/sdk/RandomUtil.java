/*
 * Builds a string of the given length from random digits and lowercase letters; zero or negative
 * length gives an empty string.
 */
package com.geetest.sdk;

import java.util.Random;

public final class RandomUtil {

    public static String randomString(int length) {
        String base = "0123456789abcdefghijklmnopqrstuvwxyz";
        StringBuffer sb = new StringBuffer();
        Random rand = new Random();
        for (int i = 0; i < length; i++) {
            int number = rand.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

}
