/*
 * Client-side entry point for certificate verification, certificate generation and keystore
 * creation. When TPub.IS_LOCAL is set, verify and generate run in-process through CertOperate, and
 * the keystore methods refuse to run. Otherwise every method packs a command code and its
 * arguments into an Object[] and sends it through TMyCall.execServlet to /certServlet or
 * /dortavoCertServlet. It then unwraps the returned TAck: errcode 0 yields ack.obj as the result.
 * Any other code, or a null ack, becomes an Exception whose message is "errcode:errmsg" or a fixed
 * text.
 */
package com.dortavo.cert;

import com.dortavo.pub.TAck;
import com.dortavo.pub.TMyCall;
import com.dortavo.pub.TPub;

public class CertDAO {
    /**
     * VERIFY and GEN go as element 0 of the /certServlet request array, ahead of the string
     * arguments.
     */
    public static final int VERIFY = 0;
    public static final int GEN = 1;

    /**
     * Returns true only on errcode 0; a failed remote check surfaces as an exception, never as
     * false, while local mode can return false.
     */
    public static boolean doVerify(String uid, String unit, String org, String signstr) throws Exception {
        if (TPub.IS_LOCAL) {
            return doVerifyLocal(uid, unit, org, signstr);
        }
        // Request layout is the command code, then one String[] holding the four values in this
        // order.
        Object[] obj = { new Integer(VERIFY), new String[] { uid, unit, org, signstr } };
        TAck ack = (TAck) TMyCall.execServlet(null, "/certServlet", obj);
        if (ack != null && ack.errcode == 0) {
            return true;
        }
        else
            throw new Exception(ack == null ? "返回空!" : "" + ack.errcode + ":" + ack.errmsg);
    }



    /**
     * On success the remote result is ack.obj cast to String, so the server must place a String
     * there.
     */
    public static String genCert(String uid, String unit, String org) throws Exception {
        if (TPub.IS_LOCAL) {
            return genCertLocal(uid, unit, org);
        }
        Object[] obj = { new Integer(GEN), new String[] { uid, unit, org } };
        TAck ack = (TAck) TMyCall.execServlet(null, "/certServlet", obj);
        if (ack != null && ack.errcode == 0) {
            return (String) ack.obj;
        }
        else
            throw new Exception(ack == null ? "返回空!" : "" + ack.errcode + ":" + ack.errmsg);
    }

    /**
     * Any null argument, or a null result from CertOperate.doVerify, gives false. Otherwise uid,
     * unit and org must equal elements 1, 2 and 3 of that result exactly (case-sensitive
     * String.equals); element 0 is not checked.
     */
    public static boolean doVerifyLocal(String uid, String unit, String org, String signstr) throws Exception {
        if (uid == null || unit == null || org == null || signstr == null)
            return false;
        Object[] objs = CertOperate.doVerify(signstr);
        if (objs == null)
            return false;
        return uid.equals((String) objs[1]) && unit.equals((String) objs[2]) && org.equals((String) objs[3]);
    }

    public static String genCertLocal(String uid, String unit, String org) throws Exception {
        return CertOperate.genCert(0, uid, unit, org);
    }

    /**
     * Remote only; returns the certificate number that the servlet puts in ack.obj.
     */
    public static String createAndSaveKeystore(String certno, String cn, String ou, int validays, String note) throws Exception {
        if (TPub.IS_LOCAL) {
            throw new Exception("不支本地创建");
        }
        // Element 0 is the command code (0 create, 1 create and get, 2 get), matching CMD_CREATE,
        // CMD_CREATE_GET and CMD_GET in DortavoCA; the rest follow the server method's argument
        // order.
        Object[] objs = { new Integer(0), certno, cn, ou, new Integer(validays), note };
        TAck ack = (TAck) TMyCall.execServlet(null, "/dortavoCertServlet", objs);
        if (ack != null && ack.errcode == 0) {
            return (String) ack.obj;
        }
        else
            throw new Exception(ack == null ? "返回空" : "" + ack.errcode + ":" + ack.errmsg);
    }
    
