/*
 * Holds the settings for opening a serial port as plain get/set properties, with no validation of
 * the values.
 */
package com.dortavo.comm;

/**
 * 串口连接参数：端口名、波特率、输入输出流控制、数据位、停止位、校验(取值同javax.comm.SerialPort的常量)
 */
public class SerialParameters {
	/**
	 * Name of the port to open; empty when the default constructor is used.
	 */
	private String portName;
	private int baudRate;
	/**
	 * Flow control for the input and output directions is kept as two separate integer codes.
	 */
	private int flowControlIn;
	private int flowControlOut;
	private int databits;
	private int stopbits;
	private int parity;

	/**
	 * 默认：9600波特、无流控制、8位数据、1位停止、无校验
	 */
	public SerialParameters() {
		// Delegates to the full constructor with an empty port name, 9600 baud, flow control codes
		// 0, 8 data bits, 1 stop bit and parity code 0.
		this("", 9600, 0, 0, 8, 1, 0);
	}

	public SerialParameters(String portName, int baudRate, int flowControlIn, int flowControlOut, int databits,
			int stopbits, int parity) {
		// Every argument is stored as given; no range check is made.
		this.portName = portName;
		this.baudRate = baudRate;
		this.flowControlIn = flowControlIn;
		this.flowControlOut = flowControlOut;
		this.databits = databits;
		this.stopbits = stopbits;
		this.parity = parity;
	}

	public String getPortName() {
		return portName;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	public int getBaudRate() {
		return baudRate;
	}

	public void setBaudRate(int baudRate) {
		this.baudRate = baudRate;
	}

	public int getFlowControlIn() {
		return flowControlIn;
	}

	public void setFlowControlIn(int flowControlIn) {
		this.flowControlIn = flowControlIn;
	}

	public int getFlowControlOut() {
		return flowControlOut;
	}

	public void setFlowControlOut(int flowControlOut) {
		this.flowControlOut = flowControlOut;
	}

	public int getDatabits() {
		return databits;
	}

	public void setDatabits(int databits) {
		this.databits = databits;
	}

	public int getStopbits() {
		return stopbits;
	}

	public void setStopbits(int stopbits) {
		this.stopbits = stopbits;
	}

	public int getParity() {
		return parity;
	}

	public void setParity(int parity) {
		this.parity = parity;
	}
}
