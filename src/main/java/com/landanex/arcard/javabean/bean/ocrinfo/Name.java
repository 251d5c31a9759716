/*
 * OCR name entry: a position plus an Item that holds the name split into parts.
 */
package com.landanex.arcard.javabean.bean.ocrinfo;

public class Name {

	public String position;
	public Item item;

	public class Item {
		public String family_name;// 姓
		public String given_name;// 名
	}

}
