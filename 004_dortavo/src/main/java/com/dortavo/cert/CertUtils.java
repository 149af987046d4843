/*
 * Creates Java keystores that hold a client key and a certificate signed by a CA stored in another
 * keystore. createKeystore generates an RSA 2048 key pair and a self-signed certificate for a DN
 * assembled from its parts. It then hands that certificate to signCert, which loads the CA through
 * loadKeystore, replaces issuer, validity, serial number and version, and re-signs with the CA
 * private key. The signed certificate and the private key go into a fresh in-memory JKS.
 * saveKeystore writes a keystore to a file and getKeystoreByte serializes it to bytes. Certificate
 * building relies on the JDK-internal sun.security classes.
 */
package com.dortavo.cert;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import sun.security.tools.keytool.CertAndKeyGen;
import sun.security.x509.CertificateSerialNumber;
import sun.security.x509.CertificateValidity;
import sun.security.x509.CertificateVersion;
import sun.security.x509.X500Name;
import sun.security.x509.X509CertImpl;
import sun.security.x509.X509CertInfo;

public class CertUtils {

	/**
	 * Demo run: signs a new client certificate with a CA keystore file and writes the result to
	 * disk.
	 */
	public static void main(String[] args) {
		try {
			KeyStore ks = createKeystore("D:\\ca\\ca-dortavo.jks","CHANGE_ME_CA_PASSWORD","1","111","demo","mark","Acme Corp","GuangZhou","GuangDong","CN",365,"demo","CHANGE_ME_USER_PASSWORD");
			saveKeystore(ks,"D:\\ca\\demo111","CHANGE_ME_USER_PASSWORD");
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Defaults the keystore type to JKS.
	 */
	public static KeyStore loadKeystore(String url, String passwd)
			throws Exception {
		return loadKeystore("JKS", url, passwd);
	}
	/**
	 * Loads a keystore from a file path, or from the classpath when the url contains no path separator.
	 *
	 * @param type keystore type, e.g. "JKS"
	 */
	public static KeyStore loadKeystore(String type, String url, String passwd) throws Exception{
        KeyStore ks = KeyStore.getInstance(type);
        InputStream is = null;
        try {
            // A url containing '/' or '\' is read as a file path; otherwise it is a resource found
            // through the context class loader. If that resource is absent the stream is null, and
            // KeyStore.load(null, ...) then creates an empty keystore instead of failing.
            if (url.indexOf("/") >= 0 || url.indexOf("\\") >= 0){ //作为字节流读入
                is = new FileInputStream(url);
            }
            else {
                ClassLoader cl = Thread.currentThread().getContextClassLoader();
                is = cl.getResourceAsStream(url);
            }
            ks.load(is, passwd.toCharArray());
        } finally {
			// Closes the stream in finally so that a failed load (wrong password, bad format)
			// still releases the file.
			if (is != null)
    			is.close();
		}

        return ks;
	}

	/**
	 * Overwrites the file at url; the password protects the keystore's integrity check and is
	 * needed to load it again.
	 */
	public static void saveKeystore(KeyStore keystore,String url,String pass) throws Exception{
		FileOutputStream os = new FileOutputStream(url);
		keystore.store(os,pass.toCharArray());
        os.flush();
        os.close();
	}
	
	/**
	 * @return keystore的字节流
	 */
	public static byte[] getKeystoreByte(KeyStore keystore,String pass) throws Exception{
		// Writes into memory only. ByteArrayOutputStream keeps its contents after close, so
		// toByteArray after the finally block still returns the full keystore.
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bout);
        try  {
            keystore.store(dout, pass.toCharArray());
        }
        finally  {
            dout.close();
            bout.close();
        }
        return bout.toByteArray();
	}


    /**
     * RSA 2048 keys seeded from the SUN provider's SHA1PRNG; either caught exception is rethrown
     * unchanged.
     */
    public static  KeyPair createKeyPair() throws  Exception {
        String keyType = "RSA";
        int keySize = 2048; // 密钥大小
        KeyPair keypair = null;
        try {
            // 初使化钥密对生成器
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance(keyType);
            SecureRandom random = SecureRandom.getInstance("SHA1PRNG", "SUN");
            keyGen.initialize(keySize, random);
            keypair = keyGen.generateKeyPair();
            return keypair;
        }
        catch (NoSuchAlgorithmException e) {
            throw e;
        }
        catch (InvalidParameterException e) {
            throw e;
        }
    }

    public static  KeyStore createKeystore(String caKeystore,String caPasswd, String caAlias,String certno,String cn,String ou,String o,String l,String st,String c,int validays,String userAlias,String userStorePasswd) throws Exception{
        // Keys are RSA and signatures SHA256WithRSA; generate(2048) must run before the private
        // key or certificate can be read.
        CertAndKeyGen cak = new CertAndKeyGen("RSA", "SHA256WithRSA");
        SecureRandom random = SecureRandom.getInstance("SHA1PRNG","SUN");
        cak.setRandom(random);
        cak.generate(2048);

		 //使用生成的公私钥对，生成自签名证书
        StringBuffer sb = new StringBuffer();

		// Gives "CN=...,OU=...,O=...,L=...,ST=...,C=...", for example cn "demo" and ou "mark"
		// begin "CN=demo,OU=mark,". Parts are appended as is, so each must be free of DN syntax
		// such as commas.
		sb.append("CN=").append(cn).append(",");
		sb.append("OU=").append(ou).append(",");
		sb.append("O=").append(o).append(",");
		sb.append("L=").append(l).append(",");
		sb.append("ST=").append(st).append(",");
		sb.append("C=").append(c);

		X500Name subject = new X500Name(sb.toString());
		// The self-signed certificate only carries the subject and public key into signCert; its
		// issuer and validity are replaced there.
		Certificate cert = cak.getSelfCertificate(subject, validays);
        Certificate signCert = signCert(caKeystore, caPasswd ,caAlias, cert,certno,validays);
        // The chain holds just the CA-signed user certificate, not the CA certificate.
        Certificate[]  caChain = new Certificate[1];
        caChain[0] = signCert;

		KeyStore ks = KeyStore.getInstance("JKS");
		// load(null, null) initializes an empty keystore; setKeyEntry on an unloaded KeyStore
		// throws.
		ks.load(null, null);
		// The private key entry is protected with userStorePasswd.
		ks.setKeyEntry(userAlias, cak.getPrivateKey(), userStorePasswd.toCharArray(), caChain);
		return ks;
    }


	public static X509Certificate signCert(String caKeystore, String caPasswd ,String caAlias,Certificate userCert,String certno, int validays) throws Exception {
		// caPasswd opens the CA keystore and is also used as the CA private key's password.
		KeyStore caKs = loadKeystore(caKeystore, caPasswd);
		PrivateKey caPrivateKey = (PrivateKey)caKs.getKey(caAlias,caPasswd.toCharArray());
		Certificate caCert = caKs.getCertificate(caAlias);
		byte[] encoded = caCert.getEncoded();
		X509CertImpl caCertImpl = new X509CertImpl(encoded);
		X509CertInfo caCertInfo = (X509CertInfo)caCertImpl.get("x509.info");
		// The issuer of the new certificate is the CA certificate's subject DN.
		X500Name issuer = (X500Name)caCertInfo.get("subject.dname");


		byte[] certbytes = userCert.getEncoded();
		X509CertImpl x509certimpl=new X509CertImpl(certbytes);
		X509CertInfo x509certinfo=(X509CertInfo)x509certimpl.get("x509.info");
		// Only the issuer is replaced here; the subject and public key stay those of the user
		// certificate.
		x509certinfo.set("issuer.dname", issuer);

		Date bdate = new Date();
		Date edate = new Date();
		// Validity starts now. For example, validays 365 adds 365 × 86,400,000 = 31,536,000,000
		// ms; the 1000L factor makes this long arithmetic.
		edate.setTime(bdate.getTime()+validays*1000L*24L*60L*60L);
		CertificateValidity certificatevalidity=new CertificateValidity(bdate,edate);
		x509certinfo.set("validity", certificatevalidity);


		// certno must parse as an int, such as "111" giving serial 111; anything else throws
		// NumberFormatException.
		x509certinfo.set("serialNumber", new CertificateSerialNumber(Integer.parseInt(certno)));
		// Version value 2 encodes X.509 v3.
		CertificateVersion cv = new CertificateVersion(2);
		x509certinfo.set("version", cv);
		X509CertImpl x509certimpl1 = new X509CertImpl(x509certinfo);
		// The certificate built from the edited info is unsigned until this call signs it with the
		// CA private key.
		x509certimpl1.sign(caPrivateKey, "SHA256WithRSA");
		return x509certimpl1;
	}

}
