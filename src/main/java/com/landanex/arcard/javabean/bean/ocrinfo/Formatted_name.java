/*
 * Base OCR entry with a position and a text item; Email, Note, Role, Title and Url extend it
 * unchanged.
 */
package com.landanex.arcard.javabean.bean.ocrinfo;

public class Formatted_name {

	public String position;
	public String item;

}
