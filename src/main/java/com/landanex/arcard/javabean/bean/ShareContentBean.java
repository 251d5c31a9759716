package com.landanex.arcard.javabean.bean;

/**
 * A plain holder; every field is null until assigned.
 */
public class ShareContentBean {
    //分享到哪
    public String plaform;
    //标题
    public String title;
    //内容
    public String content;
    //图片地址
    public String logo;
    //链接点分享网址
    public String url;
}
