/*
 * Carries one taste type with up to twenty taste name and price pairs, held in numbered fields
 * rather than in a list.
 */
package com.norrilio.controller.entity.setting;

import com.norrilio.support.validated.annotaion.NotNull;

/**
 * 菜品口味分类设置
 */
public class MenuTasteTypeSettingVo
{
    @NotNull(value = "TasteTypeID is null") public String TasteTypeID;
    @NotNull(value = "TasteTypeName is null") public String TasteTypeName;
    /**
     * An integer flag that reads 0 when unassigned; this class gives its values no meaning.
     */
    public int MultiSelect;
    /**
     * Only the first taste name is NotNull-marked; Taste2 through Taste20 stay null unless set,
     * and each unset price reads 0.0.
     */
    @NotNull(value = "Taste1 is null") public String Taste1;
    public double Price1;
    public String Taste2;
    public double Price2;
    public String Taste3;
    public double Price3;
    public String Taste4;
    public double Price4;
    public String Taste5;
    public double Price5;
    public String Taste6;
    public double Price6;
    public String Taste7;
    public double Price7;
    public String Taste8;
    public double Price8;
    public String Taste9;
    public double Price9;
    public String Taste10;
    public double Price10;
    public String Taste11;
    public double Price11;
    public String Taste12;
    public double Price12;
    public String Taste13;
    public double Price13;
    public String Taste14;
    public double Price14;
    public String Taste15;
    public double Price15;
    public String Taste16;
    public double Price16;
    public String Taste17;
    public double Price17;
    public String Taste18;
    public double Price18;
    public String Taste19;
    public double Price19;
    public String Taste20;
    public double Price20;

    @NotNull(value = "userId is null")
    public String userId;
}
