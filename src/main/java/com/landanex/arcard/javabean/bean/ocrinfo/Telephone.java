/*
 * OCR phone entry: a position plus an Item with a number and its type labels.
 */
package com.landanex.arcard.javabean.bean.ocrinfo;

import java.util.ArrayList;

public class Telephone {
	public String position;
	public Item item;

	public class Item {
		public String number;// 电话
		public ArrayList<String> type;
	}

}
