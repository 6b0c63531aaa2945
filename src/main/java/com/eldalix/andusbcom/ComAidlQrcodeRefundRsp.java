/*
 * Carries the refund result across the binder to ComAnd.qrcodeRefund. writeToParcel flattens the
 * five inherited fields, and CREATOR rebuilds the object through the protected Parcel constructor,
 * which reads them back in the same sequence. Nothing else is stored.
 */
package com.eldalix.andusbcom;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldalix.compos.bean.QrcodeRefundRsp;

/**
 * Result of ComAidl.qrcodeRefund: retCode, retMsg, tradeNum, refundSerialNum, refundNum, in that
 * order for both writeToParcel and the Parcel constructor.
 */
public class ComAidlQrcodeRefundRsp extends QrcodeRefundRsp implements Parcelable {

    public ComAidlQrcodeRefundRsp() {
    }

    /**
     * Reads must match writeToParcel field by field. A field added in only one of them shifts
     * every later value into the wrong setter.
     */
    protected ComAidlQrcodeRefundRsp(Parcel in) {
        setRetCode(in.readInt());
        setRetMsg(in.readString());
        setTradeNum(in.readString());
        setRefundSerialNum(in.readString());
        setRefundNum(in.readString());
    }

    public static final Creator<ComAidlQrcodeRefundRsp> CREATOR = new Creator<ComAidlQrcodeRefundRsp>() {
        @Override
        public ComAidlQrcodeRefundRsp createFromParcel(Parcel in) {
            return new ComAidlQrcodeRefundRsp(in);
        }

        @Override
        public ComAidlQrcodeRefundRsp[] newArray(int size) {
            return new ComAidlQrcodeRefundRsp[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getRetCode());
        dest.writeString(getRetMsg());
        dest.writeString(getTradeNum());
        dest.writeString(getRefundSerialNum());
        dest.writeString(getRefundNum());
    }
}
