/*
 * Holds the store's printers in a static list, loaded lazily from StorePrinter rows in the local
 * database and mapped to PrinterVo. Each PrinterVo's printerConfig is parsed from the row's
 * attributeConfigJson. Lookups first call checkAndUpdatePrinterList, which reloads whenever the
 * list is null or empty and moves printers bound to this device (DeviceUtils.devId) to the front,
 * so list order favours local printers. The lookups then filter that list by department id, ticket
 * type, scenarios, interface type or device number. Several of them prefer a printer whose devId
 * equals a passed default device id and otherwise fall back to another match.
 */
package com.norrilio.cache;

import com.google.common.collect.Lists;
import com.norrilio.constant.res.PrinterTypeEnum;
import com.norrilio.controller.entity.PrinterAttributeConfig;
import com.norrilio.controller.entity.PrinterVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StorePrinter;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.MappingUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 打印机缓存
 */
public class PrinterCache {

    /**
     * Shared by every lookup; getPrinter List() hands out this same list, so callers see the
     * reordering and the emptying done by clear.
     */
    private static List<PrinterVo> mPrinterList;

    /**
     * 按部门获取打印机
     */
    public static PrinterVo getPrinter(String departIds){
        // Only the first id of a comma-separated list is used: for "3,5" the printer with DepartID
        // 3 is returned, or null if none has it.
        if(CheckUtils.isEmpty(departIds)){
            return null;
        }
        String departId = departIds.split(",")[0];
        checkAndUpdatePrinterList();
        if (CheckUtils.isEmpty(mPrinterList)) {
            return null;
        }
        for (PrinterVo printerVo : mPrinterList) {
            if (CheckUtils.isEquals(printerVo.DepartID, departId)) {
                return printerVo;
            }
        }
        return null;
    }

    /**
     * 按部门和小票类型获取打印机列表
     */
    public static List<PrinterVo> getPrinterList(String departIds, String printerBmType){
        List<PrinterVo> printerList = getPrinterList(departIds);
        // Null when no department matches; an empty list when departments match but none has
        // printerBmType in its ticketList. Printers with no config are dropped.
        if(CheckUtils.isEmpty(printerList)){
            return null;
        }
        List<PrinterVo> resultList = new ArrayList<>();
        for (PrinterVo printerVo : printerList) {
            if (printerVo.printerConfig != null
                    && !CheckUtils.isEmpty(printerVo.printerConfig.ticketList) && printerVo.printerConfig.ticketList.contains(printerBmType)) {
                resultList.add(printerVo);
            }
        }
        return resultList;
    }

    /**
     * 按小票类型获取打印机, 获取本机默认打印机, 没有就获取其他打印机
     * @param ticketType 小票类型
     * @param defaultDeviceId 设备的默认打印机
     */
    public static PrinterVo getPrinterByPrintType(String ticketType, String defaultDeviceId){
        // An empty ticketType gives null before the list is even loaded.
        if(CheckUtils.isEmpty(ticketType)){
            return null;
        }
        PrinterVo firstPrinterVo = null;
        checkAndUpdatePrinterList();
        if (CheckUtils.isEmpty(mPrinterList)) {
            return null;
        }
        // Returns at once on a printer for this ticket type whose devId equals defaultDeviceId.
        // Otherwise firstPrinterVo is reassigned on each match, so the fallback is the last
        // matching printer in list order.
        for (PrinterVo printerVo : mPrinterList) {
            if (printerVo.printerConfig != null) {
                if (!CheckUtils.isEmpty(printerVo.printerConfig.ticketList)
                        && printerVo.printerConfig.ticketList.contains(ticketType)) {
                    if (CheckUtils.isEquals(printerVo.printerConfig.devId, defaultDeviceId)) {
                        return printerVo;
                    }
                    firstPrinterVo = printerVo;
                }
            }
        }
        return firstPrinterVo;
    }

