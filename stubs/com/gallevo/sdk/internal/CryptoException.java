// Stand-in for the renamed encryption library's checked exception (see BlobCrypto).
package com.gallevo.sdk.internal;

public class CryptoException extends Exception {
    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
