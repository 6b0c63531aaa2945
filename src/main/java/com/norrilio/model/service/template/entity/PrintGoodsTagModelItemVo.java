/*
 * Plain data holder for one component of a goods tag layout, such as a text or image element, with
 * its position, size, style and content. It has no logic beyond a debug string.
 */
package com.norrilio.model.service.template.entity;

import android.graphics.Bitmap;

public class PrintGoodsTagModelItemVo {
	/**
	 * Primitive fields start at 0 and strings at null until a caller fills them.
	 */
	public int position;//在列表中的位置,一般写1开始
	public String type;//模板类型
	public String key;
	public float x;//文本或者图片组件的中心点x
	public float y;//文字或者图片组件的中心点y
	public float fontSize;//文本字体大小
	public String fontStyle;//字体样式
	public String shape;
	public float strokeWidth;
	public float radius;
	public int maxLines;
	public String gravity;
	public float rotate;
	public String text;
	public float w;
	public float h;
	/**
	 * Holds an in-memory image; toString prints only the Bitmap's own object string, not its
	 * pixels.
	 */
	public Bitmap bitmap;
	
	@Override
	public String toString() {
		return "PrintGoodsTagModelItemVo{" +
				"position=" + position +
				", type='" + type + '\'' +
				", key='" + key + '\'' +
				", x=" + x +
				", y=" + y +
				", fontSize=" + fontSize +
				", fontStyle='" + fontStyle + '\'' +
				", shape='" + shape + '\'' +
				", strokeWidth=" + strokeWidth +
				", radius=" + radius +
				", maxLines=" + maxLines +
				", gravity='" + gravity + '\'' +
				", rotate=" + rotate +
				", text='" + text + '\'' +
				", w=" + w +
				", h=" + h +
				", bitmap=" + bitmap +
				'}';
	}
}
