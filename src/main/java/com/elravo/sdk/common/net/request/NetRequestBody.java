/*
 * Pairs the bytes to send with an optional NetMediaType. Null content becomes an empty array, so
 * HttpClient can always write it. The array is kept by reference and returned as is.
 */
package com.elravo.sdk.common.net.request;

/**
 * The bytes a request sends, with their content type.
 */
public class NetRequestBody {
    private final NetMediaType mediaType;
    private final byte[] content;

    private NetRequestBody(NetMediaType mediaType, byte[] content) {
        this.mediaType = mediaType;
        this.content = content != null ? content : new byte[0];
    }

    public static NetRequestBody create(NetMediaType mediaType, byte[] content) {
        return new NetRequestBody(mediaType, content);
    }

    public NetMediaType getMediaType() {
        return mediaType;
    }

    public byte[] getContent() {
        return content;
    }
}
