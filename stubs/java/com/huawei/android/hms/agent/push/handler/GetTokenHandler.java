// Stand-in for the Huawei HMSAgent kit (com.huawei.android.hms.agent.push.handler.GetTokenHandler),
// written from the project's callers (view/main/MainActivity, a lambda (rtnCode, tokenResult) -> {}):
// the result of HMSAgent.Push.getToken.
package com.huawei.android.hms.agent.push.handler;

import com.huawei.hms.support.api.push.TokenResult;

public interface GetTokenHandler {

    void onResult(int rtnCode, TokenResult tokenResult);
}
