package com.dortavo.comm;

/**
 * Encapsulates an exception occurring during a serial connection.
 */
public class SerialConnectionException extends Exception {

    /**
     * Creates a new
     * <code>SerialConnectionException</code> object.
     * 
     * @param str
     *            Exception message
     */
    public SerialConnectionException(String str) {
        // Checked exception for every failure while opening, configuring or closing a port.
        super(str);
    }

    /**
     * Creates a new
     * <code>SerialConnectionException</code> object with a default error
     * message
     */
    public SerialConnectionException() {
        super();
    }

}
