/*
 * OCR address entry: a position string plus an Item with street, postal code, region, country and
 * a list of type labels.
 */
package com.landanex.arcard.javabean.bean.ocrinfo;

import java.util.ArrayList;

public class Address {
	public String position;

	public Item item;

	public class Item {
		public String street;
		public String postal_code;
		public String region;
		public String country;
		public ArrayList<String> type;
	}

}
