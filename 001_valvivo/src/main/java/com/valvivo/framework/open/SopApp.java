package com.valvivo.framework.open;

/**
 * 开放接口的调用方
 * <br>hwsKey is the HMAC secret; publicKey is the Base64 X.509 RSA public key.
 */
public class SopApp {
    private String publicKey;
    private String hwsKey;

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getHwsKey() {
        return hwsKey;
    }

    public void setHwsKey(String hwsKey) {
        this.hwsKey = hwsKey;
    }
}
