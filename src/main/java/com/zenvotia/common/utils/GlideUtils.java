/*
 * Guards and helpers for loading images with Glide into ImageViews and for tinting drawables. The
 * three canLoadImage overloads pass a Fragment or Context down to the Activity check. Each load
 * method calls one of them before starting a Glide request, so nothing is loaded for a null
 * context or target, or for an Activity that check rejects. The load methods differ only in
 * request options: cross-fade, centre-crop, or a circle transform with a default placeholder.
 */
package com.zenvotia.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvotia.common.R;

public class GlideUtils {

    /**
     * Static-only holder; the constructor throws even if it is reached by reflection.
     */
    private GlideUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Returns the negation of Utils.isDestroyOrFinishing, so an Activity that check flags is
     * refused.
     */
    public static boolean canLoadImage(Activity activity) {
        return !Utils.isDestroyOrFinishing(activity);
    }

    /**
     * A null context yields false, and an Activity context is handed to the Activity overload.
     */
    public static boolean canLoadImage(Context context) {
        if (context == null) {
            return false;
        }

        if (!(context instanceof Activity)) {
            // Non-activity contexts have no lifecycle to check
            return true;
        }

        return canLoadImage((Activity)context);
    }

    public static boolean canLoadImage(Fragment fragment) {
        if (fragment == null) {
            return false;
        }

        // The Fragment is judged by its hosting Activity rather than by its own state.
        return canLoadImage(fragment.getActivity());
    }

    /**
     * Return a drawable that's tinted with the given color
     */
    public static Drawable getTintedDrawable(Context context, int drawableResId, int color) {
        // Stays null, and is returned as null, when the context is null or the resource yields no
        // drawable.
        Drawable drawable = null;
        if (context != null) {
            // From Lollipop the drawable is fetched with a null theme and tinted natively; older
            // versions fall back to a SRC_ATOP color filter, which paints the color over the
            // drawable's opaque pixels. Either is applied to a mutated copy, so the resource's
            // shared state stays untinted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable = context.getResources().getDrawable(drawableResId, null);
                if (drawable != null) {
                    drawable.mutate().setTint(color);
                }
            } else {
                drawable = context.getResources().getDrawable(drawableResId);
                if (drawable != null) {
                    drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
        return drawable;
    }

    /**
     * Return a tinted drawable with colorStateList
     *
     * @return tinted drawable
     */
    public static Drawable getTintedDrawable(Drawable drawable, ColorStateList colorStateList) {
        // The tint is carried by the wrapped drawable, not the argument, so callers must use the
        // returned value.
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(drawable, colorStateList);
        return drawable;
    }

    public static void loadGroup(final Context context, String url, final ImageView target) {
        if (context == null) {
            return;
        }
        if (target == null) {
            return;
        }
        if (!canLoadImage(context)) {
            return;
        }

        Glide.with(context)
                .load(url)
                .crossFade()
                .into(target);
    }

    /**
     * No separate context null check is needed here, because canLoadImage(Context) already returns
     * false on null.
     */
    public static void loadPic(Context context, String url, final ImageView target) {
        if (target == null) {
            return;
        }

        if (!canLoadImage(context)) {
            return;
        }

        Glide.with(context).load(url)
                .centerCrop()
                .into(target);
    }

    public static void loadUser(final Context context, String url, final ImageView target) {
        if (context == null) {
            return;
        }
        if (target == null) {
            return;
        }
        if (!canLoadImage(context)) {
            return;
        }
        // The placeholder shows while loading, and the same drawable is shown if the request
        // fails.
        Glide.with(context)
                .load(url)
                .transform(new GlideCircleTransform(context))
                .placeholder(R.drawable.login_header_def)
                .error(R.drawable.login_header_def)
                .crossFade()
                .into(target);
    }
}
