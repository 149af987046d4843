package com.dortavo.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.TooManyListenersException;
import java.util.Vector;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

/**
 * 串口操作
 */
public class SerialConnection {
    /**
     * Receive timeout in milliseconds, so read() gives -1 after this long without data and the
     * read loops end.
     */
    private static final int RECV_TIMEOUT = 68;

    private static final int BUFFER_SIZE = 16 * 1024;

    public SerialParameters parameters = null;

    public boolean isOpen = false;

    private CommPortIdentifier portId;

    private SerialPort sPort;

    private OutputStream out;

    private InputStream in;

    
    private SerialPortEventListener serialPortEventListener=null;

    public void setEventListener(SerialPortEventListener serialPortEventListener) {
        this.serialPortEventListener = serialPortEventListener;
    }
    
    public SerialPortEventListener getEventListener() {
        return serialPortEventListener;
    }
    
    public SerialPort getSPort() {
        return sPort;
    }
    

    /**
     * Creates a SerialConnection object and initilizes variables passed in as
     * params.
     * 
     * @param parameters
     *            A SerialParameters object.
     */
    public SerialConnection(SerialParameters parameters) {
        this.parameters = parameters;
    }

    /**
     * Attempts to open a serial connection and streams using the parameters in
     * the SerialParameters object. If it is unsuccesfull at any step it returns
     * the port to a closed state, throws a
     * <code>SerialConnectionException</code>, and returns.
     * 
     * Gives a timeout of 3 seconds on the portOpen to allow other applications
     * to reliquish the port if have it open and no longer need it.
     */
    public void openConeection() throws SerialConnectionException {
        // "SMS" is the owner name reported to other applications that try to open the same port.
        openConeection("SMS");
    }

    public void openConeection(String appName) throws SerialConnectionException {
        // Obtain a CommPortIdentifier object for the port you want to open
        try {
            portId = CommPortIdentifier.getPortIdentifier(parameters
                    .getPortName());
        } catch (NoSuchPortException e) {
            throw new SerialConnectionException(e.getMessage());
        }

        // Open the port represented by the CommPortIdentifier object. Give
        // the open call a timeout of 3 seconds to allow
        // a different application to reliquish the port if the user
        // wants to.
        try {
            // Waits up to 3000 ms for another owner to release the port before PortInUseException.
            sPort = (SerialPort) portId.open(appName, 3000);
            if(serialPortEventListener!=null){
                // The listener must be registered before the parameters are set; a second listener
                // on the same port raises TooManyListenersException.
                sPort.notifyOnDataAvailable(true);  //设置有串口数据时间响应
                sPort.addEventListener(serialPortEventListener);
            }
        } catch (PortInUseException e) {
            throw new SerialConnectionException(e.getMessage());
        } catch (TooManyListenersException e) {
            throw new SerialConnectionException(e.getMessage());
        }

        // Set the parameters of the connection. If they won't set, close the
        // port before throwing an exception.
        try {
            setConnectionParameters();
        } catch (SerialConnectionException e) {
            // Port is closed here so a failed open never leaves it held; isOpen stays false.
            sPort.close();
            throw e;
        }

        // Open the input and output streams for the connection. If they won't
        // open, close the port before throwing an exception.
        try {
            out = sPort.getOutputStream();
            in = sPort.getInputStream();
        } catch (IOException e) {
            sPort.close();
            throw new SerialConnectionException("Error opening i/o streams");
        }
        
        try {
            sPort.enableReceiveTimeout(RECV_TIMEOUT);
        } catch (UnsupportedCommOperationException e) {
            
            // A driver without receive timeout support still opens, but then the read loops can
            // block until data arrives.
            e.printStackTrace();
        }
        sPort.setInputBufferSize(BUFFER_SIZE);
        sPort.setOutputBufferSize(BUFFER_SIZE);
        
        // Set only once every step has succeeded; closeConnection does nothing while this is
        // false.
        isOpen = true;
    }

    /**
     * Sets the connection parameters to the setting in the parameters object.
     * If set fails return the parameters object to origional settings and throw
     * exception.
     */
    public void setConnectionParameters() throws SerialConnectionException {

        // Save state of parameters before trying a set.
        int oldBaudRate = sPort.getBaudRate();
        int oldDatabits = sPort.getDataBits();
        int oldStopbits = sPort.getStopBits();
        int oldParity = sPort.getParity();
        int oldFlowControl = sPort.getFlowControlMode();

        // Set connection parameters, if set fails return parameters object
        // to original state.
        try {
            sPort.setSerialPortParams(parameters.getBaudRate(), parameters
                    .getDatabits(), parameters.getStopbits(), parameters
                    .getParity());
        } catch (UnsupportedCommOperationException e) {
            // Copies the port's current settings back into parameters, so after a failure the
            // caller's object shows what the port actually uses.
            parameters.setBaudRate(oldBaudRate);
            parameters.setDatabits(oldDatabits);
            parameters.setStopbits(oldStopbits);
            parameters.setParity(oldParity);
            throw new SerialConnectionException("Unsupported parameter");
        }

        // Set flow control.
        try {
            // Input and output flow-control flags are ORed into one mode value.
            sPort.setFlowControlMode(parameters.getFlowControlIn()
                    | parameters.getFlowControlOut());
        } catch (UnsupportedCommOperationException e) {
            try {
                sPort.setFlowControlMode(oldFlowControl);
            } catch (Exception ex) {
                // Prints the original exception, not the one from restoring the old mode.
                e.printStackTrace();
            }
            throw new SerialConnectionException("Unsupported flow control");
        }
    }

