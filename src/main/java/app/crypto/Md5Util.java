/*
 * Returns the lowercase hex MD5 digest of a string, or an empty string if MD5 is unavailable.
 */
package app.crypto;

import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static String md5(String md5) {
        String result = new String();
        try {
            java.security.MessageDigest md = java.security.MessageDigest
                    .getInstance("MD5");
            md.update(md5.getBytes());
            byte[] b = md.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                // Java bytes are signed, so negative values are shifted into 0..255, and values
                // below 16 get a leading zero so each byte takes two digits: -1 becomes ff and 10
                // becomes 0a.
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            result = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

}
