/*
 * Second level of the menu tree: a menu type under a department type. It holds print routing
 * through its pass and kitchen departments, discount, service and stock switches, a discount rate,
 * an attribute JSON string and the list of menus it contains. It also carries UI and loading
 * state: a selected flag, whether to show the time-price discount, and loadState and loadOffset.
 * It holds lists for package fee links, sales limit plans and stock alerts as well. discountRate
 * has no initial value here, so it reads 0.0 until set, unlike MenuSecondCategoryAttributeConfig,
 * where it starts at 1.00.
 */
package com.norrilio.controller.entity;

import com.norrilio.model.http.entity.MenuPackageFeeConfigData;
import com.norrilio.model.http.entity.MenuStockAlertData;

import java.io.Serializable;
import java.util.List;

/**
 * 分类
 */
public class MenuSecondCategoryVo implements Serializable {
    // 菜品二级类型ID
    public String MenuTypeID;

    // 菜品二级类型名称
    public String MenuTypeName;

    // 菜品部门一级类型ID
    public String DepartTypeID;

    // 菜品部门一级类型名
    public String DepartTypeName;

    // 排序
    public int sort;

    // 同步状态
    public String syncState;

    // 打印切图地址
    public String imgUrl;

    // 经过部门ID
    public String passDepartId;

    // 经过部门名称
    public String passDepartName;

    // 厨打部门ID
    public String partDepartId;

    // 厨打部门名称
    public String partDepartName;

    // 是否享受整单折扣： 0-可享受，1-不可享受
    public boolean enableBillDiscount;

    // 是否享受会员折扣：0-可享受、1-不可享受
    public boolean enableMemberDiscount;

    // 是否收取服务费： 0-不收取，1-收取
    public boolean enableService;

    // 是否上传库存： 0-不上传，1-上传
    public boolean enableStock;

    // 折扣率
    public double discountRate;

    // 属性配置项：
    // 1.重量菜信息：{"weigh.pluNo":1004,"weigh.goodCode":1004,"weigh.state":"1","weigh.nickName":"称重"}
    // 2.称重、手工价菜信息：{"cost.state":"1"}   state 0 手工价 1称重
    public String attributeConfigJson;

    // 某个二级下的菜品
    public List<MenuVo> menuList;

    // 选中状态:【用于客户端小账单效果】
    public boolean isSelect;

    // 是否需要展示 时价折
    public boolean isShowPromoteDiscount;

    // 加载状态：[0-会加载，1-已加载，2-不处理加载]
    public int loadState;

    // 加载数据偏移：[0-需要处理加载，其他-处理结束]
    public int loadOffset;

    // 套餐关联类型
    public List<MenuPackageFeeConfigData> menuPackageFeeList;

    // 部门类型对应的商品销售限制计划总销量
    public List<MenuSalesLimitPlanVo> menuSalesLimitPlanList;
    //库存上下限预警实体
    public List<MenuStockAlertData> menuStockAlertDataList;

    /**
     * Set to false here, which is already Java's default for a boolean field, so the category
     * reads false until a caller changes it.
     */
    public boolean isRealTimeMeal = false;

    /**
     * Prints every field, including menuList and the sales limit and stock alert lists, so one
     * category's output includes all the menus it holds.
     */
    @Override
    public String toString() {
        return "MenuSecondCategoryVo{" +
                "MenuTypeID='" + MenuTypeID + '\'' +
                ", MenuTypeName='" + MenuTypeName + '\'' +
                ", DepartTypeID='" + DepartTypeID + '\'' +
                ", DepartTypeName='" + DepartTypeName + '\'' +
                ", sort=" + sort +
                ", syncState='" + syncState + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", passDepartId='" + passDepartId + '\'' +
                ", passDepartName='" + passDepartName + '\'' +
                ", partDepartId='" + partDepartId + '\'' +
                ", partDepartName='" + partDepartName + '\'' +
                ", enableBillDiscount=" + enableBillDiscount +
                ", enableMemberDiscount=" + enableMemberDiscount +
                ", enableService=" + enableService +
                ", enableStock=" + enableStock +
                ", discountRate=" + discountRate +
                ", attributeConfigJson='" + attributeConfigJson + '\'' +
                ", menuList=" + menuList +
                ", isSelect=" + isSelect +
                ", isShowPromoteDiscount=" + isShowPromoteDiscount +
                ", loadState=" + loadState +
                ", loadOffset=" + loadOffset +
                ", menuPackageFeeList=" + menuPackageFeeList +
                ", menuSalesLimitPlanList=" + menuSalesLimitPlanList +
                ", menuStockAlertDataList=" + menuStockAlertDataList +
                ", isRealTimeMeal=" + isRealTimeMeal +
                '}';
    }
}
