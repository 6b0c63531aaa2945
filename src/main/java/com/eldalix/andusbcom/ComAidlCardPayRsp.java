/*
 * Makes the card payment result bean parcelable so that cardPay can return it across the binder.
 * writeToParcel writes the return code as an int followed by eleven strings in a fixed order. The
 * Parcel constructor reads them back in exactly that order. Both lists must change together,
 * because any mismatch silently shifts every later field.
 */
package com.eldalix.andusbcom;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldalix.compos.bean.CardPayRsp;

public class ComAidlCardPayRsp extends CardPayRsp implements Parcelable {

    /**
     * Used by the serving side, which fills the fields through setters before returning the
     * object.
     */
    public ComAidlCardPayRsp() {
    }

    /**
     * Reached only through CREATOR; each read must line up with the matching write in
     * writeToParcel.
     */
    protected ComAidlCardPayRsp(Parcel in) {
        setRetCode(in.readInt());
        setRetMsg(in.readString());
        setAcquirer(in.readString());
        setAuthCode(in.readString());
        setBatchNum(in.readString());
        setCardNum(in.readString());
        setCertificateNum(in.readString());
        setIssuer(in.readString());
        setPayTime(in.readString());
        setPayType(in.readString());
        setReferenceNum(in.readString());
        setTradeNum(in.readString());
    }

    /**
     * The Proxy calls this to rebuild the response after reading a non-zero presence flag.
     */
    public static final Creator<ComAidlCardPayRsp> CREATOR = new Creator<ComAidlCardPayRsp>() {
        @Override
        public ComAidlCardPayRsp createFromParcel(Parcel in) {
            return new ComAidlCardPayRsp(in);
        }

        @Override
        public ComAidlCardPayRsp[] newArray(int size) {
            return new ComAidlCardPayRsp[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getRetCode());
        dest.writeString(getRetMsg());
        dest.writeString(getAcquirer());
        dest.writeString(getAuthCode());
        dest.writeString(getBatchNum());
        dest.writeString(getCardNum());
        dest.writeString(getCertificateNum());
        dest.writeString(getIssuer());
        dest.writeString(getPayTime());
        dest.writeString(getPayType());
        dest.writeString(getReferenceNum());
        dest.writeString(getTradeNum());
    }
}
