/*
 * Keeps a static, shared list of table areas, each holding its tables, and edits that list in
 * place. setTableAreaVoList stores the caller's list by reference and getTableAreaVoList hands the
 * same object back, so callers and the cache share it. After clearTableAreaVoList, every add and
 * remove does nothing until a list is set again. getUsingTableAreaVoList builds a separate list of
 * only the areas and tables that have bills.
 */
package com.norrilio.ui.cache;

import com.google.common.collect.Lists;
import com.norrilio.controller.entity.TableAreaVo;
import com.norrilio.controller.entity.TableVo;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.MappingUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 餐桌相关缓存
 */
public class TableCache {
    private static List<TableAreaVo> mTableAreaList;

    /** 设置桌台列表数据 */
    public static void setTableAreaVoList(List<TableAreaVo> list) {
        mTableAreaList = list;
    }

    /** 获取桌台列表数据(全部) */
    public static List<TableAreaVo> getTableAreaVoList() {
        return mTableAreaList;
    }

    /** 清空桌台列表数据 */
    public static void clearTableAreaVoList() {
        mTableAreaList = null;
    }

    /** 添加新分区 */
    public static void addTableAreaVo(int index, TableAreaVo tableAreaVo) {
        if (mTableAreaList == null) {
            return;
        }
        // Negative indexes are clamped to 0, so -1 inserts at the front. An index above the list
        // size still makes List.add throw.
        index = index < 0 ? 0 : index;
        mTableAreaList.add(index, tableAreaVo);
    }

    /** 移除分区 */
    public static void removeTableAreaVo(TableAreaVo tableAreaVo) {
        if (mTableAreaList == null) {
            return;
        }
        // Removal uses List.remove(Object), so the match is decided by TableAreaVo's equals.
        mTableAreaList.remove(tableAreaVo);
    }

    /** 添加新桌台 */
    public static void addTableVo(int index, TableVo vo) {
        if (mTableAreaList == null) {
            return;
        }
        index = index < 0 ? 0 : index;
        // Areas whose table list is null or empty are skipped, so a table for an area that is
        // still empty is not added. addTableVoList creates the list in that case instead.
        for (TableAreaVo tableAreaVo : mTableAreaList) {
            if (CheckUtils.isEmpty(tableAreaVo.tableList)) {
                continue;
            }
            if (CheckUtils.isEquals(tableAreaVo.TableAreaID, vo.TableAreaID)) {
                tableAreaVo.tableList.add(index, vo);
                return;
            }
        }
    }

    public static void addTableVoList(String tableAreaId, int index, List<TableVo> list) {
        if (mTableAreaList == null) {
            return;
        }
        index = index < 0 ? 0 : index;
        for (TableAreaVo tableAreaVo : mTableAreaList) {
            if (CheckUtils.isEquals(tableAreaVo.TableAreaID, tableAreaId)) {
                // Creates the table list on demand, so the first tables can be added to an empty
                // area.
                if(tableAreaVo.tableList == null){
                    tableAreaVo.tableList = Lists.newArrayList();
                }
                tableAreaVo.tableList.addAll(index, list);
                return;
            }
        }
    }

    /** 移除桌台 */
    public static void removeTableVo(TableVo vo) {
        if (mTableAreaList == null) {
            return;
        }
        for (TableAreaVo tableAreaVo : mTableAreaList) {
            // As in addTableVo, areas with no tables are skipped before the id check.
            if (CheckUtils.isEmpty(tableAreaVo.tableList)) {
                continue;
            }
            if (CheckUtils.isEquals(tableAreaVo.TableAreaID, vo.TableAreaID)) {
                tableAreaVo.tableList.remove(vo);
                return;
            }
        }
    }

    /** 获取正在使用的桌台列表信息(使用中) */
    public static List<TableAreaVo> getUsingTableAreaVoList(){
        List<TableAreaVo> usingList;

        // With nothing cached, the cached reference itself is returned, which may be null.
        // Otherwise the result is a new list.
        if(CheckUtils.isEmpty(mTableAreaList)){
            return mTableAreaList;
        }

        usingList = new ArrayList<>();
        for (TableAreaVo tableAreaVo : mTableAreaList) {
            if(CheckUtils.isEmpty(tableAreaVo.tableList)){
                continue;
            }
            // A table counts as in use when its tableBillList is not empty. For example, an area
            // with table A (one bill) and table B (none) yields a copy listing only A; an area
            // with no such tables is left out.
            List<TableVo> usingTableList = new ArrayList<>();
            for (TableVo tableVo : tableAreaVo.tableList) {
                if(!CheckUtils.isEmpty(tableVo.tableBillList)){
                    usingTableList.add(tableVo);
                }
            }
            if(!CheckUtils.isEmpty(usingTableList)){
                // The area is copied so that replacing tableList leaves the cached area unchanged.
                // The TableVo objects in the new list are still the cached ones.
                TableAreaVo newAreaVo = MappingUtils.mapping(tableAreaVo, TableAreaVo.class);
                newAreaVo.tableList = usingTableList;
                usingList.add(newAreaVo);
            }
        }

        return usingList;
    }
}
