/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding, using the UTF-8 bytes of one key as
 * both cipher key and IV. Ciphertext passes through CodecUtils to and from text, so decrypt undoes
 * encrypt only with the same key.
 */
package com.meituan.passport.plugins;

import com.sankuai.common.utils.CodecUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    public static String encrypt(String str, String key) {
        byte[] content = null;
        // AES needs a 16-byte IV, so only keys whose UTF-8 form is 16 bytes, such as 16 ASCII
        // characters, get past init. Other keys throw and are caught below.
        if (str != null&&key!=null) {
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // the key bytes also serve as the IV
                IvParameterSpec iv=new IvParameterSpec(key.getBytes("utf-8"));
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("utf-8"), "AES"),iv);
                content = cipher.doFinal(str.getBytes("utf-8"));
            } catch (Exception e) {
            	content=null;
            }
            return CodecUtils.encode(content);
        }
        return null;
    }


    /**
     * A null key throws inside the try, so it returns null, as does any cipher failure.
     */
    public static String decrypt(String str, String key) {
        try {
        	
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				IvParameterSpec iv=new IvParameterSpec(key.getBytes("utf-8"));
				cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("utf-8"), "AES"),iv);
				
				byte[] content = cipher.doFinal( CodecUtils.decode(str));
            
            	return new String(content,"utf-8");
		  } catch (Exception e) {
			  return null;
		}
    }
    
}
