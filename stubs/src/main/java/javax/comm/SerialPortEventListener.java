// Stand-in for javax.comm.SerialPortEventListener (Java Communications API): a listener for serial port events (never called: no port exists).
package javax.comm;

import java.util.EventListener;

public interface SerialPortEventListener extends EventListener {
}
