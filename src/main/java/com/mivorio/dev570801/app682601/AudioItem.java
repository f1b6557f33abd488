/*
 * An item that carries no data. Writing to a parcel stores nothing and reading builds a fresh
 * empty item, so a round trip never keeps the original instance or any state.
 */
package com.mivorio.dev570801.app682601;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The item that the audio service reports with its playback state.
 */
public class AudioItem implements Parcelable {

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }
}
