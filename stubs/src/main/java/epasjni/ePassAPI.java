// Stand-in for epasjni.ePassAPI (ePass USB key JNI): no key driver is present, so opening the device reports no key and every key call fails.
package epasjni;

public class ePassAPI extends CePass {
	public ePassAPI() {
	}

	public void DeleteFile(int flags, int fileId) {
		throw noKey();
	}

	public void GetSysInfo(WSysInfo sysInfo) {
		throw noKey();
	}

	public void GetVersionInfo(WVersionInfo versionInfo) {
		throw noKey();
	}

	public void GetProperty(int flags, Object data, byte[] value, int valueLen) {
		throw noKey();
	}
}