    /**
     * 按小票类型获取打印机, 获取所有的打印机, 没有就只获取一个
     * @param ticketType 小票类型
     * @param defaultDeviceId 设备的默认打印机
     */
    public static List<PrinterVo> getPrinterListByPrintType(String ticketType, String defaultDeviceId){
        if(CheckUtils.isEmpty(ticketType)){
            return null;
        }
        PrinterVo firstPrinterVo = null;
        checkAndUpdatePrinterList();
        if (CheckUtils.isEmpty(mPrinterList)) {
            return null;
        }
        List<PrinterVo> resultList = new ArrayList<>();
        // Collects every ticket-type match bound to defaultDeviceId. When there is none, the list
        // holds just the last match. The method returns null when ticketType is empty or no
        // printers exist, and an empty list when nothing matches.
        for (PrinterVo printerVo : mPrinterList) {
            if (printerVo.printerConfig != null) {
                if (!CheckUtils.isEmpty(printerVo.printerConfig.ticketList)
                        && printerVo.printerConfig.ticketList.contains(ticketType)) {
                    if (CheckUtils.isEquals(printerVo.printerConfig.devId, defaultDeviceId)) {
                        resultList.add(printerVo);
                    }
                    firstPrinterVo = printerVo;
                }
            }
        }
        if (resultList.isEmpty() && firstPrinterVo != null) {
            resultList.add(firstPrinterVo);
        }
        return resultList;
    }

    /**
     * 按scenarios获取打印机, 获取本机对应的打印机, 没有就获取前台
     * @param defaultDeviceId 设备的默认打印机
     */
    public static PrinterVo getDefaultFrontScenariosPrinter(String defaultDeviceId){
        PrinterVo firstPrinterVo = null;
        checkAndUpdatePrinterList();
        if (CheckUtils.isEmpty(mPrinterList)) {
            return null;
        }
        // Same choice as getPrinterByPrintType, but matching on scenarios equal to front instead
        // of ticket type: a front printer on defaultDeviceId wins, otherwise the last front
        // printer is returned.
        for (PrinterVo printerVo : mPrinterList) {
            if (printerVo.printerConfig != null) {
                if (CheckUtils.isEquals(printerVo.printerConfig.scenarios, "front")) {
                    if (CheckUtils.isEquals(printerVo.printerConfig.devId, defaultDeviceId)) {
                        return printerVo;
                    }
                    firstPrinterVo = printerVo;
                }
            }
        }
        return firstPrinterVo;
    }

    /**
     * 按scenarios和小票类型获取打印机, 优先获取本机对应的打印机, 没有就获取前台
     * @param ticketType 小票类型
     * @param defaultDeviceId 设备的默认打印机
     */
    public static PrinterVo getFrontScenariosPrinter(String ticketType, String defaultDeviceId){
        if(CheckUtils.isEmpty(ticketType)){
            return null;
        }
        PrinterVo firstPrinterVo = null;
        checkAndUpdatePrinterList();
        if (CheckUtils.isEmpty(mPrinterList)) {
            return null;
        }
        for (PrinterVo printerVo : mPrinterList) {
            if (printerVo.printerConfig != null) {
                // Both conditions must hold: the printer is a front one and its ticketList
                // contains ticketType.
                if (CheckUtils.isEquals(printerVo.printerConfig.scenarios, "front")
                        && !CheckUtils.isEmpty(printerVo.printerConfig.ticketList)
                        && printerVo.printerConfig.ticketList.contains(ticketType)) {
                    if (CheckUtils.isEquals(printerVo.printerConfig.devId, defaultDeviceId)) {
                        return printerVo;
                    }
                    firstPrinterVo = printerVo;
                }
            }
        }
        return firstPrinterVo;
    }

    /**
     * 按scenarios和小票类型获取打印机, 获取所有符合条件的打印机, 没有就只获取一个
     * @param ticketType 小票类型
     * @param defaultDeviceId 设备的默认打印机
     */
    public static List<PrinterVo> getFrontScenariosPrinterList(String ticketType, String defaultDeviceId){
        if(CheckUtils.isEmpty(ticketType)){
            return null;
        }
        PrinterVo firstPrinterVo = null;
        checkAndUpdatePrinterList();
        if (CheckUtils.isEmpty(mPrinterList)) {
            return null;
        }
        List<PrinterVo> resultList = new ArrayList<>();
        for (PrinterVo printerVo : mPrinterList) {
            if (printerVo.printerConfig != null) {
                if (CheckUtils.isEquals(printerVo.printerConfig.scenarios, "front")
                        && !CheckUtils.isEmpty(printerVo.printerConfig.ticketList)
                        && printerVo.printerConfig.ticketList.contains(ticketType)) {
                    if (CheckUtils.isEquals(printerVo.printerConfig.devId, defaultDeviceId)) {
                        resultList.add(printerVo);
                    }
                    firstPrinterVo = printerVo;
                }
            }
        }
        // Fallback as in getPrinterListByPrintType: the last front match goes in only when no
        // front match sits on defaultDeviceId.
        if (resultList.isEmpty() && firstPrinterVo != null) {
            resultList.add(firstPrinterVo);
        }
        return resultList;
    }

