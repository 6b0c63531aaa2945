/*
 * Wraps QiandaoRsp as a Parcelable whose parcel form is empty. writeToParcel writes nothing and
 * the Parcel constructor reads nothing. An instance rebuilt through CREATOR therefore carries only
 * what its parent's default construction sets.
 */
package com.eldalix.andusbcom;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldalix.compos.bean.QiandaoRsp;

public class ComAidlQiandaoRsp extends QiandaoRsp implements Parcelable {

    /**
     * The only constructor takes a Parcel and consumes nothing from it.
     */
    protected ComAidlQiandaoRsp(Parcel in) {
    }

    /**
     * Builds instances from a parcel and creates typed arrays for the framework.
     */
    public static final Creator<ComAidlQiandaoRsp> CREATOR = new Creator<ComAidlQiandaoRsp>() {
        @Override
        public ComAidlQiandaoRsp createFromParcel(Parcel in) {
            return new ComAidlQiandaoRsp(in);
        }

        @Override
        public ComAidlQiandaoRsp[] newArray(int size) {
            return new ComAidlQiandaoRsp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
