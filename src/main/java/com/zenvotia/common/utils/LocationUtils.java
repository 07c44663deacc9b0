/*
 * Gets the last known fix from the best enabled provider and reverse-geocodes it to at most one
 * address. Either method returns null whenever its step cannot produce a result.
 */
package com.zenvotia.common.utils;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.zenvotia.common.base.BaseApplication;

import java.util.List;
import java.util.Locale;

public class LocationUtils {

    /**
     * 最合适的provider最后一次的位置；没有权限或没有位置时为null
     */
    @SuppressWarnings("MissingPermission")
    public static Location getBestLocation(Context context, Criteria criteria) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Passing true limits the choice to enabled providers; if none fits, provider is null
            // and no lookup is made.
            String provider = lm == null ? null : lm.getBestProvider(criteria, true);
            return provider == null ? null : lm.getLastKnownLocation(provider);
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * 取不到时为null
     */
    public static List<Address> getAddress(Location location) {
        try {
            // Geocoder runs synchronously and may use the network, so a call on the main thread
            // blocks it; an IOException or a null location ends in the catch.
            return new Geocoder(BaseApplication.getInstance(), Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (Exception e) {
            return null;
        }
    }
}
