/*
 * Carries five int flags and a list of StoreSubject entries as public fields, and its toString
 * prints all six.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreSubject;

import java.util.List;

public class SubjectListData {
    /**
     * Plain int flags, so an unset flag reads 0, never null.
     */
    public int isPoint;
    public int isWeChatPay;
    public int isNeCardPay;
    public int isBrushID;
    public int isZhiFuBaoPay;
    public List<StoreSubject> storeSub;

    @Override
    public String toString() {
        return "SubjectListData{" +
                "isPoint=" + isPoint +
                ", isWeChatPay=" + isWeChatPay +
                ", isNeCardPay=" + isNeCardPay +
                ", isBrushID=" + isBrushID +
                ", isZhiFuBaoPay=" + isZhiFuBaoPay +
                ", storeSub=" + storeSub +
                '}';
    }
}
