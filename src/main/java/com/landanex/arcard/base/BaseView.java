package com.landanex.arcard.base;

import android.app.Activity;
import android.content.Context;

/**
 * 基础视图接口, 需要注意的点: View需要为无状态的, 它只应该返回一个状态显示在用户面前.
 * 在一些特殊场景中(如: session过期后需要重新登录后处理事件)<br>
 * 才应该在View中记录并维持一些标识信息<br><br>
 * <p>
 */
public interface BaseView<T> extends BaseContract.View{

    /**
     * 设置监听
     *
     * @param presenter 监听实现类
     */
    void setPresenter(T presenter);

    /**
     * Same signatures as Fragment's, so a fragment implementing this view inherits both methods.
     */
    Context getContext();

    Activity getActivity();

}
