/*
 * OCR label entry: a position plus an Item holding an address string and a type list.
 */
package com.landanex.arcard.javabean.bean.ocrinfo;

import java.util.ArrayList;

public class Label {
	public String position;

	public Item item;

	public class Item {
		public String address;
		public ArrayList<String> type;
	}

}
