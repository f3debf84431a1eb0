package com.galvovo.teacher.im.utils.previewUtil.enitity;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of a preview: its address and where its thumbnail is on screen, from which the
 * preview opens.
 */
public class ThumbViewInfo implements Parcelable {
    private final String url;
    private Rect bounds = new Rect();

    public ThumbViewInfo(String url) {
        this.url = url;
    }

    private ThumbViewInfo(Parcel in) {
        url = in.readString();
        bounds = Rect.CREATOR.createFromParcel(in);
    }

    public String getUrl() {
        return url;
    }

    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        bounds.writeToParcel(dest, flags);
    }

    public static final Creator<ThumbViewInfo> CREATOR = new Creator<ThumbViewInfo>() {
        @Override
        public ThumbViewInfo createFromParcel(Parcel in) {
            return new ThumbViewInfo(in);
        }

        @Override
        public ThumbViewInfo[] newArray(int size) {
            return new ThumbViewInfo[size];
        }
    };
}
