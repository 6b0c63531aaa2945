/*
 * Builds batches of data-download tasks, runs each batch through the xUtils task controller, and
 * reports how the batch ended to a caller's listener. Each public start method creates a fresh
 * MyDataDownloadTaskListener and builds the task list with that listener wired in. It then wraps
 * the listener and the caller's OnDataDownloadListener in a MyGroupCallback and passes both to
 * XUtils.task().startTasks. Tasks report per-type success and per-task failure to the
 * MyDataDownloadTaskListener, and when the group finishes, MyGroupCallback reads the collected
 * failures and calls onSuccess or onFailed. Which tasks go into a batch depends on
 * StoreCache.isMainDevice(), checked each time a list is built, and one OnDataDownloadTypeListener
 * held by the singleton receives the type codes from every batch.
 */
package com.norrilio.controller.manager.data;

import com.google.common.collect.Lists;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadListener;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.controller.listener.OnDataDownloadTypeListener;
import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.controller.manager.data.download.AdvertConfigListDownloadTask;
import com.norrilio.controller.manager.data.download.ApplianceLabelPageListDownloadTask;
import com.norrilio.controller.manager.data.download.AppliancePageListDownloadTask;
import com.norrilio.controller.manager.data.download.BillListDownloadTask;
import com.norrilio.controller.manager.data.download.CloudPrinterListDownloadTask;
import com.norrilio.controller.manager.data.download.CommissionMenuConfigDownloadTask;
import com.norrilio.controller.manager.data.download.CommissionRechargeConfigDownloadTask;
import com.norrilio.controller.manager.data.download.DepositConfigDownloadTask;
import com.norrilio.controller.manager.data.download.DeviceInfoUploadTask;
import com.norrilio.controller.manager.data.download.GoodsColorListDownloadTask;
import com.norrilio.controller.manager.data.download.GoodsSizeCategoryListDownloadTask;
import com.norrilio.controller.manager.data.download.GoodsSizeListDownloadTask;
import com.norrilio.controller.manager.data.download.MemberConfigDownloadTask;
import com.norrilio.controller.manager.data.download.MemberLevelListDownloadTask;
import com.norrilio.controller.manager.data.download.MemberRechargeRuleListDownloadTask;
import com.norrilio.controller.manager.data.download.MenuAIPictureBindConfigPageListDownloadTask;
import com.norrilio.controller.manager.data.download.MenuBarCodeListDownloadTask;
import com.norrilio.controller.manager.data.download.MenuCustomSetListDownloadTask;
import com.norrilio.controller.manager.data.download.MenuFirstCategoryListDownloadTask;
import com.norrilio.controller.manager.data.download.MenuListDownloadTask;
import com.norrilio.controller.manager.data.download.MenuPageListDownloadTask;
import com.norrilio.controller.manager.data.download.MenuPropertyListDownloadTask;
import com.norrilio.controller.manager.data.download.MenuSecondCategoryListDownloadTask;
import com.norrilio.controller.manager.data.download.MenuSetListDownloadTask;
import com.norrilio.controller.manager.data.download.MenuTasteRelatedListDownloadTask;
import com.norrilio.controller.manager.data.download.MenuTasteTypeListDownloadTask;
import com.norrilio.controller.manager.data.download.MenuUnitListDownloadTask;
import com.norrilio.controller.manager.data.download.PrinterListDownloadTask;
import com.norrilio.controller.manager.data.download.PromoteActiveConfigGoodsListDownloadTask;
import com.norrilio.controller.manager.data.download.PromoteActiveConfigListDownloadTask;
import com.norrilio.controller.manager.data.download.QrDishesOrderNewListDownloadTask;
import com.norrilio.controller.manager.data.download.QrMealOrderConfigDownloadTask;
import com.norrilio.controller.manager.data.download.QrMealOrderListDownloadTask;
import com.norrilio.controller.manager.data.download.QrOrderDishConfigDownloadTask;
import com.norrilio.controller.manager.data.download.QrOrderPageListDownloadTask;
import com.norrilio.controller.manager.data.download.QrPayResultListDownloadTask;
import com.norrilio.controller.manager.data.download.ScreenAdventImageListDownloadTask;
import com.norrilio.controller.manager.data.download.ServerHostConfigListDownloadTask;
import com.norrilio.controller.manager.data.download.ShiftOnListDownloadTask;
import com.norrilio.controller.manager.data.download.StockInventoryListDownloadTask;
import com.norrilio.controller.manager.data.download.StoreChainPrivilegeListDownloadTask;
import com.norrilio.controller.manager.data.download.StoreCommonConfigDownloadTask;
import com.norrilio.controller.manager.data.download.StoreDeviceListDownloadTask;
import com.norrilio.controller.manager.data.download.StoreDownloadTask;
import com.norrilio.controller.manager.data.download.StoreLabelTemplatePageListDownloadTask;
import com.norrilio.controller.manager.data.download.StoreValueAddedServiceListDownloadTask;
import com.norrilio.controller.manager.data.download.SubjectListDownloadTask;
import com.norrilio.controller.manager.data.download.SupplierPageListDownloadTask;
import com.norrilio.controller.manager.data.download.SystemCountryListDownloadTask;
import com.norrilio.controller.manager.data.download.SystemLabelTemplatePageListDownloadTask;
import com.norrilio.controller.manager.data.download.TableAreaListDownloadTask;
import com.norrilio.controller.manager.data.download.TableBookListDownloadTask;
import com.norrilio.controller.manager.data.download.TableListDownloadTask;
import com.norrilio.controller.manager.data.download.TakeoutConfig2DownloadTask;
import com.norrilio.controller.manager.data.download.TakeoutConfigDownloadTask;
import com.norrilio.controller.manager.data.download.TakeoutOrderHistoricalDownloadTask;
import com.norrilio.controller.manager.data.download.TakeoutOrderNewListDownloadTask;
import com.norrilio.controller.manager.data.download.TakeoutOrderUpdateListDownloadTask;
import com.norrilio.controller.manager.data.download.TaxCommonConfigDownloadTask;
import com.norrilio.controller.manager.data.download.TaxRuleConfigGoodsListDownloadTask;
import com.norrilio.controller.manager.data.download.TaxRuleConfigListDownloadTask;
import com.norrilio.controller.manager.data.download.UserGroupListDownloadTask;
import com.norrilio.controller.manager.data.download.UserListDownloadTask;
import com.norrilio.controller.manager.data.download.UserPositionDownloadTask;
import com.norrilio.controller.manager.data.download.UserPrivilegeListDownloadTask;
import com.norrilio.controller.manager.data.download.ValueAddedServicePayResultListDownloadTask;
import com.norrilio.exception.MException;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.XUtils;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.task.AbsTask;

