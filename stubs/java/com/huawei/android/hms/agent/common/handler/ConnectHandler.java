// Stand-in for the Huawei HMSAgent kit (com.huawei.android.hms.agent.common.handler.ConnectHandler),
// written from the project's callers (view/main/MainActivity, a lambda rst -> {}): the result code of
// HMSAgent.connect.
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {

    void onConnect(int rst);
}
