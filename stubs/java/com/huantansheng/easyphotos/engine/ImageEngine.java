/* Stand-in for EasyPhotos' image engine: how a photo is drawn into an ImageView. */
package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Only loadPhoto is declared here; EasyPhotos' engine also loads GIFs and cached bitmaps.
 */
public interface ImageEngine {
    void loadPhoto(Context context, Uri uri, ImageView imageView);
}