/**
 * data 的下载管理器
 */

public class DataDownloadTaskManager {

    /**
     * The single instance, created eagerly when the class loads. The private constructor keeps it
     * the only one, so the type listener set on it is shared by every caller.
     */
    private static final DataDownloadTaskManager mInstance = new DataDownloadTaskManager();


    /**
     * Returns the same eagerly built instance on every call, so no lazy creation or locking is
     * involved.
     */
    public static DataDownloadTaskManager getInstance() {
        return mInstance;
    }

    /**
     * Private so that instances come only from getInstance.
     */
    private DataDownloadTaskManager() {

    }

    /**
     * Tasks that run only in the init batch, ahead of the common list. When
     * StoreCache.isMainDevice() is false the list stays empty, so init on such a device runs only
     * the common tasks. On a main device it holds five tasks.
     */
    private List<AbsTask> getBootTaskList(OnDataDownloadTaskListener taskListener) {
        List<AbsTask> taskList = Lists.newArrayList();
        // On a main device the store common-config task is added only here, so among the
        // main-device batches only init loads it. The non-main common and auto lists carry it
        // themselves.
        if (StoreCache.isMainDevice()) {
            //首页账单
            taskList.add(new BillListDownloadTask(taskListener));
            //首页预定
            taskList.add(new TableBookListDownloadTask(taskListener));
            //首页本日第三方订单
            taskList.add(new TakeoutOrderHistoricalDownloadTask(taskListener));
            //班次信息
            taskList.add(new ShiftOnListDownloadTask(taskListener));
            //商家通用配置
            taskList.add(new StoreCommonConfigDownloadTask(taskListener));
        }
        return taskList;
    }

