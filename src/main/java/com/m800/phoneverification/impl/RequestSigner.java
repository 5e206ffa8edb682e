/*
 * Signs a request by joining the HTTP method, URI, optional content MD5 and content type,
 * timestamp and nonce with newlines. It computes HMAC-SHA256 over that string with the secret key
 * and returns the digest as upper-case hex.
 */
package com.m800.phoneverification.impl;

import com.google.common.base.MoreObjects;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class RequestSigner {

    protected static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    @Nonnull
    public String signRequest(@Nonnull String secretKey,
                              @Nonnull String httpMethod,
                              @Nonnull String requestUri,
                              @Nullable String contentMd5,
                              @Nullable String contentType,
                              @Nonnull String ts,
                              @Nonnull String nonceStr) {
        String stringToSign;
        // A null MD5 or content type becomes an empty line, so the string always has six lines; a
        // GET with neither gives "GET\n/uri\n\n\nts\nnonce".
        stringToSign = new StringBuilder()
                .append(httpMethod)
                .append("\n")
                .append(requestUri)
                .append("\n")
                .append(MoreObjects.firstNonNull(contentMd5, ""))
                .append("\n")
                .append(MoreObjects.firstNonNull(contentType, ""))
                .append("\n")
                .append(ts)
                .append("\n")
                .append(nonceStr)
                .toString();
        Logger.d("MTMO M800RequestSigner", stringToSign);
        String generatedSignature = hmacSha256(secretKey, stringToSign);
        return generatedSignature;
    }

    @Nonnull
    private String hmacSha256(@Nonnull String secretKey, @Nonnull String contentString) {
        try {
            String algorithm = "HmacSHA256";

            // Get an hmac_sha256 Mac instance and initialize with the signing key
            Mac mac = Mac.getInstance(algorithm);
            // Both the key and the content are encoded as UTF-8 bytes, so non-ASCII characters
            // change the signature according to their UTF-8 form.
            mac.init(new SecretKeySpec(secretKey.getBytes("UTF-8"), algorithm));

            // Compute the hmac on input data bytes
            byte[] believedSignature = mac.doFinal(contentString.getBytes("UTF-8"));

            return toHex(believedSignature);

        } catch (InvalidKeyException | UnsupportedEncodingException | NoSuchAlgorithmException e) {
            // Any failure while setting up or encoding becomes an unchecked RuntimeException, so
            // signRequest never returns null.
            throw new RuntimeException("Unable to verify signature", e);
        }
    }


    /**
     * Converts byte[] to upper-case Hex.
     */
    public static String toHex(byte[] bytes) {
        // Each byte becomes two characters, high nibble first; 0x3F gives v=63, 63>>>4=3 and
        // 63&0x0F=15, which produces "3F". Masking with 0xFF keeps negative bytes positive, so
        // (byte)0xA0 becomes 160 and produces "A0".
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_DIGITS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hexChars);
    }
}
