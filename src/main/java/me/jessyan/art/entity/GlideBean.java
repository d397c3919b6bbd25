package me.jessyan.art.entity;

/**
 * What an encrypted image request carries: the comic id and the encryption info and type sent as
 * request headers, and the signature that keys its cache entry.
 */
public class GlideBean {

    private int id;
    private String encrypt_info;
    private int encrypt_type;
    private String signature;

    public GlideBean(int id, String encrypt_info, int encrypt_type, String signature) {
        this.id = id;
        this.encrypt_info = encrypt_info;
        this.encrypt_type = encrypt_type;
        this.signature = signature;
    }

    public int getId() {
        return id;
    }

    public String getEncrypt_info() {
        return encrypt_info;
    }

    public int getEncrypt_type() {
        return encrypt_type;
    }

    public String getSignature() {
        return signature;
    }
}