    /**
     * Core list shared by the init and login batches. isInit reaches only MenuListDownloadTask in
     * the main-device branch, so on other devices init and login build identical lists. The
     * main-device branch holds 59 tasks and the other branch 19. The other branch keeps the store,
     * staff, member, value-added, promotion and tax tasks but none of the menu, table, printer or
     * order tasks of the main branch. The main branch passes true to the stock and both
     * label-template tasks.
     */
    private List<AbsTask> getCommonTaskList(OnDataDownloadTaskListener taskListener, boolean isInit) {
        List<AbsTask> taskList = Lists.newArrayList();
        // The device role is queried on each build, so the branch follows whatever StoreCache
        // returns at that moment.
        if (StoreCache.isMainDevice()) {
            //本店信息
            taskList.add(new StoreDownloadTask(taskListener));
            //设备详情信息
            taskList.add(new DeviceInfoUploadTask(taskListener));
            //商家下的所有设备
            taskList.add(new StoreDeviceListDownloadTask(taskListener));
            //员工组/角色
            taskList.add(new UserGroupListDownloadTask(taskListener));
            //员工信息
            taskList.add(new UserListDownloadTask(taskListener));
            //员工权限
            taskList.add(new UserPrivilegeListDownloadTask(taskListener));
            //打印机列表
            taskList.add(new PrinterListDownloadTask(taskListener));
            //更新一级分类
            taskList.add(new MenuFirstCategoryListDownloadTask(taskListener));
            //菜单分页
            taskList.add(new MenuListDownloadTask(taskListener, isInit));
            //更新二级分类
            taskList.add(new MenuSecondCategoryListDownloadTask(taskListener));
            //套餐信息
            taskList.add(new MenuSetListDownloadTask(taskListener));
            //自定义套餐信息
            taskList.add(new MenuCustomSetListDownloadTask(taskListener));
            //单位信息
            taskList.add(new MenuUnitListDownloadTask(taskListener));
            //口味信息
            taskList.add(new MenuTasteTypeListDownloadTask(taskListener));
            //桌台列表
            taskList.add(new TableListDownloadTask(taskListener));
            //区域列表
            taskList.add(new TableAreaListDownloadTask(taskListener));
            //主题信息
            taskList.add(new SubjectListDownloadTask(taskListener));
            //支付结果
            taskList.add(new QrPayResultListDownloadTask(taskListener));
            //会员等级
            taskList.add(new MemberLevelListDownloadTask(taskListener));
            //会员充值规则集合
            taskList.add(new MemberRechargeRuleListDownloadTask(taskListener));
            //会员配置
            taskList.add(new MemberConfigDownloadTask(taskListener));
            //商品条码
            taskList.add(new MenuBarCodeListDownloadTask(taskListener));
            // 商品颜色
            taskList.add(new GoodsColorListDownloadTask(taskListener));
            // 商品尺码类别
            taskList.add(new GoodsSizeCategoryListDownloadTask(taskListener));
            // 商品尺码
            taskList.add(new GoodsSizeListDownloadTask(taskListener));
            // 商品属性
            taskList.add(new MenuPropertyListDownloadTask(taskListener));
            // 商家新点餐订单
            taskList.add(new QrDishesOrderNewListDownloadTask(taskListener));
            // 点餐配置
            taskList.add(new QrOrderDishConfigDownloadTask(taskListener));
            // 点餐列表
            taskList.add(new QrOrderPageListDownloadTask(taskListener));
            // 外卖点餐
            taskList.add(new QrMealOrderListDownloadTask(taskListener));
            // 外卖点餐配置
            taskList.add(new QrMealOrderConfigDownloadTask(taskListener));
            // 增值服务支付结果
            taskList.add(new ValueAddedServicePayResultListDownloadTask(taskListener));
            // 增值服务列表
            taskList.add(new StoreValueAddedServiceListDownloadTask(taskListener));
            // 第三方外卖配置
            taskList.add(new TakeoutConfig2DownloadTask(taskListener));
            // 第三方外卖订单
            taskList.add(new TakeoutOrderNewListDownloadTask(taskListener));
            // 外卖订单更新
            taskList.add(new TakeoutOrderUpdateListDownloadTask(taskListener));
            // 优惠主题
            taskList.add(new PromoteActiveConfigListDownloadTask(taskListener));
            // 优惠主题商品
            taskList.add(new PromoteActiveConfigGoodsListDownloadTask(taskListener));
            // 商品库存
            taskList.add(new StockInventoryListDownloadTask(taskListener, true));
            // 云打印机列表
            taskList.add(new CloudPrinterListDownloadTask(taskListener));
            // 国家列表
            taskList.add(new SystemCountryListDownloadTask(taskListener));
            // 更新服务器域名
            taskList.add(new ServerHostConfigListDownloadTask(taskListener));
            // 更新开屏广告
            taskList.add(new ScreenAdventImageListDownloadTask(taskListener, false));
            // 商家公共税类配置
            taskList.add(new TaxCommonConfigDownloadTask(taskListener));
            // 商家税类规则-主题集合
            taskList.add(new TaxRuleConfigListDownloadTask(taskListener));
            // 商家税类规则-商品集合
            taskList.add(new TaxRuleConfigGoodsListDownloadTask(taskListener));
            // 连锁权限配置
            taskList.add(new StoreChainPrivilegeListDownloadTask(taskListener));
            // 系统标签模板
            taskList.add(new SystemLabelTemplatePageListDownloadTask(taskListener, true));
            // 商家标签模板
            taskList.add(new StoreLabelTemplatePageListDownloadTask(taskListener, true));
            // 供应商
            taskList.add(new SupplierPageListDownloadTask(taskListener));
            // 商家口味集合
            taskList.add(new MenuTasteRelatedListDownloadTask(taskListener));
            // 广告配置
            taskList.add(new AdvertConfigListDownloadTask(taskListener));
            // 家电类别配置
            taskList.add(new AppliancePageListDownloadTask(taskListener));
            // 家电标签模板配置
            taskList.add(new ApplianceLabelPageListDownloadTask(taskListener));
            // 商品AI图片配置集合
            taskList.add(new MenuAIPictureBindConfigPageListDownloadTask(taskListener));
            // 预存卡配置
            taskList.add(new DepositConfigDownloadTask(taskListener));
            // 店佣岗位
            taskList.add(new UserPositionDownloadTask(taskListener));
            // 店佣分类配置
            taskList.add(new CommissionMenuConfigDownloadTask(taskListener));
            // 店佣会员充值配置
            taskList.add(new CommissionRechargeConfigDownloadTask(taskListener));
        } else {
            // 商家下的所有设备
            taskList.add(new StoreDeviceListDownloadTask(taskListener));
            //本店信息
            taskList.add(new StoreDownloadTask(taskListener));
            //员工组/角色
            taskList.add(new UserGroupListDownloadTask(taskListener));
            //员工信息
            taskList.add(new UserListDownloadTask(taskListener));
            //员工权限
            taskList.add(new UserPrivilegeListDownloadTask(taskListener));
            //设备详情信息
            taskList.add(new DeviceInfoUploadTask(taskListener));
            //商家通用配置
            taskList.add(new StoreCommonConfigDownloadTask(taskListener));
            //主题信息
            taskList.add(new SubjectListDownloadTask(taskListener));
            //会员等级
            taskList.add(new MemberLevelListDownloadTask(taskListener));
            //会员充值规则集合
            taskList.add(new MemberRechargeRuleListDownloadTask(taskListener));
            //会员配置
            taskList.add(new MemberConfigDownloadTask(taskListener));
            // 增值服务列表
            taskList.add(new StoreValueAddedServiceListDownloadTask(taskListener));
            // 更新服务器域名
            taskList.add(new ServerHostConfigListDownloadTask(taskListener));
            // 更新开屏广告
            taskList.add(new ScreenAdventImageListDownloadTask(taskListener, false));
            // 优惠主题
            taskList.add(new PromoteActiveConfigListDownloadTask(taskListener));
            // 优惠主题商品
            taskList.add(new PromoteActiveConfigGoodsListDownloadTask(taskListener));
            // 商家公共税类配置
            taskList.add(new TaxCommonConfigDownloadTask(taskListener));
            // 商家税类规则-主题集合
            taskList.add(new TaxRuleConfigListDownloadTask(taskListener));
            // 商家税类规则-商品集合
            taskList.add(new TaxRuleConfigGoodsListDownloadTask(taskListener));
        }
        return taskList;
    }

