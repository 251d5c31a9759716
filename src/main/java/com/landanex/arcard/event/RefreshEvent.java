/*
 * Marker event with no fields; only its type carries meaning.
 */
package com.landanex.arcard.event;

public class RefreshEvent {

	public RefreshEvent() {
		super();
	}
}
