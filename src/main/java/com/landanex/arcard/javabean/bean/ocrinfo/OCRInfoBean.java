/*
 * Card-recognition result: Bean's error fields, a rotation angle kept as a string, and one list
 * per field kind, so a field can have several entries, each with its own position.
 */
package com.landanex.arcard.javabean.bean.ocrinfo;

import com.landanex.arcard.javabean.bean.Bean;

import java.util.List;

public class OCRInfoBean extends Bean {
	public String rotation_angle;

	public List<Name> name;// 名字
	public List<Address> address;// 地址
	public List<Telephone> telephone;// 电话
	public List<Comment> comment;
	public List<Email> email;
	public List<Formatted_name> formatted_name;// 全名
	public List<Label> label;
	public List<Note> note;
	public List<Organization> organization;// 组织,单位信息
	public List<Role> role;
	public List<Title> title;// 标题
	public List<Url> url;// 网址

}