    /**
     * Periodic batch run by startAutoDataDownload, which attaches no result listener. On a main
     * device it holds 22 tasks covering store and devices, takeout and QR orders, payment results,
     * stock, printers, labels, suppliers and adverts. It uses TakeoutConfigDownloadTask where the
     * common list uses TakeoutConfig2DownloadTask, and it passes false where the common list
     * passes true to the stock and both label-template tasks. The non-main branch is the first 14
     * tasks of the common list's non-main branch in the same order, which leaves out the two
     * promotion and three tax tasks.
     */
    private List<AbsTask> getAutoDataTaskList(OnDataDownloadTaskListener taskListener) {
        List<AbsTask> taskList = Lists.newArrayList();
        if (StoreCache.isMainDevice()) {
            //本店信息
            taskList.add(new StoreDownloadTask(taskListener));
            // 商家下的所有设备
            taskList.add(new StoreDeviceListDownloadTask(taskListener));
            //设备详情信息
            taskList.add(new DeviceInfoUploadTask(taskListener));
            //第三方外卖配置
            taskList.add(new TakeoutConfigDownloadTask(taskListener));
            //拉取第三方订单
            taskList.add(new TakeoutOrderNewListDownloadTask(taskListener));
            //接受第三方更新通知
            taskList.add(new TakeoutOrderUpdateListDownloadTask(taskListener));
            // 商家新点餐订单
            taskList.add(new QrDishesOrderNewListDownloadTask(taskListener));
            // 点餐列表
            taskList.add(new QrOrderPageListDownloadTask(taskListener));
            // 外卖点餐配置
            taskList.add(new QrMealOrderConfigDownloadTask(taskListener));
            // 外卖点餐
            taskList.add(new QrMealOrderListDownloadTask(taskListener));
            // 支付结果
            taskList.add(new QrPayResultListDownloadTask(taskListener));
            // 增值服务支付结果
            taskList.add(new ValueAddedServicePayResultListDownloadTask(taskListener));
            // 增值服务列表
            taskList.add(new StoreValueAddedServiceListDownloadTask(taskListener));
            // 商品库存
            taskList.add(new StockInventoryListDownloadTask(taskListener, false));
            // 云打印机列表
            taskList.add(new CloudPrinterListDownloadTask(taskListener));
            // 更新服务器域名
            taskList.add(new ServerHostConfigListDownloadTask(taskListener));
            // 更新开屏广告
            taskList.add(new ScreenAdventImageListDownloadTask(taskListener, false));
            // 连锁权限配置
            taskList.add(new StoreChainPrivilegeListDownloadTask(taskListener));
            // 系统标签模板
            taskList.add(new SystemLabelTemplatePageListDownloadTask(taskListener, false));
            // 商家标签模板
            taskList.add(new StoreLabelTemplatePageListDownloadTask(taskListener, false));
            // 供应商
            taskList.add(new SupplierPageListDownloadTask(taskListener));
            // 广告配置
            taskList.add(new AdvertConfigListDownloadTask(taskListener));
        } else {
            //商家下的所有设备
            taskList.add(new StoreDeviceListDownloadTask(taskListener));
            //本店信息
            taskList.add(new StoreDownloadTask(taskListener));
            //员工组/角色
            taskList.add(new UserGroupListDownloadTask(taskListener));
            //员工信息
            taskList.add(new UserListDownloadTask(taskListener));
            //员工权限
            taskList.add(new UserPrivilegeListDownloadTask(taskListener));
            //设备详情信息
            taskList.add(new DeviceInfoUploadTask(taskListener));
            //商家通用配置
            taskList.add(new StoreCommonConfigDownloadTask(taskListener));
            //主题信息
            taskList.add(new SubjectListDownloadTask(taskListener));
            //会员等级
            taskList.add(new MemberLevelListDownloadTask(taskListener));
            //会员充值规则集合
            taskList.add(new MemberRechargeRuleListDownloadTask(taskListener));
            //会员配置
            taskList.add(new MemberConfigDownloadTask(taskListener));
            // 增值服务列表
            taskList.add(new StoreValueAddedServiceListDownloadTask(taskListener));
            // 更新服务器域名
            taskList.add(new ServerHostConfigListDownloadTask(taskListener));
            // 更新开屏广告
            taskList.add(new ScreenAdventImageListDownloadTask(taskListener, false));
        }
        return taskList;
    }

