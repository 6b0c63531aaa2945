package com.norrilio.model.http.entity;

/**
 * Stock bill header. inOutFlag and type hold their codes as strings, so compare with "1" rather
 * than 1. The totals are doubles, so fractional quantities such as 2.5 fit.
 */
public class GoodsStockBill {
    /**
     * A primitive long, so an unset id reads 0, never null.
     */
    public long id;

    /**
     * 门店ID
     */
    public String storeId;

    /**
     * 日结编号
     */
    public String dayNumber;

    /**
     * 单据ID
     */
    public String billID;

    /**
     * 关联盘点单ID
     */
    public String linkInventoryId;

    /**
     * 出入库标识 出-0 入-1
     */
    public String inOutFlag;

    /**
     * 归档人
     */
    public String archivePerson;

    /**
     * 归档时间
     */
    public String archiveTime;

    /**
     * 总商品种类数
     */
    public double totalMenuNum;

    /**
     * 总商品数量
     */
    public double totalQty;

    /**
     * 总金额
     */
    public double totalSum;

    /**
     * 总盘盈
     */
    public double totalProfit;

    /**
     * 总盘亏
     */
    public double totalLoss;

    /**
     * 目标库位ID
     */
    public String toStockID;

    /**
     * 源库位ID
     */
    public String fromStockID;

    /**
     * 原单号
     */
    public String biBillID;

    /**
     * 出库单类型
     */
    public String outType;

    /**
     * 货损库存
     */
    public double changeBeforeStock;


    /**
     * 类型 门店-2  中心仓库-3 加工部-4
     */
    public String type;

    /**
     * 备注
     */
    public String remark;

    /**
     * 操作类型
     */
    public String optType;

    /**
     * 操作备注
     */
    public String optRemark;
}
