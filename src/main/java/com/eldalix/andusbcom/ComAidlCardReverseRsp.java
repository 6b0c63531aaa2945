/*
 * Makes the card reversal result bean parcelable so that cardReverse can return it across the
 * binder. The fields travel as one int return code followed by nine strings. writeToParcel and the
 * Parcel constructor must keep the same order, because any mismatch silently shifts every later
 * field.
 */
package com.eldalix.andusbcom;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldalix.compos.bean.CardReverseRsp;

public class ComAidlCardReverseRsp extends CardReverseRsp implements Parcelable {

    /**
     * Lets the serving side build a response and fill it through setters.
     */
    public ComAidlCardReverseRsp() {
    }

    /**
     * Reads in writeToParcel order and is reached through CREATOR.
     */
    protected ComAidlCardReverseRsp(Parcel in) {
        setRetCode(in.readInt());
        setRetMsg(in.readString());
        setAcquirer(in.readString());
        setAuthCode(in.readString());
        setBatchNum(in.readString());
        setCertificateNum(in.readString());
        setIssuer(in.readString());
        setReferenceNum(in.readString());
        setReverseNum(in.readString());
        setReverseTime(in.readString());
    }

    /**
     * The Proxy uses this after a non-zero presence flag in the cardReverse reply.
     */
    public static final Creator<ComAidlCardReverseRsp> CREATOR = new Creator<ComAidlCardReverseRsp>() {
        @Override
        public ComAidlCardReverseRsp createFromParcel(Parcel in) {
            return new ComAidlCardReverseRsp(in);
        }

        @Override
        public ComAidlCardReverseRsp[] newArray(int size) {
            return new ComAidlCardReverseRsp[size];
        }
    };

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getRetCode());
        dest.writeString(getRetMsg());
        dest.writeString(getAcquirer());
        dest.writeString(getAuthCode());
        dest.writeString(getBatchNum());
        dest.writeString(getCertificateNum());
        dest.writeString(getIssuer());
        dest.writeString(getReferenceNum());
        dest.writeString(getReverseNum());
        dest.writeString(getReverseTime());
    }
}
