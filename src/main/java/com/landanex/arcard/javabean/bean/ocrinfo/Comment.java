/*
 * OCR entry pairing a position string with a plain text item.
 */
package com.landanex.arcard.javabean.bean.ocrinfo;

public class Comment {
	public String position;
	public String item;
}
