package pl.pelsanix.Protocol;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Raw Creator: createFromParcel and newArray forward to the typed helpers, so elements are
 * cMessageParcel.
 */
final class MessageParcelCreator implements Parcelable.Creator {
    public cMessageParcel newMessage(Parcel in) {
        cMessageParcel message = new cMessageParcel();
        message.readFromParcel(in);
        return message;
    }

    public cMessageParcel[] newMessageArray(int size) {
        return new cMessageParcel[size];
    }

    public Object createFromParcel(Parcel in) {
        return newMessage(in);
    }

    public Object[] newArray(int size) {
        return newMessageArray(size);
    }
}
