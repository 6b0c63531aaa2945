/*
 * Tag paper size: width and height declared together as two int fields.
 */
package com.norrilio.controller.entity;

public class GoodsTagModelConfig {

    /**
     * 纸宽、纸高
     * */
    public int paperWidth,
                paperHeight;
}