    /**
     * The codes match DortavoCA, whose createAndGetKeystore returns {client keystore bytes, trust
     * keystore bytes}.
     */
    public static Object[] createAndGetKeystore(String certno, String cn, String ou, int validays, String note) throws Exception {
        if (TPub.IS_LOCAL) {
            throw new Exception("不支本地创建");
        }
        Object[] objs = { new Integer(1), certno, cn, ou, new Integer(validays), note };
        TAck ack = (TAck) TMyCall.execServlet(null, "/dortavoCertServlet", objs);
        if (ack != null && ack.errcode == 0) {
            return (Object[]) ack.obj;
        }
        else
            throw new Exception(ack == null ? "返回空" : "" + ack.errcode + ":" + ack.errmsg);
    }
    
    public static Object[] getKeystore(String certno) throws Exception {
        if (TPub.IS_LOCAL) {
            throw new Exception("不支本地创建");
        }
        // A fetch carries only the code and certno, since the keystore already exists.
        Object[] objs = { new Integer(2), certno };
        TAck ack = (TAck) TMyCall.execServlet(null, "/dortavoCertServlet", objs);
        if (ack != null && ack.errcode == 0) {
            return (Object[]) ack.obj;
        }
        else
            throw new Exception(ack == null ? "返回空" : "" + ack.errcode + ":" + ack.errmsg);
    }
    
    /**
     * Builds a PEM-format certificate string in a local variable.
     */
    public static void main(String[] args) {
    	String signstr = "-----BEGIN CERTIFICATE-----\n"+    
    	"MIIDMTCCAu8CBgEMih7G7DALBgcqhkjOOAQDBQAwVDELMAkGA1UEBhMCY24xDTALBgNVBAgTBGdn\n"+
    	"Z2cxCzAJBgNVBAcTAmdkMQswCQYDVQQKEwJpdDEPMA0GA1UECxMGZ2R0ZWNoMQswCQYDVQQDEwJ4\n"+
    	"dTAeFw0wNjA3MjAwNDA4MjhaFw0wNzA3MjAwNDA4MjhaMIGmMQswCQYDVQQGEwJDTjEPMA0GA1UE\n"+
    	"ChMGZ2R0ZWNoMUswSQYDVQQLDEJzeXNuYW1lPVBvd2VyTWFya+e9keS4iumYheWNt+ezu+e7nzt2\n"+
    	"ZXJzaW9uPTIuMjtjcnR5cGU9VT0xMCxLPTIwMDAxOTA3BgNVBAMMMG5hbWU95bm/5bee5biC5aSp\n"+
    	"5rKz5Yy6O3RpdGxlPeW5v+W3nuW4guWkqeays+WMujCCAbcwggEsBgcqhkjOOAQBMIIBHwKBgQD9\n"+
    	"f1OBHXUSKVLfSpwu7OTn9hG3UjzvRADDHj+AtlEmaUVdQCJR+1k9jVj6v8X1ujD2y5tVbNeBO4Ad\n"+
    	"NG/yZmC3a5lQpaSfn+gEexAiwk+7qdf+t8Yb+DtX58aophUPBPuD9tPFHsMCNVQTWhaRMvZ1864r\n"+
    	"Ydcq7/IiAxmd0UgBxwIVAJdgUI8VIwvMspK5gqLrhAvwWBz1AoGBAPfhoIXWmz3ey7yrXDa4V7l5\n"+
    	"lK+7+jrqgvlXTAs9B4JnUVlXjrrUWU/mcQcQgYC0SRZxI+hMKBYTt88JMozIpuE8FnqLVHyNKOCj\n"+
    	"rh4rs6Z1kW6jfwv6ITVi8ftiegEkO8yk8b6oUZCJqIPf4VrlnwaSi2ZegHtVJWQBTDv+z0kqA4GE\n"+
    	"AAKBgFVIDRmG8dPfyN/eNfYhsWyRWLA1UEPR2fcD13bRd7dy2dWr531ZawMSbwVyu7lAgP3PbVni\n"+
    	"upNyr3bhc/1jAqIKTII3sBKyD8TkhyCUX/RUMlDyp7QaTcBySOP94Hw/5WDZI0EDMLvvt3w8CmDw\n"+
    	"QbOvw+VhjjJXutyho82JroTnMAsGByqGSM44BAMFAAMvADAsAhQUfs1rCdUOcs02icbd6nDxmWTT\n"+
    	"4QIUF1zB5z1VwxDkF2qZHXRYuVS2mgA=\n"+
    	"-----END CERTIFICATE-----\n";
    }
}
