/*
 * Server-side CA operations for client certificates. createKeystore signs a new client keystore
 * with the CA keystore named by CA, using fixed O, L, ST and C values, and serializes it to bytes.
 * saveKeystoreToDb inserts those bytes as a BLOB row in tcert keyed by certno, and
 * getKeystoreFromDb reads them back under a row lock. createAndSaveKeystore and
 * createAndGetKeystore generate a certno when given null, create the keystore and save it.
 * createAndGetKeystore and getKeystore also return the server trust keystore bytes beside the
 * client bytes. The CMD_ codes number these three operations.
 */
package com.dortavo.cert;

import com.dortavo.lda.BlobDAO;
import com.dortavo.lda.TLDA;
import com.dortavo.lda.TSQLParamData;
import com.dortavo.lda.server.TJDBCConn;
import com.dortavo.pub.TAck;
import com.dortavo.pub.server.TGenSerial;

import java.security.KeyStore;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

public final class DortavoCA {

    /**
     * Has no path separator, so CertUtils.loadKeystore fetches it as a class-loader resource.
     */
    private static final String CA = "ca-dortavo.jks";

    private static final String CA_PWD = "CHANGE_ME_CA_PASSWORD";

    private static final String CA_ALIAS = "1";

    private static final String CA_CLIENT_PWD = "CHANGE_ME_STORE_PASSWORD";

    /**
     * Protects both the client private key entry and the serialized client keystore.
     */
    private static final String CA_CLIENT_STOREPWD = "CHANGE_ME_STORE_PASSWORD";

    /**
     * Alias of the single key entry in every client keystore.
     */
    private static final String CA_CLIENT_ALIAS = "dortavo.client";
    
    /**
     * The fixed DN parts below go into each client certificate and into the matching tcert
     * columns.
     */
    public static final String CA_CLIENT_C = "CN";
    
    public static final String CA_CLIENT_ST = "GuangDong";
    
    public static final String CA_CLIENT_L = "GuangZhou";
    
    public static final String CA_CLIENT_O = "Acme Corp";


    /**
     * Trust keystore returned unchanged beside each client keystore; also loaded as a classpath
     * resource.
     */
    private static final String CA_SERVER_TRUST = "server.jks";
    

    private static final String CA_SERVER_TRUST_PWD = "CHANGE_ME_STORE_PASSWORD";
    
    /**
     * Command codes, in the order CertDAO sends them as element 0.
     */
    public static final int CMD_CREATE = 0;
    
    public static final int CMD_CREATE_GET = 1;
    
    public static final int CMD_GET = 2;
    
    public static KeyStore createKeystore(String certno,String cn,String ou,int validays) throws Exception{
        return CertUtils.createKeystore(CA, CA_PWD, CA_ALIAS, certno, cn, ou,CA_CLIENT_O, CA_CLIENT_L, CA_CLIENT_ST, CA_CLIENT_C, validays, CA_CLIENT_ALIAS, CA_CLIENT_STOREPWD);
    }
    
    public static KeyStore createServerTrustKeystore() throws Exception{
        return CertUtils.loadKeystore(CA_SERVER_TRUST, CA_SERVER_TRUST_PWD);
    }
    
    /**
     * Serializes with CA_CLIENT_STOREPWD, so a client needs that password to open the bytes.
     */
    public static byte[] createKeystoreToBytes(String certno,String cn,String ou,int validays) throws Exception{
        KeyStore ks = createKeystore(certno,cn,ou,validays);
        return CertUtils.getKeystoreByte(ks, CA_CLIENT_STOREPWD);
    }
    
    public static byte[] createServerTrustKeystoreToBytes() throws Exception{
        KeyStore ks = createServerTrustKeystore();
        return CertUtils.getKeystoreByte(ks, CA_SERVER_TRUST_PWD);
    }
    
