// Stand-in for epasjni.WVersionInfo (ePass USB key JNI): the key's version information.
package epasjni;

public class WVersionInfo {
}
