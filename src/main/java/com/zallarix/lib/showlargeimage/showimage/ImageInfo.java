package com.zallarix.lib.showlargeimage.showimage;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of the pager: its url, an optional thumbnail url and an optional memory-cache key of
 * a bitmap already shown for it. Travels in the "urls" extra.
 */
public class ImageInfo implements Parcelable {

    public String url;
    public String thumbUrl;
    public String cacheKey;

    public ImageInfo() {
    }

    public ImageInfo(ImageInfo other) {
        this.url = other.url;
        this.thumbUrl = other.thumbUrl;
        this.cacheKey = other.cacheKey;
    }

    protected ImageInfo(Parcel in) {
        url = in.readString();
        thumbUrl = in.readString();
        cacheKey = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(thumbUrl);
        dest.writeString(cacheKey);
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
