package com.landanex.arcard.event;

/**
 * 关闭到首页
 */
public class EventCloseToRoot {
}
