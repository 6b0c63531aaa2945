/*
 * Makes the init result bean parcelable so that init can return it across the binder. The return
 * code goes as an int, followed by six merchant and terminal strings. The read order in the Parcel
 * constructor must match the write order in writeToParcel.
 */
package com.eldalix.andusbcom;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldalix.compos.bean.InitRsp;

public class ComAidlInitRsp extends InitRsp implements Parcelable {

    /**
     * Filled through setters by the serving side before it is returned.
     */
    public ComAidlInitRsp() {
    }

    /**
     * Mirrors writeToParcel field for field; it is called by CREATOR.
     */
    protected ComAidlInitRsp(Parcel in) {
        setRetCode(in.readInt());
        setRetMsg(in.readString());
        setMerchantCode(in.readString());
        setMerchantName(in.readString());
        setPtMerchantCode(in.readString());
        setPtMerchantName(in.readString());
        setTerminalCode(in.readString());
        setPtTerminalCode(in.readString());
    }

    /**
     * The Proxy's init calls this when the presence flag in the reply is non-zero.
     */
    public static final Creator<ComAidlInitRsp> CREATOR = new Creator<ComAidlInitRsp>() {
        @Override
        public ComAidlInitRsp createFromParcel(Parcel in) {
            return new ComAidlInitRsp(in);
        }

        @Override
        public ComAidlInitRsp[] newArray(int size) {
            return new ComAidlInitRsp[size];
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
        dest.writeString(getMerchantCode());
        dest.writeString(getMerchantName());
        dest.writeString(getPtMerchantCode());
        dest.writeString(getPtMerchantName());
        dest.writeString(getTerminalCode());
        dest.writeString(getPtTerminalCode());
    }
}
