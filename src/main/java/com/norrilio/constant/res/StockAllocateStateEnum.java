/*
 * Gives each allocation state an int id, a label resource and a color resource, with id lookups
 * for both the label and the color. ALL uses -1, outside the 0 to 2 range of the other states.
 */
package com.norrilio.constant.res;

import com.norrilio.R;
import com.norrilio.util.ResUtils;

public enum StockAllocateStateEnum {

    ALL(-1, R.string.all, R.color.txt_black),
    UN_RECEIVCED(0, R.string.not_received, R.color.comm_red),
    HAS_FINISH(1, R.string.has_finish, R.color.comm_green),
    CANCEL(2, R.string.has_cancel, R.color.txt_gray2);

    private int id;
    private int nameResId;
    private int colorResId;

    StockAllocateStateEnum(int id, int nameResId, int colorResId) {
        this.id = id;
        this.nameResId = nameResId;
        this.colorResId = colorResId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return ResUtils.getString(nameResId);
    }

    public int getColorResId() {
        return colorResId;
    }

    public static String getNameById(int id) {
        for (StockAllocateStateEnum sase : StockAllocateStateEnum.values()) {
            if (sase.id == id) {
                return sase.getName();
            }
        }
        return "";
    }

    /**
     * An unknown id returns txt_black, the same color ALL carries, while getNameById returns ""
     * for it; for example id 5 gives txt_black and "".
     */
    public static int getColorResIdById(int id) {
        for (StockAllocateStateEnum sase : StockAllocateStateEnum.values()) {
            if (sase.id == id) {
                return sase.getColorResId();
            }
        }
        return R.color.txt_black;
    }

}
