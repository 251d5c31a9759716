/*
 * Reuses Formatted_name's position and item strings unchanged for email entries.
 */
package com.landanex.arcard.javabean.bean.ocrinfo;

public class Email extends Formatted_name {

}
