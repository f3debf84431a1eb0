/*
 * Stand-in for EasyPhotos: the album is the system picker (ACTION_GET_CONTENT for images), the
 * camera the system camera (ACTION_IMAGE_CAPTURE); see AlbumBuilder.
 */
package com.huantansheng.easyphotos;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

public class EasyPhotos {

    /**
     * isShowCamera, useWidth and imageEngine are ignored, whereas in EasyPhotos the engine draws
     * the album's thumbnails and isShowCamera adds a camera entry to the album.
     */
    public static AlbumBuilder createAlbum(FragmentActivity activity, boolean isShowCamera, boolean useWidth, ImageEngine imageEngine) {
        return new AlbumBuilder(activity.getSupportFragmentManager(), false);
    }

    public static AlbumBuilder createAlbum(Fragment fragment, boolean isShowCamera, boolean useWidth, ImageEngine imageEngine) {
        return new AlbumBuilder(fragment.getChildFragmentManager(), false);
    }

    public static AlbumBuilder createCamera(FragmentActivity activity, boolean useWidth) {
        return new AlbumBuilder(activity.getSupportFragmentManager(), true);
    }

    public static AlbumBuilder createCamera(Fragment fragment, boolean useWidth) {
        return new AlbumBuilder(fragment.getChildFragmentManager(), true);
    }
}