    /**
     * Menu-refresh batch, built the same way for every device role because it never checks
     * StoreCache. It uses MenuPageListDownloadTask where the common list uses
     * MenuListDownloadTask, and it adds stock, supplier, colour and size tasks, ten tasks in all.
     * As in the auto batch, the stock task gets false.
     */
    private List<AbsTask> getMenuTaskList(OnDataDownloadTaskListener taskListener) {
        List<AbsTask> taskList = Lists.newArrayList();
        //更新一级分类
        taskList.add(new MenuFirstCategoryListDownloadTask(taskListener));
        //更新二级分类
        taskList.add(new MenuSecondCategoryListDownloadTask(taskListener));
        //菜单分页
        taskList.add(new MenuPageListDownloadTask(taskListener));
        // 口味集合
        taskList.add(new MenuTasteRelatedListDownloadTask(taskListener));
        // 商品属性
        taskList.add(new MenuPropertyListDownloadTask(taskListener));
        // 商品库存
        taskList.add(new StockInventoryListDownloadTask(taskListener, false));
        // 供应商
        taskList.add(new SupplierPageListDownloadTask(taskListener));
        //商品颜色
        taskList.add(new GoodsColorListDownloadTask(taskListener));
        //商品尺码分类
        taskList.add(new GoodsSizeCategoryListDownloadTask(taskListener));
        //商品尺码
        taskList.add(new GoodsSizeListDownloadTask(taskListener));
        return taskList;
    }

