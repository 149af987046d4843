/*
 * Runs a license check by taking an encrypted class name from BaseLicense, decrypting it,
 * instantiating that class as a License and calling its check, and reports the outcome as a status
 * code instead of throwing.
 */
package com.dortavo.lda.server;

import eb.lic.BaseLicense;
import eb.lic.License;
import eb.pub.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class CertCheck {

    private static int checkNum = 0;

    // 2: check passed; 11/12/13: check failed
    public static int check() throws Exception {
        // Counts every call, passed or failed, for getCheckNum.
        checkNum++;

        // ret must be set before each throw, because the catch below swallows the exception and
        // returns ret; failure in decryption or class loading leaves 11.
        int ret = 11;
        try {
            BaseLicense bl = new BaseLicense();
            String cls = bl.getClsWithCheckSign();
            if (cls == null) {
                ret = 12;
                throw new Exception("实现类为空!");
            }
            License lic = (License)Class.forName(decryptCls(cls)).newInstance();
            int r =  lic.check();
            if (r != 0) {
                ret = 13;
                throw new Exception("检查失败,返回值:"+r);
            }
            return 2;
        } catch (Exception e) {
        }
        return ret;
    }

    public static int getCheckNum() {
        return checkNum;
    }

    /**
     * Base64-decodes the name and DESede-decrypts it with a key built from two joined literals;
     * any failure prints the trace and returns null.
     */
    private static String decryptCls(String cls) {
       try {
           String key = "PLACEHOLDER1";
           key += "PLACEHOLDER2";
           byte[] keybyte = key.getBytes();
           byte[] src = Base64.decode(cls);

           SecretKey deskey = new SecretKeySpec(keybyte, "DESede");
           Cipher c1 = Cipher.getInstance("DESede");
           c1.init(Cipher.DECRYPT_MODE, deskey);
           src = c1.doFinal(src);
           return new String(src);
       } catch (Exception e) {
           e.printStackTrace();
       }
        return null;
    }
}
