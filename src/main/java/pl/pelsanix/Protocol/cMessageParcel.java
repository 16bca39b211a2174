/*
 * Makes a Message Parcelable by writing its serialized bytes as a length followed by a byte array,
 * then parsing those bytes back when the parcel is read.
 */
package pl.pelsanix.Protocol;

import android.os.Parcel;
import android.os.Parcelable;

public class cMessageParcel extends Message implements Parcelable {

    public static final Creator CREATOR = new MessageParcelCreator();

    public cMessageParcel() {
        super();
    }

    private cMessageParcel(Parcel in) {
        this.readFromParcel(in);
    }

    public cMessageParcel(Message source) {
        super(source);
    }

    public void readFromParcel(Parcel in) {
        int size = in.readInt();
        // A size that is not positive, or not smaller than the parcel's whole data size, leaves
        // the message as the implicit super constructor created it.
        if((size>0)&&(size<in.dataSize())){
            byte[] bytes = new byte[size];
            in.readByteArray(bytes);
            parse(bytes);
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {

        byte[] bytes = this.toBytes();
        out.writeInt(bytes.length);
        out.writeByteArray(bytes);

    }

}
