/*
 * JNA interface declaring one native function, close_usbkey, with the stdcall convention. It takes
 * an htKey structure by reference. htKey holds twelve NativeMapped fields, and its ByValue and
 * ByReference subclasses select how JNA passes it.
 */
package eb.ssl;

import com.sun.jna.NativeMapped;
import com.sun.jna.Structure;
import com.sun.jna.win32.StdCallLibrary;

public interface HTLinuxApi extends StdCallLibrary {

    public static class htKey extends Structure {
    	public static class ByValue extends htKey implements Structure.ByValue{}
    	public static class ByReference extends htKey implements Structure.ByReference{}
    	
    	public NativeMapped i1;
    	public NativeMapped i2;
    	public NativeMapped i3;
    	public NativeMapped i4;
    	public NativeMapped i5;
    	public NativeMapped i6;
    	public NativeMapped i7;
    	public NativeMapped i8;
    	public NativeMapped i9;
    	public NativeMapped i10;
    	public NativeMapped i11;
    	public NativeMapped i12;
        
    }
    
    
    /**
     * The ByReference type makes JNA pass a pointer to the structure.
     */
    public NativeMapped close_usbkey(htKey.ByReference key);
  
}