    /**
     * 按scenarios和接口类型获取打印机
     */
    public static PrinterVo getFrontScenariosPrinterByInterfaceType(int interfaceType){
        checkAndUpdatePrinterList();
        if (CheckUtils.isEmpty(mPrinterList)) {
            return null;
        }
        // First front printer in list order whose interfaceType equals the argument, so one bound
        // to this device wins over others.
        for (PrinterVo printerVo : mPrinterList) {
            if (printerVo.printerConfig != null) {
                if (CheckUtils.isEquals(printerVo.printerConfig.scenarios, "front")
                        && interfaceType == printerVo.printerConfig.interfaceType) {
                    return printerVo;
                }
            }
        }
        return null;
    }

    /**
     * 按接口类型获取打印机
     */
    public static PrinterVo getPrinterByInterfaceType(int interfaceType){
        checkAndUpdatePrinterList();
        if (CheckUtils.isEmpty(mPrinterList)) {
            return null;
        }
        // No scenarios check here; the first printer with that interfaceType wins, and local
        // printers come first after reordering.
        for (PrinterVo printerVo : mPrinterList) {
            if (printerVo.printerConfig != null) {
                if (interfaceType == printerVo.printerConfig.interfaceType) {
                    return printerVo;
                }
            }
        }
        return null;
    }

    /**
     * 获取第一个的标签打印机
     */
    public static PrinterVo getDefaultTagPrinter(){
        List<PrinterVo> printerVoList = getPrinterListByTag();
        // First element of getPrinterListByTag, so a local tag printer comes before others.
        return CheckUtils.isEmpty(printerVoList) ? null : printerVoList.get(0);
    }

    /**
     * 获取标签打印机列表
     */
    public static List<PrinterVo> getPrinterListByTag(){
        checkAndUpdatePrinterList();
        if (CheckUtils.isEmpty(mPrinterList)) {
            return null;
        }
        List<PrinterVo> list = Lists.newArrayList();
        for (PrinterVo printerVo : mPrinterList) {
            if (printerVo.printerConfig != null) {
                // Tag printers are those whose interfaceType is 4, 2 or 9.
                if (CheckUtils.isOrEquals(printerVo.printerConfig.interfaceType,
                        new long[] {4L, 2L, 9L})) {
                    list.add(printerVo);
                }
            }
        }
        return list;
    }

    /**
     * 按scenarios获取打印机
     */
    public static PrinterVo getScenariosPrinter(String scenarios){
        List<PrinterVo> list = getScenariosPrinterList(scenarios);
        // list.get(0) is the first match in list order, so a printer on this device comes first.
        return CheckUtils.isEmpty(list) ? null : list.get(0);
    }

    /**
     * 按scenarios获取打印机列表
     */
    public static List<PrinterVo> getScenariosPrinterList(String scenarios){
        // Null for an empty scenarios or for no printers at all; an empty list when printers exist
        // but none match.
        if(CheckUtils.isEmpty(scenarios)){
            return null;
        }
        checkAndUpdatePrinterList();
        if (CheckUtils.isEmpty(mPrinterList)) {
            return null;
        }
        List<PrinterVo> list = Lists.newArrayList();
        for (PrinterVo printerVo : mPrinterList) {
            if (printerVo.printerConfig != null) {
                // Exact match on scenarios; printers without a config are skipped.
                if (CheckUtils.isEquals(printerVo.printerConfig.scenarios, scenarios)) {
                    list.add(printerVo);
                }
            }
        }
        return list;
    }

    /**
     * 缓存也清理了
     */
    public static void clear() {
        // The list is emptied before the field is dropped, so any caller still holding the list
        // from getPrinterList() sees it empty.
        if (mPrinterList != null) {
            mPrinterList.clear();
            mPrinterList = null;
        }
    }

    /**
     * 获取打印机列表
     */
    public static List<PrinterVo> getPrinterList() {
        checkAndUpdatePrinterList();
        return mPrinterList;
    }

