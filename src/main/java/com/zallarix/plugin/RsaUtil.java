/*
 * Creates and checks SHA1-with-RSA signatures over the UTF-8 bytes of a string, with keys and
 * signatures carried as Base64 text. sign decodes a PKCS#8 private key and returns the signature
 * as Base64. verify decodes an X.509 public key and the Base64 signature and returns the result of
 * the check. Both methods catch every exception and print its stack trace, so callers get null or
 * false rather than an error.
 */
package com.zallarix.plugin;

import android.util.Log;

import com.evtevel.extend.Base64Util;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class RsaUtil {
	
	
 
    /**
     * Returns null when the key cannot be decoded or parsed, when content is null, or when signing
     * fails.
     */
    public static String sign(String content, String privateKeyValue) {
        String signString=null;
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
                  Base64Util.decode(privateKeyValue));
            KeyFactory keyf = KeyFactory.getInstance("RSA");

            PrivateKey privateKey = keyf.generatePrivate(priPKCS8);
            Signature signature = Signature.getInstance("SHA1WithRSA");

            signature.initSign(privateKey);

            // The charset must match the one used in verify; otherwise a valid signature fails the
            // check.
            signature.update(content.getBytes("UTF-8"));

            byte[] signed = signature.sign();

            signString = Base64Util.encode(signed);

        } catch (Exception e) {
            e.printStackTrace();
        }
 
        return signString;
    }
 
    /**
     * Returns false for a mismatched signature and also for any failure, such as a malformed key
     * or sign string.
     */
    public static boolean verify(String content, 

    		                      String sign, 
    		                      
    		                      String publicKeyValue) {

        boolean b_verify=false;
        
        try {
        
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
           
             byte[] encodedKey = Base64Util.decode(publicKeyValue);
            
             PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
            
         
             
             Signature signature = Signature.getInstance("SHA1WithRSA");
           
             signature.initVerify(pubKey);
            
         
    
             signature.update(content.getBytes("utf-8"));
            
             // The content, the signature and the result are written to the Android log under the
             // tag "Result".
             Log.i("Result","content :   "+content);
    
             Log.i("Result","sign:   "+sign);
             
                         
             boolean bverify = signature.verify(Base64Util.decode(sign));
            
             Log.i("Result","bverify = "+bverify);
      
             b_verify=bverify;  
            
        } catch (Exception e) {
             e.printStackTrace();
        }
        
        return  b_verify;
    }
 
   
}
