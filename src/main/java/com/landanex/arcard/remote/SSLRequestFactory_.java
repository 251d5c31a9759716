/*
 * Subclass of SSLRequestFactory that stores a context and runs init when constructed. getInstance_
 * returns a new object on every call, and rebind swaps the context and runs init again.
 */
package com.landanex.arcard.remote;

import android.content.Context;

public final class SSLRequestFactory_ extends SSLRequestFactory {
	private Context context_;

	private SSLRequestFactory_(Context context) {
		context_ = context;
		init_();
	}

	public static SSLRequestFactory_ getInstance_(Context context) {
		return new SSLRequestFactory_(context);
	}

	private void init_() {
		init();
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}
}
