// Stand-in for javax.comm.SerialPort (Java Communications API): an opened RS-232 port.
package javax.comm;

import java.util.TooManyListenersException;

public abstract class SerialPort extends CommPort {
	public abstract void notifyOnDataAvailable(boolean enable);

	public abstract void addEventListener(SerialPortEventListener lsnr) throws TooManyListenersException;

	public abstract int getBaudRate();

	public abstract int getDataBits();

	public abstract int getStopBits();

	public abstract int getParity();

	public abstract int getFlowControlMode();

	public abstract void setSerialPortParams(int baudrate, int dataBits, int stopBits, int parity)
			throws UnsupportedCommOperationException;

	public abstract void setFlowControlMode(int flowcontrol) throws UnsupportedCommOperationException;

	public abstract void sendBreak(int millis);
}
