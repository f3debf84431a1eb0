/* Stand-in for EasyPhotos' Photo: a picked or shot picture, its URI and a local copy's path and name. */
package com.huantansheng.easyphotos.models.album.entity;

import android.net.Uri;

import java.io.File;

public class Photo {
    public Uri uri;
    public String path;
    public String name;

    public Photo(Uri uri, String path) {
        this.uri = uri;
        this.path = path;
        this.name = new File(path).getName();
    }
}
