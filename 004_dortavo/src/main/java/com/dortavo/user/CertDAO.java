/*
 * Issues certificates to users and records each certificate's serial on the user's TUser row,
 * setting certflag=1 and certno to the serial. When TPub.IS_LOCAL is set, genCert and genDeptCert
 * do the work in-process; otherwise they send their argument to the servlet at servletName and
 * return its reply as a TAck. Locally, a department is resolved to its user ids and handed to the
 * batch method, which generates, parses and stores one certificate per user and collects a TAck
 * for each. Every generation receives the unit and org values loaded once at class initialisation.
 */
package com.dortavo.user;

import com.dortavo.cert.CertOperate;
import com.dortavo.lda.server.TJDBCConn;
import com.dortavo.pub.TAck;
import com.dortavo.pub.TMyCall;
import com.dortavo.pub.TPub;
import com.dortavo.pub.server.TAppServerInit;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class CertDAO {

        /**
         * Both values are read from the server configuration in the static block below, with the
         * given fallback strings.
         */
        private static String unit = null;
        private static String org = null;

        static{
                unit = TAppServerInit.getString("unit", "示例单位");
                org = TAppServerInit.getString("org", "示例机构");
        }

        public static TAck genCert(String uid)throws Exception{
                // Wraps the single id in an array, so one user goes through the same batch path.
                return genCert(new String[]{uid});
        }

        public static TAck genCert(String[] uids)throws Exception{
                if(TPub.IS_LOCAL){
                   return batchGenCertLocal(uids);
                }
                return (TAck)TMyCall.execServlet(null,servletName,uids);
    }

        public static TAck genDeptCert(String dept)throws Exception{
                if(TPub.IS_LOCAL){
                   return genDeptCertLocal(dept);
                }
                // The same servlet path receives a single department string here, not an array.
                return (TAck)TMyCall.execServlet(null,servletName,dept);
        }

        public static TAck genDeptCertLocal(String dept)throws Exception{
                Vector vData = new Vector();
                PreparedStatement pst = null;
                Connection conn = null;
                ResultSet rs = null;
                try{
                   conn = TJDBCConn.getConnection();
                   if(conn==null){
                      throw new Exception("Connection is null");
                   }
                   // Selects every user whose dno equals the department. A department with no
                   // users raises an exception instead of producing an empty batch.
                   String sqlUser = "select userid from TUser where dno=?";
                   pst = conn.prepareStatement(sqlUser);
                   pst.setString(1,dept);
                        rs = pst.executeQuery();
                        Vector vUser = new Vector();
                        while(rs.next()){
                             vUser.add(rs.getString(1));
                        }
                        if(vUser.isEmpty()){
                             throw new Exception("该部门没有用户");
                        }
                        String[] uids = new String[vUser.size()];
                        for(int i=0;i<uids.length;i++){
                             uids[i] = (String)vUser.get(i);
                        }
                   // This connection stays open until the batch returns, because batchGenCertLocal
                   // opens its own.
                   return batchGenCertLocal(uids);
                }
                catch(Exception e){
                   // Exceptions are rethrown unchanged; the finally block closes the statement and
                   // connection and ignores errors raised while closing.
                   throw e;
                }
                finally{
                   if(pst!=null){
                      try{
                         pst.close();
                      }
                      catch(Exception e){}
                   }
                   if(conn!=null){
                      try{
                         conn.close();
                      }
                      catch(Exception e){}
                   }
                }
        }

        public static TAck batchGenCertLocal(String[] uids) throws Exception{
                Vector vData = new Vector();
                PreparedStatement pst = null;
                Connection conn = null;
                try{
                   conn = TJDBCConn.getConnection();
                   if(conn==null){
                      throw new Exception("Connection is null");
                   }
                   String sql = "update TUser set certflag=1, certno=? where userid=?";
                   // One prepared statement is reused for every uid; only its parameters change.
                   pst = conn.prepareStatement(sql);

                   for(int i=0;i<uids.length;i++){
                      // Each user gets its own try block, so a failure adds an error TAck (-1002
                      // with the message) and the loop moves on to the next uid.
                      try{
                                 String cert = CertOperate.genCert(1, uids[i], unit, org);
                                 if(cert == null)
                                    throw new Exception("生成证书失败!");
                                 // The certificate text is converted with the platform default
                                 // charset and parsed as X.509 only to read its serial number.
                                 byte[] data = cert.getBytes();

                                CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                                        ByteArrayInputStream byteIS = new ByteArrayInputStream(data);
                                        Certificate c_cert = certFactory.generateCertificate(byteIS);
                                        BigInteger biserial = ((X509Certificate) c_cert).getSerialNumber();
                                        // The serial is stored in decimal, so a serial of 0x1F is
                                        // written as "31".
                                        String serial = (biserial == null) ? "": biserial.toString();

                                pst.setString(1,serial);
                                pst.setString(2,uids[i]);
                                int r = pst.executeUpdate();
                                // Exactly one updated row means the uid exists. The certificate is
                                // generated before this check, so a missing user still costs a
                                // generation and is reported as -1001.
                                if(r == 1){
                                   // Success entries carry the serial, the raw certificate bytes
                                   // and the uid, and vData keeps the order of uids.
                                   vData.add(new TAck(0,null,new Object[]{serial,data,uids[i]}));
                                }
                                else{
                                   vData.add(new TAck(-1001,"用户不存在!"));
                                }
                         }
                         catch(Exception e){
                                e.printStackTrace();
                                vData.add(new TAck(-1002,e.getMessage()));
                         }
                   }
                   // Once the loop finishes, the outer ack always has code 0, even if every entry
                   // failed, so callers must check each entry in vData.
                   return new TAck(0,"完成",vData);
                }
                catch(Exception e){
                   throw e;
                }
                finally{
                   if(pst!=null){
                      try{
                         pst.close();
                      }
                      catch(Exception e){}
                   }
                   if(conn!=null){
                      try{
                         conn.close();
                      }
                      catch(Exception e){}
                   }
                }
        }

        /**
         * Single-user variant: generates and parses the certificate before opening a connection.
         * Its success ack carries the serial and bytes without the uid, and a missing user gives
         * -1000.
         */
        public static TAck genCertLocal(String uid)throws Exception{
                TAck ack = null;
                try{
                        byte[] data = null;
                        String cert = CertOperate.genCert(1, uid, unit, org);
                        if(cert == null)
                           throw new Exception("生成证书失败");
                   data = cert.getBytes();

                  CertificateFactory certFactory = CertificateFactory.getInstance(
                            "X.509");
                        ByteArrayInputStream byteIS = new ByteArrayInputStream(data);
                        Certificate c_cert = certFactory.generateCertificate(byteIS);
                        BigInteger biserial = ((X509Certificate) c_cert).getSerialNumber();
                        String serial = (biserial == null) ? "": biserial.toString();

                        String sql = "update TUser set certflag=1, certno=? where userid=?";

                        Connection conn = null;
                        PreparedStatement pst = null;
                        conn = TJDBCConn.getConnection();
                        if(conn==null){
                           throw new Exception("Connection is null");
                        }
                        try{
                          pst = conn.prepareStatement(sql);
                              pst.setString(1,serial);
                          pst.setString(2,uid);
                          int r = pst.executeUpdate();
                          if(r == 1){
                             ack = new TAck(0,"生成证书成功");
                               ack.obj = new Object[]{serial,data};
                          }
                          else{
                             ack = new TAck(-1000,"用户不存在!");
                          }
                        }
                        catch(Exception e){
                           throw e;
                        }
                        finally{
                           if(pst!=null){
                              try{
                                 pst.close();
                              }
                              catch(Exception e){}
                           }
                           if(conn!=null){
                              try{
                                 conn.close();
                              }
                              catch(Exception e){}
                           }
                        }
                return ack;
                }
                catch(Exception e){
                   throw e;
                }
        }

    /**
     * Issues a certificate for user id "10" in-process and prints any exception.
     */
    public static void main(String[] args) {
        try {
            CertDAO.genCertLocal("10");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Path used by genCert and genDeptCert for remote calls; it is public and not final, so it can
     * be reassigned.
     */
    public static String servletName = "/userCertServlet";


}
