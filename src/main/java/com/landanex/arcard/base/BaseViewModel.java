package com.landanex.arcard.base;

public interface BaseViewModel {
    /**
     * 在ViewHolder被绑定时候进行current ViewHolder Bind.
     *
     * 必须是ViewHolder被绑定了该ViewObect才进行绑定操作.
     */
    void onBind();
}