    /**
     * Uses one connection, closed in finally even when the insert fails. A null certno is
     * generated here from the "certno" serial on that connection. edate is now plus validate days,
     * for example 365 days adds 31,536,000,000 ms, and status starts at 0.
     */
    public static void saveKeystoreToDb(String certno,String cn,String ou,int validate,byte[] datas,String note) throws Exception{
    	Connection conn = null;
    	try{
    		conn = TJDBCConn.getConnection();
    		if(conn == null)
    			throw new Exception("Connection is null");
    		if(certno == null)
    			certno = ""+TGenSerial.genSerialNo(conn, "certno", 1);
    		String tableName = "tcert";
	    	String[] fields = new String[]{
	    			"certno","cn","ou","o","l","st","c",
	    			"bdate","edate","status","note","certfile"};
	        TSQLParamData[] spds = new TSQLParamData[] { 
	        		TLDA.genSQLParamItem(certno),
		        	TLDA.genSQLParamItem(cn),
		        	TLDA.genSQLParamItem(ou),
		        	TLDA.genSQLParamItem(DortavoCA.CA_CLIENT_O),
		        	TLDA.genSQLParamItem(DortavoCA.CA_CLIENT_L),
		        	TLDA.genSQLParamItem(DortavoCA.CA_CLIENT_ST),
		        	TLDA.genSQLParamItem(DortavoCA.CA_CLIENT_C),
		        	TLDA.genSQLParamItem(new Timestamp(System.currentTimeMillis())),
		        	TLDA.genSQLParamItem(new Timestamp(System.currentTimeMillis()+validate*1000L*24L*60L*60L)),
		        	TLDA.genSQLParamItem(Short.valueOf("0")),
		        	TLDA.genSQLParamItem(note),
		        	TLDA.genSQLParamItem(datas)  
	        };
	        // Indexes into fields/spds, which must stay aligned: 11 is certfile, the BLOB, and 0
	        // is certno, the key.
	        int[] blobParamIndex = new int[]{11};
	        int[] keyIndexs = new int[]{0};
	        TAck ack = BlobDAO.insert(conn, tableName, fields, spds,blobParamIndex, keyIndexs);
    		if(ack == null || ack.errcode!=0){
           	 	throw new Exception(ack == null?"返回空":""+ack.errcode+":"+ack.errmsg);
            }
    	}finally{
    		TJDBCConn.close(conn);
    	}
    }
    
    public static byte[] getKeystoreFromDb(String certno) throws Exception{
    	Connection conn = null;
    	PreparedStatement pst = null;
    	ResultSet rs = null;
    	// "for update" locks the row, and auto-commit is switched off so the lock lasts until the
    	// commit in finally.
    	String sql = "select certfile from tcert where certno=? for update";
    	try{
    		conn = TJDBCConn.getConnection();
    		if(conn == null)
    			throw new Exception("Connection is null");
    		conn.setAutoCommit(false);
    		pst = conn.prepareStatement(sql);
    		pst.setString(1, certno);
    		rs = pst.executeQuery();
    		// Returns only the first matching row's BLOB, or null when no row matches.
    		if(rs.next()){
    			return BlobDAO.getBlob(rs, 1);
    		}
    		return null;
    	}finally{
    		if(conn!=null){
    			// Commits to release the lock and restores auto-commit before the connection is
    			// closed.
    			conn.commit();
    			conn.setAutoCommit(true);
    		}
    		TJDBCConn.close(new Object[]{rs,pst,conn});
    	}
    }
    
    /**
     * @return certno
     */
    public static String createAndSaveKeystore(String certno,String cn,String ou,int validays,String note) throws Exception{
    	// certno must be fixed before creation because it becomes the certificate's serial number.
    	if(certno == null)
    		certno = genCertNo();
    	byte[] cadatas = createKeystoreToBytes(certno,cn,ou,validays);
    	if(cadatas == null)
    		throw new Exception("keystore is null");
    	saveKeystoreToDb(certno,cn,ou,validays,cadatas,note);
    	return certno;
    }
    
    /**
     * Draws the next "certno" serial through TGenSerial's own connection handling.
     */
    public static String genCertNo() throws Exception{
    	return ""+TGenSerial.genSerialNo("certno", 1);
    }
    /**
     * @return object[0]:cadatas,object[1]:tdatas
     */
    public static Object[] createAndGetKeystore(String certno,String cn,String ou,int validays,String note) throws Exception{
    	if(certno == null)
    		certno = genCertNo();
    	byte[] cadatas = createKeystoreToBytes(certno,cn,ou,validays);
    	if(cadatas == null)
    		throw new Exception("keystore is null");
    	// The row is inserted before the trust keystore is read, so a failure there still leaves
    	// the new keystore saved.
    	saveKeystoreToDb(certno,cn,ou,validays,cadatas,note);
    	//server.jks   
     	byte[] tdatas = createServerTrustKeystoreToBytes(); 
     	if(tdatas == null)
    		throw new Exception("trust keystore is null");
    	return new Object[]{cadatas,tdatas};
    }
    
    /**
     * Throws rather than returning null when tcert has no row for certno.
     */
    public static Object[] getKeystore(String certno) throws Exception{
    	byte[] cadatas = getKeystoreFromDb(certno);
    	if(cadatas == null)
    		throw new Exception("keystore is null");
    	//server.jks   
     	byte[] tdatas = createServerTrustKeystoreToBytes(); 
     	if(tdatas == null)
    		throw new Exception("trust keystore is null");
    	return new Object[]{cadatas,tdatas};
    }
    
}
