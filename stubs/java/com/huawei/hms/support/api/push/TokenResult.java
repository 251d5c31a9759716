// Stand-in for the Huawei HMS push SDK (com.huawei.hms.support.api.push.TokenResult), written from the
// project's callers (the second parameter of GetTokenHandler.onResult): there is no push service here,
// so the only result is one without a token.
package com.huawei.hms.support.api.push;

public class TokenResult {

    public String getToken() {
        return null;
    }
}
