/*
 * Makes the refund query result bean parcelable so that qrcodeRefundQuery can return it across the
 * binder. It travels as the int return code followed by three strings. The Parcel constructor
 * reads them in the same order that writeToParcel writes them, so both must change together.
 */
package com.eldalix.andusbcom;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldalix.compos.bean.QrcodeRefundQueryRsp;

public class ComAidlQrcodeRefundQueryRsp extends QrcodeRefundQueryRsp implements Parcelable {

    /**
     * Used by the serving side to fill a response through setters before returning it.
     */
    public ComAidlQrcodeRefundQueryRsp() {
    }

    /**
     * Reads fields in writeToParcel order; only CREATOR calls it.
     */
    protected ComAidlQrcodeRefundQueryRsp(Parcel in) {
        setRetCode(in.readInt());
        setRetMsg(in.readString());
        setRefundNum(in.readString());
        setRefundSerialNum(in.readString());
    }

    /**
     * The Proxy's qrcodeRefundQuery uses this after a non-zero presence flag.
     */
    public static final Creator<ComAidlQrcodeRefundQueryRsp> CREATOR = new Creator<ComAidlQrcodeRefundQueryRsp>() {
        @Override
        public ComAidlQrcodeRefundQueryRsp createFromParcel(Parcel in) {
            return new ComAidlQrcodeRefundQueryRsp(in);
        }

        @Override
        public ComAidlQrcodeRefundQueryRsp[] newArray(int size) {
            return new ComAidlQrcodeRefundQueryRsp[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order the Parcel constructor reads them.
        dest.writeInt(getRetCode());
        dest.writeString(getRetMsg());
        dest.writeString(getRefundNum());
        dest.writeString(getRefundSerialNum());
    }
}
