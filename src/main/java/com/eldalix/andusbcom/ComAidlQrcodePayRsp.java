/*
 * Makes the QR-code payment result bean parcelable so that qrcodePay can return it. The return
 * code travels as an int, followed by four strings. The Parcel constructor must read them in the
 * order writeToParcel writes them, or later fields shift.
 */
package com.eldalix.andusbcom;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldalix.compos.bean.QrcodePayRsp;

public class ComAidlQrcodePayRsp extends QrcodePayRsp implements Parcelable {

    /**
     * Used by the serving side to fill a response through setters.
     */
    public ComAidlQrcodePayRsp() {
    }

    /**
     * Read order matches writeToParcel; it is called via CREATOR.
     */
    protected ComAidlQrcodePayRsp(Parcel in) {
        setRetCode(in.readInt());
        setRetMsg(in.readString());
        setPayType(in.readString());
        setSerialNum(in.readString());
        setTradeNum(in.readString());
    }

    /**
     * The Proxy's qrcodePay uses this after a non-zero presence flag.
     */
    public static final Creator<ComAidlQrcodePayRsp> CREATOR = new Creator<ComAidlQrcodePayRsp>() {
        @Override
        public ComAidlQrcodePayRsp createFromParcel(Parcel in) {
            return new ComAidlQrcodePayRsp(in);
        }

        @Override
        public ComAidlQrcodePayRsp[] newArray(int size) {
            return new ComAidlQrcodePayRsp[size];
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
        dest.writeString(getSerialNum());
        dest.writeString(getTradeNum());
    }
}
