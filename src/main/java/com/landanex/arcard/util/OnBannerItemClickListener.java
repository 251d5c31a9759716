package com.landanex.arcard.util;

public interface OnBannerItemClickListener<T> {
	void onBannerItemClick(T t, int position);
}