    /**
     * Close the port and corresponding input and output streams.
     */
    public void closeConnection() {
        // If port is alread closed just return.
        if (!isOpen) {
            return;
        }
        // Check to make sure sPort has reference to avoid a NPE.
        if (sPort != null) {
            try {
                // close the i/o streams.
                out.close();
                in.close();

            } catch (IOException e) {
                System.err.print(e);
            }

            // Close the port.
            sPort.close();
        }
        isOpen = false;
    }
    
    /**
     * Send a one second break signal.
     */
    public void sendBreak() {
        sPort.sendBreak(1000);
    }

    /**
     * Send a set of bytes to the serial port.
     * Data being written to the serial port is handled.
     */
    public void writePort(String msg) throws IOException {
        try {
            // Each char is written as its low 8 bits only, so characters above 255 are cut down.
            for (int i = 0; i < msg.length(); i++)
                out.write(msg.charAt(i));
            out.flush();
        } catch (IOException e) {
            System.err.println(e);
            throw e;
        }
    }

    public char[] readPortToChars() throws Exception {
        int newData = 0;
        int i = 0;
        // Fixed 1024-char buffer; more data before the timeout throws
        // ArrayIndexOutOfBoundsException. The final -1 is not stored.
        char[] chs = new char[1024];

        // Receive data.
        while (newData != -1) {
            try {
                newData = in.read();
                if (newData != -1) chs[i++] = (char) newData;
            } catch (IOException ex) {
                System.err.println(ex);
                throw ex;
            }
        }
        char chss[] = new char[i];
        // Copies only the filled part, e.g. 3 chars give an array of length 3.
        for (i--; i >= 0; i--) {
            chss[i] = chs[i];
        }
        return chss;
    }
    
    /**
     * Read the byte data from the serial port.
     */
    public String readPort() throws IOException {
        StringBuffer msgBuffer = new StringBuffer();
        int newData = 0;

        // Process for receiving data, returns message in ASCII.
        while (newData != -1) {
            try {
                newData = in.read();
                if (newData == -1) {
                    break;
                }
                if ('\r' == (char) newData) {
                    msgBuffer.append('\r');
                }else if ('\n' == (char) newData) {
                    msgBuffer.append('\n');
                }else {
                    msgBuffer.append((char) newData);
                }
            } catch (IOException ex) {
                System.err.println(ex);
                throw ex;
            }
        }
        return msgBuffer.toString();
    }

    /**
     * 读端口数据
     * @param begin start byte to wait for, ignored if not positive
     * @param max maximum number of characters to return
     * @return
     */
    public String readPort(int begin, int max){

        StringBuffer msgBuffer = new StringBuffer();
        int newData = 0;
        int i = 0;
        int cnt=0;
        // Skips bytes until begin is seen, giving up after 500 bytes. If 500 pass without it, null
        // is returned.
        if (begin > 0) {
            while (cnt<500&&newData != begin && newData != -1 ) {
                try {
                    newData = in.read();
                    if (newData == -1) {
                        System.out.println("read data format error,none "+String.valueOf(begin));
                        return null;
                    }
                    cnt++;
                }catch (IOException ex) {
                    System.err.println(ex);
                    return null;
                }
            }
            if (newData != begin) return null;
            // The start byte counts as one of max, e.g. max 10 gives begin plus up to 9 more
            // characters.
            cnt=1;
            msgBuffer.append((char) begin);
        }
        // When begin is 0 or less, cnt starts at 0 and up to max characters are read.
        while (cnt<max && newData != -1 ) {
            try {
                newData = in.read();
                if (newData == -1) {
                    break;
                }
                cnt++;
                msgBuffer.append((char) newData);
            } catch (IOException ex) {
                System.err.println(ex);
                return null;
            }
            
        }
        return msgBuffer.toString();
    }
    
    /**
     * 读端口数据
     * @param begins accepted message prefixes
     * @param end terminating byte
     * @return
     */
    public String readPort(String[] begins,int end){

        StringBuffer msgBuffer = new StringBuffer();
        int newData = 0;
        int i = 0;
        
        // Reads up to the end byte or a timeout; the end byte itself is not added to the result.
        while (newData != -1) {
            try {
                newData = in.read();
                if (newData == -1) {
                    break;
                }
                if (newData == end) {
                    break;
                }
                if ('\r' == (char) newData) {
                    msgBuffer.append('\r');
                }else if ('\n' == (char) newData) {
                    msgBuffer.append('\n');
                }else{
                    msgBuffer.append((char) newData);
                }
            } catch (IOException ex) {
                System.err.println(ex);
                return null;
            }
            
        }
        String dg = msgBuffer.toString();
        // Empty begins array always gives ""; a null array throws NullPointerException.
        for(i=0;i<begins.length;i++){
            if(dg.startsWith(begins[i]))return dg;
        }
        return "";
    }
    public byte[] readPortToBytes() {
        byte[] data = null;
        try {
            // Reads only what is buffered now, so an idle port gives an empty array, not null. A
            // single read may fill less than len.
            int len = in.available();
            if (len >= 0) {
                data = new byte[len];
                in.read(data);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }
    public void setReceiveTimeout(int num) {
        try {
            sPort.enableReceiveTimeout(num);
        } catch (UnsupportedCommOperationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get the serial ports available.
     * 
     * @return A <code>Vector</code> of the port names
     */
    public static Vector getPorts() {

        CommPortIdentifier portId = null;
        Vector vPorts = new Vector();

        Enumeration en = CommPortIdentifier.getPortIdentifiers();
        while (en.hasMoreElements()) {
            portId = (CommPortIdentifier) en.nextElement();
            if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
                vPorts.addElement(portId.getName());
            }
        }
        return vPorts;
    }

}
