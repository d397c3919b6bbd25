/*
 * An unchecked exception that carries a numeric error code, the message (also passed to
 * RuntimeException, so getMessage returns it) and, optionally, the URL of the failed request.
 */
package me.jessyan.art.base.convert;

public class ApiException extends RuntimeException {
    private int errorCode;
    private String errorMsg;
    private String requestUrl;

    public ApiException(int errorcode, String requestUrl, String errorMsg) {

        super(errorMsg);
        errorCode = errorcode;
        this.errorMsg = errorMsg;
        this.requestUrl = requestUrl;
    }

    /**
     * This constructor leaves requestUrl null, so getRequestUrl returns null for exceptions built
     * here.
     */
    public ApiException(int errorcode, String errorMsg) {
        super(errorMsg);
        errorCode = errorcode;
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