    /**
     * Converts the menu list to the array form that startTasks takes. Because the array is sized
     * to the list, toArray fills it in place instead of allocating another.
     */
    private AbsTask[] getMenuTaskArray(OnDataDownloadTaskListener taskListener) {
        List<AbsTask> menuTaskList = getMenuTaskList(taskListener);
        return menuTaskList.toArray(new AbsTask[menuTaskList.size()]);
    }

    /**
     * Boot tasks come first, then the common list built with isInit true. On a main device that is
     * 5 plus 59, or 64 tasks; elsewhere the boot list is empty and only the 19 common tasks
     * remain.
     */
    private AbsTask[] getInitTaskArray(OnDataDownloadTaskListener taskListener) {
        List<AbsTask> taskList = Lists.newArrayList();
        // The same taskListener goes to both builders, so every task reports into the one failure
        // list that MyGroupCallback checks at the end.
        taskList.addAll(getBootTaskList(taskListener));
        taskList.addAll(getCommonTaskList(taskListener, true));
        return taskList.toArray(new AbsTask[taskList.size()]);
    }

    /**
     * Login uses the common list alone with isInit false. Unlike init, it skips the boot tasks,
     * and MenuListDownloadTask receives false.
     */
    private AbsTask[] getLoginTaskArray(OnDataDownloadTaskListener taskListener) {
        List<AbsTask> taskList = getCommonTaskList(taskListener, false);
        return taskList.toArray(new AbsTask[taskList.size()]);
    }

    /**
     * Array form of the auto list, in the order getAutoDataTaskList builds it.
     */
    private AbsTask[] getAutoDataTaskArray(OnDataDownloadTaskListener taskListener) {
        List<AbsTask> taskList = getAutoDataTaskList(taskListener);
        return taskList.toArray(new AbsTask[taskList.size()]);
    }

