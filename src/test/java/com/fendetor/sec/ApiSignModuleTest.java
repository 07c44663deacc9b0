/*
 * Tests of the API request signature: getSign must equal the uppercase MD5 of the path, the
 * normalized parameters, the device id, the channel and a millisecond time joined by &, and the
 * normalized string must sort keys and join each key to its value.
 */
package com.fendetor.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiSignModuleTest {

    @Test
    public void getSignSignsUrlAndSortedParamsWithDeviceChannelAndTime() {
        Application app = RuntimeEnvironment.getApplication();
        // Sets ANDROID_ID so the device part of the signature is known.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        HashMap<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");

        long before = System.currentTimeMillis();
        String sign = ApiSignModule.getInstance(app).getSign("/api/x", "ch", params);
        long after = System.currentTimeMillis();

        // The signature uses the current time, so each millisecond between before and after is
        // tried; for t, the input is /api/x, a1b2 with a sorted first, &device-1&ch& and t.
        boolean matched = false;
        for (long t = before; t <= after && !matched; t++) {
            matched = ApiSignUtils.md5Encode("/api/xa1b2&device-1&ch&" + t).toUpperCase().equals(sign);
        }
        assertTrue(sign, matched);
    }

    @Test
    public void normalizedStringSortsKeysInNaturalOrderAndJoinsKeyValue() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("b", "2");
        params.put("a", null);
        params.put("B", "3");
        // Natural string order puts uppercase B before a and b, and a null value is written as
        // null, giving B3, anull, b2.
        assertEquals("B3anullb2", ApiSignUtils.generateNormalizedString(params));
    }
}
