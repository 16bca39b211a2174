/*
 * Parcelable holder of a sequence number, flags and a DeviceKind, defaulting to 0, 0 and
 * oteSystem. writeToParcel and readFromParcel use the same order: int, int, then the enum's name,
 * which readFromParcel turns back into a DeviceKind with valueOf.
 */
package pl.pelsanix.Protocol;

import android.os.Parcel;
import android.os.Parcelable;

import pl.pelsanix.Protocol.types.DeviceKind;

public class TMessageInfo implements Parcelable {

    private int sequence = 0;
    private int flags = 0;
    private DeviceKind messageType = DeviceKind.oteSystem;

    public TMessageInfo(){
        this.sequence = 0;
        this.flags = 0;
        this.messageType = DeviceKind.oteSystem;
    }

    TMessageInfo(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        sequence = in.readInt();
        flags = in.readInt();
        messageType = DeviceKind.valueOf(in.readString());
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(sequence);
        out.writeInt(this.flags);
        out.writeString(messageType.toString());
    }

    /**
     * Android rebuilds instances through this creator, which calls the package-private Parcel
     * constructor.
     */
    public static final Creator CREATOR = new MessageInfoCreator();
}