    /**
     * 单个任务
     *
     * @param task
     */
    public void startDataDownload(AbsDownloadTask task) {
        // Wraps the one task in a list and passes no result listener, so onAllFinished reports
        // nothing to a caller. A failure is only printed and kept in a listener nobody reads
        // afterwards.
        startDataDownload(Lists.newArrayList(task), null);
    }


    /**
     * 一组任务
     *
     * @param taskList
     */
    public void startDataDownload(List<AbsDownloadTask> taskList, OnDataDownloadListener downloadListener) {
        // When CheckUtils.isEmpty reports the list empty, the method returns before creating any
        // listener or callback, so downloadListener is never called for that request.
        if (CheckUtils.isEmpty(taskList)) {
            return;
        }
        // The caller builds these tasks, so the fresh listener is set on each one afterwards
        // instead of through a constructor. Any listener a task held before is overwritten, and
        // its failures now land in this batch's list.
        MyDataDownloadTaskListener taskListener = new MyDataDownloadTaskListener();
        for (AbsDownloadTask task : taskList) {
            task.setOnDataDownloadTaskListener(taskListener);
        }
        AbsDownloadTask[] taskArray = taskList.toArray(new AbsDownloadTask[taskList.size()]);
        // The same taskListener goes into the group callback, so onAllFinished reads exactly the
        // failures these tasks reported.
        Callback.GroupCallback groupCallback = new MyGroupCallback(taskListener, downloadListener);
        // Results come back through groupCallback rather than as a return value of this method.
        XUtils.task().startTasks(groupCallback, taskArray);
    }


    /**
     * 初始化
     *
     * @param downloadListener
     */
    public void startInitDataDownload(OnDataDownloadListener downloadListener) {
        // The listener is created before the tasks because getInitTaskArray passes it to every
        // task constructor. A new one on each run keeps failures of earlier runs out of this
        // result.
        MyDataDownloadTaskListener taskListener = new MyDataDownloadTaskListener();
        Callback.GroupCallback groupCallback = new MyGroupCallback(taskListener, downloadListener);
        XUtils.task().startTasks(groupCallback, getInitTaskArray(taskListener));
    }

    /**
     * 登录初始化
     *
     * @param downloadListener
     */
    public void startLoginDataDownload(OnDataDownloadListener downloadListener) {
        // Same wiring as init but with the login array. downloadListener gets onSuccess only if no
        // task reported a failure.
        MyDataDownloadTaskListener taskListener = new MyDataDownloadTaskListener();
        Callback.GroupCallback groupCallback = new MyGroupCallback(taskListener, downloadListener);
        XUtils.task().startTasks(groupCallback, getLoginTaskArray(taskListener));
    }

    /**
     * 下载菜单相关信息
     *
     * @param downloadListener
     */
    public void startMenuDataDownload(OnDataDownloadListener downloadListener) {
        // Same wiring with the menu array, which is built the same way for every device role.
        MyDataDownloadTaskListener taskListener = new MyDataDownloadTaskListener();
        Callback.GroupCallback groupCallback = new MyGroupCallback(taskListener, downloadListener);
        XUtils.task().startTasks(groupCallback, getMenuTaskArray(taskListener));
    }


    /**
     * 自动下载数据
     */
    public void startAutoDataDownload() {
        // With no result listener the outcome is only logged. Per-type success codes still reach
        // the type listener set on the singleton.
        MyDataDownloadTaskListener taskListener = new MyDataDownloadTaskListener();
        Callback.GroupCallback groupCallback = new MyGroupCallback(taskListener, null);
        XUtils.task().startTasks(groupCallback, getAutoDataTaskArray(taskListener));
    }

    /**
     * Replaces any earlier type listener, and passing null stops the notifications. Batches
     * already running are affected too, because MyDataDownloadTaskListener reads the field at each
     * callback.
     */
    public void setOnDataDownloadTypeListener(OnDataDownloadTypeListener listener) {
        mDataDownloadTypeListener = listener;
    }

    /**
     * Read on every per-type success; null means nobody is notified.
     */
    private OnDataDownloadTypeListener mDataDownloadTypeListener;

