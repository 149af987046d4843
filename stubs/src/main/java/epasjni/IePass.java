// Stand-in for epasjni.IePass (ePass USB key JNI): the calls on an ePass key.
package epasjni;

public interface IePass {
	void CreateContext(int flags, int apiVersion);

	void DeleteContext();

	void OpenDevice(int flags, Object data);

	void CloseDevice();

	void Verify(int flags, byte[] pin, int pinLen);

	void ChangeCode(int flags, byte[] oldCode, int oldLen, byte[] newCode, int newLen);

	void CreateFile(int flags, WFileInfo fileInfo);

	void OpenFile(int flags, int fileId, WFileInfo fileInfo);

	void Read(int flags, int offset, byte[] buffer, int bytesToRead, int[] bytesRead);

	void Write(int flags, int offset, byte[] buffer, int bytesToWrite, int[] bytesWritten);

	void CloseFile();

	void GetCurrentDir(int flags, int[] path, int pathLen, int[] level);

	void DeleteDir(int flags, int dirId, Object data);
}
