// Stand-in for epasjni.CePass (ePass USB key JNI): no key driver is present, so opening the device reports no key and every key call fails.
package epasjni;

public class CePass implements IePass {
	public CePass() {
	}

	RTException noKey() {
		return new RTException("no ePass key present");
	}

	public void CreateContext(int flags, int apiVersion) {
	}

	public void DeleteContext() {
	}

	public void OpenDevice(int flags, Object data) {
		throw noKey();
	}

	public void CloseDevice() {
	}

	public void Verify(int flags, byte[] pin, int pinLen) {
		throw noKey();
	}

	public void ChangeCode(int flags, byte[] oldCode, int oldLen, byte[] newCode, int newLen) {
		throw noKey();
	}

	public void CreateFile(int flags, WFileInfo fileInfo) {
		throw noKey();
	}

	public void OpenFile(int flags, int fileId, WFileInfo fileInfo) {
		throw noKey();
	}

	public void Read(int flags, int offset, byte[] buffer, int bytesToRead, int[] bytesRead) {
		throw noKey();
	}

	public void Write(int flags, int offset, byte[] buffer, int bytesToWrite, int[] bytesWritten) {
		throw noKey();
	}

	public void CloseFile() {
	}

	public void GetCurrentDir(int flags, int[] path, int pathLen, int[] level) {
		throw noKey();
	}

	public void DeleteDir(int flags, int dirId, Object data) {
		throw noKey();
	}
}
