// Stand-in for chrriis.dj.nativeswing.swtimpl.NativeInterface (DJ Native Swing): no native (SWT) peer, so there is nothing to open or pump.
package chrriis.dj.nativeswing.swtimpl;

public class NativeInterface {
	private NativeInterface() {
	}

	public static void open() {
	}

	public static void runEventPump() {
	}
}
