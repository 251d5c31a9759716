package com.landanex.arcard.base;

import com.google.common.eventbus.Subscribe;
import com.landanex.arcard.data.datasource.DataNotifyEvent;

/**
 * 使API之间组合变成可能
 * <p>
 * 组合的条件是：
 * 1. 返回的结果在一定情况下可使用并可认为是业务上需要的
 * 2. 组合后的回调需要区别对待与不组合的回调
 * <p>
 * 按以上条件然后关注一下两点：
 * 1. 组合API的用户如何知道两者被组合了
 * 2. 如何关联组合之间的API
 */
interface ApiCallbackable {
    /**
     * Receives DataNotifyEvent only while the implementer is registered on a Guava EventBus.
     */
    @Subscribe
    void onApiEvent(DataNotifyEvent event);

    /**
     * 调用者是否区别对待内部组合在一起的回调方法
     *
     * @return
     */
    boolean isCallerSpecific();
}
