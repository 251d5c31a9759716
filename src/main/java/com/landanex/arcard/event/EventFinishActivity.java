/*
 * Marker event with no state; its type alone signals receivers.
 */
package com.landanex.arcard.event;

public class EventFinishActivity {


	public EventFinishActivity() {
		super();


	}

}
