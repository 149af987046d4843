// Stand-in for epasjni.WFileInfo (ePass USB key JNI): the description of a file on the key.
package epasjni;

public class WFileInfo {
	public int lID;
	public int lFlags;
	public int lFileSize;
	public byte chFileType;
	public byte chReadAccess;
	public byte chWriteAccess;
	public byte chCryptAccess;
}
