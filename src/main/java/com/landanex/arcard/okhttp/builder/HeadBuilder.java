/*
 * Builds HEAD requests: it reuses the GetBuilder url, tag, params, headers and id, but hands them
 * to OtherRequest with method HEAD.
 */
package com.landanex.arcard.okhttp.builder;

import com.landanex.arcard.okhttp.request.OtherRequest;
import com.landanex.arcard.okhttp.request.RequestCall;

public class HeadBuilder extends  GetBuilder{
    @Override
    public RequestCall build() {
        return new OtherRequest(null, null, "HEAD", url, tag, params, headers, id).build();
    }


}
