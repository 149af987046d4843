/*
 * Declares a license's getSn, getCls and check results, each allowed to throw.
 */
package eb.lic;

public interface License {
	public String getSn() throws Exception;
	
	public String getCls() throws Exception;
	
	public int check() throws Exception;
}