    private static void checkAndUpdatePrinterList() {
        // An empty list counts as not loaded, so with no printer rows every lookup queries the
        // database again.
        if (!CheckUtils.isEmpty(mPrinterList)) {
            return;
        }
        try {
            mPrinterList = getLocalPrinterList();
        } catch (MException e) {
            // A database failure is only printed, leaving mPrinterList as it was, which is null or
            // empty at this point.
            e.printStackTrace();
        }

        if (!CheckUtils.isEmpty(mPrinterList)) {
            // 当前设备绑定的打印机
            List<PrinterVo> tmpList = new ArrayList<>();
            for (PrinterVo printerVo : mPrinterList) {
                if (printerVo.printerConfig == null) {
                    continue;
                }

                // 本机
                if (CheckUtils.isEquals(printerVo.printerConfig.devId, DeviceUtils.devId)) {
                    // Printers bound to this device move to the front, keeping their relative
                    // order: [A, B(local), C(local)] becomes [B, C, A].
                    tmpList.add(printerVo);
                    continue;
                }
            }

            // removeAll and addAll(0, …) work on the cached list itself, so the order lasts until
            // the list is cleared.
            mPrinterList.removeAll(tmpList);
            // 放在前面
            mPrinterList.addAll(0, tmpList);
        }
    }

    /**
     * 获取本地打印机列表
     */
    private static List<PrinterVo> getLocalPrinterList() throws MException {
        List<StorePrinter> list = DbUtils.queryList(StorePrinter.class) ;
        // Returns null rather than an empty list when there are no rows.
        if (CheckUtils.isEmpty(list)) {
            return null;
        }
        List<PrinterVo> printerVoList = Lists.newArrayList();
        for (StorePrinter storePrinter : list) {
            // bean映射, 不更新printerConfig
            PrinterVo printerVo = MappingUtils.mapping(storePrinter, PrinterVo.class);
            // printerConfig is set after the mapping, from attributeConfigJson. Lookups skip
            // printers whose printerConfig is null, so what that parse yields decides whether a
            // printer can be found.
            printerVoList.add(printerVo);
            // 配置
            printerVo.printerConfig = JsonUtils.from(storePrinter.attributeConfigJson, PrinterAttributeConfig.class);
        }
        return printerVoList;
    }

    public static PrinterVo getPrinter(PrinterTypeEnum printerTypeEnum){
        checkAndUpdatePrinterList();
        if (CheckUtils.isEmpty(mPrinterList)) {
            return null;
        }
        for (PrinterVo printerVo : mPrinterList) {
            if (printerVo.printerConfig != null) {
                // A null printerTypeEnum matches nothing, so null is returned; otherwise both
                // scenarios and interfaceType must equal the enum's values.
                if (printerTypeEnum != null) {
                    if (CheckUtils.isEquals(printerVo.printerConfig.scenarios, printerTypeEnum.getScenarios())) {
                        if (printerVo.printerConfig.interfaceType == printerTypeEnum.getInterfaceType()) {
                            return printerVo;
                        }
                    }
                }
            }
        }
        return null;
    }

    public static PrinterVo getPrinterByDeviceNo(String deviceNo){
        checkAndUpdatePrinterList();
        if (CheckUtils.isEmpty(mPrinterList)) {
            return null;
        }
        for (PrinterVo printerVo : mPrinterList) {
            if (printerVo.printerConfig != null) {
                // First printer whose configured deviceNo equals the argument, with local printers
                // first.
                if (CheckUtils.isEquals(printerVo.printerConfig.deviceNo, deviceNo)) {
                    return printerVo;
                }
            }
        }
        return null;
    }

    /**
     * 获取相同类型的打印机个数
     */
    public static int getPrinterCount(int interfaceType, String scenarios){
        checkAndUpdatePrinterList();
        if (CheckUtils.isEmpty(mPrinterList)) {
            return 0;
        }
        int count = 0;
        for (PrinterVo printerVo : mPrinterList) {
            // Counts printers where both scenarios and interfaceType match. Printers without a
            // config are not counted, and 0 comes back when none are loaded.
            if (printerVo.printerConfig != null
                    && CheckUtils.isEquals(printerVo.printerConfig.scenarios, scenarios)
                    && printerVo.printerConfig.interfaceType == interfaceType) {
                ++count;
            }
        }
        return count;
    }

    /**
     * 按部门获取打印机列表
     */
    public static List<PrinterVo> getPrinterList(String departIds){
        if(CheckUtils.isEmpty(departIds)){
            return null;
        }
        // Unlike getPrinter(String), every comma-separated id counts here: "3,5" returns printers
        // with DepartID 3 or 5, including those with no config.
        List<String> departIdList = Arrays.asList(departIds.split(","));
        checkAndUpdatePrinterList();
        if (CheckUtils.isEmpty(mPrinterList)) {
            return null;
        }
        List<PrinterVo> resultList = new ArrayList<>();
        for (PrinterVo printerVo : mPrinterList) {
            if(departIdList.contains(printerVo.DepartID)){
                resultList.add(printerVo);
            }
        }
        return resultList;
    }
}
