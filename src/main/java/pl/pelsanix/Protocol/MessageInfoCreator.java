/*
 * Rebuilds TMessageInfo objects from a Parcel for Android's Parcelable mechanism; the untyped
 * createFromParcel and newArray delegate to the typed newInfo and newInfoArray.
 */
package pl.pelsanix.Protocol;

import android.os.Parcel;
import android.os.Parcelable;

final class MessageInfoCreator implements Parcelable.Creator {
    public TMessageInfo newInfo(Parcel in) {
        return new TMessageInfo(in);
    }

    public TMessageInfo[] newInfoArray(int size) {
        return new TMessageInfo[size];
    }

    public Object createFromParcel(Parcel in) {
        return newInfo(in);
    }

    public Object[] newArray(int size) {
        return newInfoArray(size);
    }
}
