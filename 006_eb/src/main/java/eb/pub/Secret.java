/*
 * Symmetric encryption helper: the constructor builds a SecretKeySpec for the named algorithm, and
 * encode and decode each create a fresh Cipher in encrypt or decrypt mode with that key.
 */
package eb.pub;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 对称加密/解密工具
 */
public class Secret {
	private String secretType;
	private SecretKey sk;
	public Secret(String secretType,byte[] keys){//如"DESede"，密钥长度需符合算法要求
		this.secretType=secretType;
		sk = new SecretKeySpec(keys,secretType);
	}
	public Secret(String secretType,String keystr){
		this.secretType=secretType;
		try{
			// The key bytes come from the GBK encoding of keystr; a null keystr or any other
			// failure surfaces as IllegalArgumentException.
			sk = new SecretKeySpec(keystr.getBytes("GBK"),secretType);
		}catch(Exception e){
			throw new IllegalArgumentException("非法的keystr");
		}
	}
	//3DES
	public static Secret getDESedeSecret(String keystr){
		return new Secret("DESede",keystr);
	}
	/**
	 * 加密
	 */
	public byte[] encode(byte[] srcDatas)throws Exception{
		// With only the algorithm name, getInstance uses the provider's default mode and padding,
		// and decode must use the same algorithm and key.
		Cipher c1=Cipher.getInstance(secretType);
		c1.init(Cipher.ENCRYPT_MODE,sk);
		return  c1.doFinal(srcDatas);
	}
	/**
	 * 解密
	 */
	public byte[] decode(byte[] secretDatas)throws Exception{
		Cipher c1=Cipher.getInstance(secretType);
		c1.init(Cipher.DECRYPT_MODE,sk);
		return c1.doFinal(secretDatas);
	}
	public static void main(String[] args){
		try{
			// Round-trips a sample text through encode and decode and prints both strings.
			Secret sc=getDESedeSecret("KEY_PLACEHOLDER_24_BYTES");
			String src="测试文本";
			String des=new String(sc.decode(sc.encode(src.getBytes())),"UTF-8");
			System.out.println(src+"\n"+des);
		}catch(Exception e){e.printStackTrace();}
	}
}
