/*
 * Makes the QR-code order query result bean parcelable so that qrcodeQuery can return it. Its
 * parcel form is the int return code followed by three strings. Reading and writing must keep this
 * order, because any mismatch shifts later fields.
 */
package com.eldalix.andusbcom;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldalix.compos.bean.QrcodeQueryRsp;

public class ComAidlQrcodeQueryRsp extends QrcodeQueryRsp implements Parcelable {

    /**
     * Lets the serving side create a response and fill it through setters.
     */
    public ComAidlQrcodeQueryRsp() {
    }

    /**
     * Mirrors writeToParcel and is reached through CREATOR.
     */
    protected ComAidlQrcodeQueryRsp(Parcel in) {
        setRetCode(in.readInt());
        setRetMsg(in.readString());
        setPayType(in.readString());
        setTradeNum(in.readString());
    }

    /**
     * The Proxy's qrcodeQuery calls this when the reply's presence flag is non-zero.
     */
    public static final Creator<ComAidlQrcodeQueryRsp> CREATOR = new Creator<ComAidlQrcodeQueryRsp>() {
        @Override
        public ComAidlQrcodeQueryRsp createFromParcel(Parcel in) {
            return new ComAidlQrcodeQueryRsp(in);
        }

        @Override
        public ComAidlQrcodeQueryRsp[] newArray(int size) {
            return new ComAidlQrcodeQueryRsp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getRetCode());
        dest.writeString(getRetMsg());
        dest.writeString(getPayType());
        dest.writeString(getTradeNum());
    }
}
