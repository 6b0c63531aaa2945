/*
 * Holds the result of parsing a barcode: the code, a weight and a consume value, and two flags
 * saying the code is not a weight code or not a per-jin price code.
 */
package com.norrilio.controller.entity;

/**
 * 编码解析数据
 */
public class BarCodeParse {
    /**
     * 条形码
     */
    public String barCode;
    /**
     * 重量
     */
    public double weight;
    /**
     * 斤数
     */
    public double consume;
    /**
     * 非重量码
     */
    public boolean notWeight;
    /**
     * 非斤价码
     */
    public boolean notConsume;

    /**
     * Prints all five fields, quoting only the barcode string.
     */
    @Override
    public String toString() {
        return "BarCodeParse{" +
                "barCode='" + barCode + '\'' +
                ", weight=" + weight +
                ", consume=" + consume +
                ", notWeight=" + notWeight +
                ", notConsume=" + notConsume +
                '}';
    }
}
