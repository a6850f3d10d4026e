/*
 * Thin singleton over AesCipher that builds a new cipher for each call to encrypt or decrypt a
 * string. Any exception is printed and "" is returned, so callers cannot tell a failure from an
 * empty result.
 */
package com.zalbezo.api;

import app.crypto.AesCipher;

public class EyouTool {
    private static EyouTool instance;

    public static EyouTool getInstance() {
        if (instance == null) {
            synchronized (EyouTool.class) {
                if (instance == null) {
                    instance = new EyouTool();
                }
            }
        }
        return instance;
    }

    public String Aes(String data) {
        String result = "";
        try {
            AesCipher cipher = new AesCipher();
            result = cipher.encrypt(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public String Dec(String data) {
        String result = "";
        try {
            AesCipher cipher = new AesCipher();
            result = cipher.decrypt(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }
}
