/*
 * OCR organization entry: a position plus an Item with unit, name and positional strings.
 */
package com.landanex.arcard.javabean.bean.ocrinfo;

public class Organization {
	public String position;

	public Item item;

	public class Item {
		public String unit;
		public String name;// 组织,单位信息
		public String positional;
	}

}
