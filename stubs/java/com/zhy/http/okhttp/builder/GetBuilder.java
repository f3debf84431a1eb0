/* Stand-in for com.zhy:okhttputils: a plain GET. */
package com.zhy.http.okhttp.builder;

import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    @Override
    protected Request buildRequest() {
        return requestBuilder().get().build();
    }
}