    /**
     * Bridges xUtils group events to the caller's OnDataDownloadListener. The per-task callbacks
     * only log, and the outcome is decided once, in onAllFinished, from what the tasks reported to
     * mTaskListener.
     */
    private class MyGroupCallback implements Callback.GroupCallback {

        /**
         * Holds the failures this batch's tasks reported, which onAllFinished reads.
         */
        private MyDataDownloadTaskListener mTaskListener;
        /**
         * Null for the auto batch and for the single-task overload, which reduces onAllFinished to
         * a log line.
         */
        private OnDataDownloadListener mDownloadListener;

        public MyGroupCallback(MyDataDownloadTaskListener taskListener, OnDataDownloadListener downloadListener) {
            mTaskListener = taskListener;
            mDownloadListener = downloadListener;
        }

        /**
         * Per-task success is only logged here; the type code reaches the type listener through
         * MyDataDownloadTaskListener.onSuccess instead.
         */
        @Override
        public void onSuccess(Object item) {
            LogUtils.d("onSuccess item:" + item);
        }

        /**
         * Only logs. An error seen here does not add to the failure list, so it changes the
         * reported outcome only if the task also called onFailed on its listener.
         */
        @Override
        public void onError(Object item, Throwable ex, boolean isOnCallback) {
            LogUtils.d("onError item:" + item + "  :" + ex.getMessage());
        }

        @Override
        public void onCancelled(Object item, Callback.CancelledException cex) {
            LogUtils.d("onCancelled item:" + item + "  :" + cex.getMessage());
        }

        @Override
        public void onFinished(Object item) {
            LogUtils.d("onFinished item:" + item);
        }

        /**
         * Reports once per batch. An empty failure list leads to onSuccess; otherwise onFailed
         * gets every failed task and the exception of the last one reported. Example: if two of
         * five tasks call onFailed, the listener receives a list of those two tasks and the second
         * one's exception.
         */
        @Override
        public void onAllFinished() {
            LogUtils.d("onAllFinished...");
            // Skips reporting for batches started without a result listener.
            if (mTaskListener != null && mDownloadListener != null) {
                List<AbsDownloadTask> failedTaskList = mTaskListener.getFailedTaskList();
                MException failedException = mTaskListener.getFailedException();
                // Success is judged only by the failure list, not by the exception field.
                if (CheckUtils.isEmpty(failedTaskList)) {
                    mDownloadListener.onSuccess();
                } else {
                    mDownloadListener.onFailed(failedTaskList, failedException);
                }
            }
        }
    }


    //事件的回调监听
    private class MyDataDownloadTaskListener implements OnDataDownloadTaskListener {
        /**
         * Grows by one entry per onFailed call, in the order the failures arrive. A task that
         * reports failure twice appears twice.
         */
        private List<AbsDownloadTask> failedTaskList;
        /**
         * Holds only the most recent failure's exception and stays null while no task fails.
         */
        private MException failedException;

        /**
         * The list starts empty, so getFailedTaskList never returns null, and an untouched list
         * means success in onAllFinished.
         */
        private MyDataDownloadTaskListener() {
            failedTaskList = Lists.newArrayList();
        }

        /**
         * Forwards the type code of each finished download to the singleton's type listener. The
         * field is read at call time, so a listener set partway through a batch still gets later
         * codes.
         */
        @Override
        public void onSuccess(int type) {
            if (mDataDownloadTypeListener != null) {
                mDataDownloadTypeListener.onDataDownloadNotify(type);
            }
        }

        @Override
        public void onFailed(AbsDownloadTask failedTask, MException failedException) {
            // Prints the stack trace before recording, so each failure leaves a trace in the log
            // even when no result listener is attached.
            failedException.printStackTrace();
            failedTaskList.add(failedTask);
            // Each failure overwrites the previous exception, so only the latest one reaches
            // onFailed.
            this.failedException = failedException;
        }

        /**
         * Read by onAllFinished after the group ends; null when no task failed.
         */
        public MException getFailedException() {
            return failedException;
        }

        /**
         * Returns the live list rather than a copy, so the caller sees the failures exactly as
         * recorded.
         */
        public List<AbsDownloadTask> getFailedTaskList() {
            return failedTaskList;
        }
    }
}
