/*
 * Stores the parts of one request, and generateRequest turns them into an OkHttp Request. build()
 * wraps this object in a RequestCall, which calls generateRequest each time the request is run.
 * The url is used exactly as given; GetBuilder has already put its params into the query before
 * this is created.
 */
package com.landanex.arcard.okhttp.request;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A request with any HTTP method (GET, HEAD, DELETE, PUT, PATCH, ...). The body is requestBody, or
 * else content as plain text; GET and HEAD carry none.
 */
public class OtherRequest {
    /**
     * Media type of the body made from content: plain text in UTF-8.
     */
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private RequestBody requestBody;
    private String content;
    private String method;
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected int id;

    public OtherRequest(RequestBody requestBody, String content, String method, String url, Object tag,
                        Map<String, String> params, Map<String, String> headers, int id) {
        this.requestBody = requestBody;
        this.content = content;
        this.method = method;
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    /**
     * The OkHttp request this describes.
     */
    public Request generateRequest() {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        Headers.Builder headerBuilder = new Headers.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                headerBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        // The header set is built completely before it is placed on the builder, so it replaces
        // any headers the builder had.
        builder.headers(headerBuilder.build());
        RequestBody body = requestBody;
        // requestBody wins when both are given; content is used only when requestBody is null.
        if (body == null && content != null) {
            body = RequestBody.create(MEDIA_TYPE_PLAIN, content);
        }
        // OkHttp rejects POST, PUT and PATCH without a body, so these methods get an empty body
        // with no media type. GET, HEAD and DELETE without a body keep null. Callers must not give
        // GET or HEAD a requestBody or content, since OkHttp refuses a body for those methods.
        if (body == null && !"GET".equals(method) && !"HEAD".equals(method) && !"DELETE".equals(method)) {
            body = RequestBody.create(null, new byte[0]);
        }
        return builder.method(method, body).build();
    }
}
