/*
 * Note entries share Formatted_name's position and item fields without adding any.
 */
package com.landanex.arcard.javabean.bean.ocrinfo;

public class Note extends Formatted_name {

}
