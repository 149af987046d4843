// Stand-in for epasjni.WSysInfo (ePass USB key JNI): the key's system information.
package epasjni;

public class WSysInfo {
	public int lFreeSpace;
}
