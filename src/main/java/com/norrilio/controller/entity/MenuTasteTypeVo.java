/*
 * Holds one taste group for a menu item as a flat, serializable record: an ID and name, twenty
 * taste labels with twenty prices and twenty selection flags matched by numeric suffix, a
 * MultiSelect setting, an overall isSelect flag and a list of TasteSelectItem entries. It has no
 * logic besides toString; callers read and write the public fields directly.
 */
package com.norrilio.controller.entity;

import com.norrilio.ui.entity.TasteSelectItem;

import java.io.Serializable;
import java.util.List;

public class MenuTasteTypeVo implements Serializable {
    /**
     * The ID and name are the only identifying fields; nothing here checks that either is set, so
     * both start as null.
     */
    public String TasteTypeID;
    public String TasteTypeName;
    /**
     * Taste1 to Taste20 are fixed slots rather than a collection, so code that walks them has to
     * name each field; an unused slot stays null.
     */
    public String Taste1;
    public String Taste2;
    public String Taste3;
    public String Taste4;
    public String Taste5;
    public String Taste6;
    public String Taste7;
    public String Taste8;
    public String Taste9;
    public String Taste10;
    public String Taste11;
    public String Taste12;
    public String Taste13;
    public String Taste14;
    public String Taste15;
    public String Taste16;
    public String Taste17;
    public String Taste18;
    public String Taste19;
    public String Taste20;
    /**
     * Price1 to Price20 sit beside the taste slots of the same number; as primitives they default
     * to 0.0, so an unset price cannot be told apart from a zero price.
     */
    public double Price1;
    public double Price2;
    public double Price3;
    public double Price4;
    public double Price5;
    public double Price6;
    public double Price7;
    public double Price8;
    public double Price9;
    public double Price10;
    public double Price11;
    public double Price12;
    public double Price13;
    public double Price14;
    public double Price15;
    public double Price16;
    public double Price17;
    public double Price18;
    public double Price19;
    public double Price20;
    /**
     * MultiSelect is an int, not a boolean; this class places no limit on its values, and it
     * defaults to 0.
     */
    public int MultiSelect;
    /**
     * isTaste1Select to isTaste20Select are per-slot flags that default to false and are kept
     * apart from isSelect, which covers the group as a whole.
     */
    public boolean isTaste1Select;
    public boolean isTaste2Select;
    public boolean isTaste3Select;
    public boolean isTaste4Select;
    public boolean isTaste5Select;
    public boolean isTaste6Select;
    public boolean isTaste7Select;
    public boolean isTaste8Select;
    public boolean isTaste9Select;
    public boolean isTaste10Select;
    public boolean isTaste11Select;
    public boolean isTaste12Select;
    public boolean isTaste13Select;
    public boolean isTaste14Select;
    public boolean isTaste15Select;
    public boolean isTaste16Select;
    public boolean isTaste17Select;
    public boolean isTaste18Select;
    public boolean isTaste19Select;
    public boolean isTaste20Select;
    public boolean isSelect;
    /**
     * itemList may stay null, and toString then prints null; otherwise the list's own rendering
     * calls each TasteSelectItem's toString.
     */
    public List<TasteSelectItem> itemList;

    @Override
    public String toString() {
        // Prints every field in declaration order, wrapping strings in single quotes and leaving
        // numbers and booleans bare, so a null taste appears as 'null' with quotes.
        return "MenuTasteTypeVo{" +
                "TasteTypeID='" + TasteTypeID + '\'' +
                ", TasteTypeName='" + TasteTypeName + '\'' +
                ", Taste1='" + Taste1 + '\'' +
                ", Taste2='" + Taste2 + '\'' +
                ", Taste3='" + Taste3 + '\'' +
                ", Taste4='" + Taste4 + '\'' +
                ", Taste5='" + Taste5 + '\'' +
                ", Taste6='" + Taste6 + '\'' +
                ", Taste7='" + Taste7 + '\'' +
                ", Taste8='" + Taste8 + '\'' +
                ", Taste9='" + Taste9 + '\'' +
                ", Taste10='" + Taste10 + '\'' +
                ", Taste11='" + Taste11 + '\'' +
                ", Taste12='" + Taste12 + '\'' +
                ", Taste13='" + Taste13 + '\'' +
                ", Taste14='" + Taste14 + '\'' +
                ", Taste15='" + Taste15 + '\'' +
                ", Taste16='" + Taste16 + '\'' +
                ", Taste17='" + Taste17 + '\'' +
                ", Taste18='" + Taste18 + '\'' +
                ", Taste19='" + Taste19 + '\'' +
                ", Taste20='" + Taste20 + '\'' +
                ", Price1=" + Price1 +
                ", Price2=" + Price2 +
                ", Price3=" + Price3 +
                ", Price4=" + Price4 +
                ", Price5=" + Price5 +
                ", Price6=" + Price6 +
                ", Price7=" + Price7 +
                ", Price8=" + Price8 +
                ", Price9=" + Price9 +
                ", Price10=" + Price10 +
                ", Price11=" + Price11 +
                ", Price12=" + Price12 +
                ", Price13=" + Price13 +
                ", Price14=" + Price14 +
                ", Price15=" + Price15 +
                ", Price16=" + Price16 +
                ", Price17=" + Price17 +
                ", Price18=" + Price18 +
                ", Price19=" + Price19 +
                ", Price20=" + Price20 +
                ", MultiSelect=" + MultiSelect +
                ", isTaste1Select=" + isTaste1Select +
                ", isTaste2Select=" + isTaste2Select +
                ", isTaste3Select=" + isTaste3Select +
                ", isTaste4Select=" + isTaste4Select +
                ", isTaste5Select=" + isTaste5Select +
                ", isTaste6Select=" + isTaste6Select +
                ", isTaste7Select=" + isTaste7Select +
                ", isTaste8Select=" + isTaste8Select +
                ", isTaste9Select=" + isTaste9Select +
                ", isTaste10Select=" + isTaste10Select +
                ", isTaste11Select=" + isTaste11Select +
                ", isTaste12Select=" + isTaste12Select +
                ", isTaste13Select=" + isTaste13Select +
                ", isTaste14Select=" + isTaste14Select +
                ", isTaste15Select=" + isTaste15Select +
                ", isTaste16Select=" + isTaste16Select +
                ", isTaste17Select=" + isTaste17Select +
                ", isTaste18Select=" + isTaste18Select +
                ", isTaste19Select=" + isTaste19Select +
                ", isTaste20Select=" + isTaste20Select +
                ", isSelect=" + isSelect +
                ", itemList=" + itemList +
                '}';
    }
}
