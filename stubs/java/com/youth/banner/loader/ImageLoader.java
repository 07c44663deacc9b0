// Stand-in for Banner 1.4's ImageLoader: fills one banner page's ImageView from the page's list item.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, int position, Object path, ImageView imageView);
}
