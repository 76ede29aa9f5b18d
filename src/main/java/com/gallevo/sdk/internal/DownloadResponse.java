package com.gallevo.sdk.internal;

/**
 * An HTTP reply as HttpHelper hands it back: the status code (or 98 for a network error, 99 for
 * uploads disabled), the body of a 200 reply, or the body of any other reply.
 */
public final class DownloadResponse {
    public final int statusCode;
    public byte[] body;
    public final byte[] errorBody;

    public DownloadResponse(int statusCode, byte[] body, byte[] errorBody) {
        this.statusCode = statusCode;
        this.body = body;
        this.errorBody = errorBody;
    }
}
