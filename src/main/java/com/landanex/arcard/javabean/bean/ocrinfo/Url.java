/*
 * URL entries reuse Formatted_name's position and item fields unchanged.
 */
package com.landanex.arcard.javabean.bean.ocrinfo;

public class Url extends Formatted_name {

}
