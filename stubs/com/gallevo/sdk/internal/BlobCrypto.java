// Stand-in for the renamed password-based encryption library (AES-256-CBC with an HMAC-SHA256, keys
// from PBKDF2 over the password, the "version 3" container): the key derivation and decryption are
// handed on to the real JNCryptor library; the container is written here.
package com.gallevo.sdk.internal;

import org.cryptonode.jncryptor.AES256JNCryptor;
import org.cryptonode.jncryptor.CryptorException;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;

import javax.crypto.SecretKey;

public final class BlobCrypto {
    private BlobCrypto() {}

    public static final class KeyDerivation {
        public static final SecureRandom random = new SecureRandom();

        private final AES256JNCryptor cryptor;

        public KeyDerivation(int iterations) {
            cryptor = new AES256JNCryptor(iterations);
        }

        public SecretKey deriveKey(byte[] salt, char[] password) throws CryptoException {
            try {
                return cryptor.keyForPassword(password, salt);
            } catch (CryptorException e) {
                throw new CryptoException("Failed to derive key.", e);
            }
        }

        /** Checks the container's HMAC and decrypts it. */
        public byte[] decrypt(byte[] container, char[] password) throws CryptoException {
            try {
                return cryptor.decryptData(container, password);
            } catch (CryptorException e) {
                throw new CryptoException("Failed to decrypt.", e);
            }
        }
    }

    /**
     * Version byte 3, options byte 1 (password), encryption salt, HMAC salt, IV, ciphertext and the
     * 32-byte HMAC (zeros until mac is set).
     */
    public static final class EncryptedPayload {
        private final byte[] encryptionSalt;
        private final byte[] hmacSalt;
        private final byte[] iv;
        private final byte[] ciphertext;
        public byte[] mac;

        public EncryptedPayload(byte[] encryptionSalt, byte[] hmacSalt, byte[] iv, byte[] ciphertext) {
            this.encryptionSalt = encryptionSalt;
            this.hmacSalt = hmacSalt;
            this.iv = iv;
            this.ciphertext = ciphertext;
        }

        public byte[] serialize() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(3);
            out.write(1);
            out.writeBytes(encryptionSalt);
            out.writeBytes(hmacSalt);
            out.writeBytes(iv);
            out.writeBytes(ciphertext);
            out.writeBytes(mac != null ? mac : new byte[32]);
            return out.toByteArray();
        }
    }
}
