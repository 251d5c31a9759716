/*
 * Marker event with no fields; its type alone is the signal.
 */
package com.landanex.arcard.event;

/**
 * Description:退出登录
 */
public class EventLogOut {

	public EventLogOut() {
		super();

	}
}
