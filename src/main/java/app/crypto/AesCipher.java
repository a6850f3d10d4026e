/*
 * Encrypts and decrypts UTF-8 strings with AES in CBC mode and passes ciphertext around as Base64
 * text. The constructor derives the key once from a SHA-256 digest of a fixed string and builds
 * one Cipher and one IV, which encrypt and decrypt share. Any failure, including checked
 * exceptions, propagates unchanged through rethrow.
 */
package app.crypto;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private Cipher cipher;
    private SecretKeySpec key;
    private AlgorithmParameterSpec iv;

    public AesCipher() {
        try {
            String secret = "YOUR_AES_SECRET";

            // 用SHA-256摘要生成32字节的AES密钥
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(secret.getBytes("UTF-8"));

            byte[] b = new byte[32];
            // A SHA-256 digest is exactly 32 bytes, so the copy takes the whole digest and gives a
            // 256-bit AES key.
            System.arraycopy(md.digest(), 0, b, 0, 32);


            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            key = new SecretKeySpec(b, "AES");
            // The IV is created once here, and decrypt can reverse encrypt only because both pass
            // this same IV to init.
            iv = createIv();

        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public AlgorithmParameterSpec createIv() {
        return new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
    }

    public String encrypt(String text) {
        try {
            String result = "";
            // Null or empty input skips the cipher and returns an empty string, so an empty
            // plaintext never produces ciphertext.
            if (null != text && !"".equals(text)) {

                cipher.init(Cipher.ENCRYPT_MODE, key, iv);
                byte[] encryptedData = cipher.doFinal(text.getBytes("UTF-8"));

                result = new String(Base64.encode(encryptedData, Base64.DEFAULT),"UTF-8");
            }
            return result;
        } catch (Throwable e) {
            throw rethrow(e);
        }


    }

    public String decrypt(String text) {
        try {

            String result = "";
            if (null != text && !"".equals(text)) {



                cipher.init(Cipher.DECRYPT_MODE, key, iv);
                // Text that is not valid Base64, or that decodes to a wrong length or padding,
                // makes decode or doFinal throw, and that exception is rethrown unchanged.
                byte[] encrypted = Base64.decode(text, Base64.DEFAULT);
                byte[] original = cipher.doFinal(encrypted);
                result = new String(original, "UTF-8");

            }
            return result;
        } catch (Throwable e) {
            throw rethrow(e);
        }


    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the erased type T is unchecked, so checked exceptions get past the compiler
        // without a throws clause. The RuntimeException return type lets callers write throw
        // rethrow(e), but the method never returns.
        throw (T) thrown;
    }
}
