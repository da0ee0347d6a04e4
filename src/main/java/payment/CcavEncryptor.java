package payment;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts the order's amount and billing details with the RSA public key the merchant's
 * server hands out for that order, as CCAvenue expects them in enc_val.
 */
public class CcavEncryptor {

    /**
     * @param plain  the "amount=…&currency=…&billing_…" text
     * @param rsaKey the public key, base64 (X.509 SubjectPublicKeyInfo), as fetched
     * @return the cipher text in base64 (RSA/ECB/PKCS1Padding), or null when the key is unusable
     */
    public static String encrypt(String plain, String rsaKey) {
        try {
            byte[] keyBytes = Base64.decode(rsaKey.replaceAll("\\s", ""), Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
