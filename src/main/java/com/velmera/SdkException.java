package com.velmera;

/**
 * SDK 相关的异常类，继承自 {@link Exception}。
 * <p>
 * 可以携带异常原因、错误消息或两者一起。
 * </p>
 */
public class SdkException extends Exception {
    private static final long serialVersionUID = 11786348L;

    public SdkException() {
        super();
    }

    /**
     * 构造函数，使用详细消息初始化异常。
     *
     * @param message 异常详细消息
     */
    public SdkException(String message) {
        super(message);
    }

    /**
     * 构造函数，使用详细消息和原因初始化异常。
     *
     * @param message 异常详细消息
     * @param cause   导致此异常的原因
     */
    public SdkException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * 构造函数，使用原因初始化异常。
     *
     * @param cause 导致此异常的原因
     */
    public SdkException(Throwable cause) {
        super(cause);
    }
}
