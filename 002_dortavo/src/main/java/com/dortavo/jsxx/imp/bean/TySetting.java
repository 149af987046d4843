package com.dortavo.jsxx.imp.bean;

import eb.io.Serializable;

@SuppressWarnings("serial")
public class TySetting implements Serializable {
    private static final long serialVersionUID = -1;

    /**
     * 接收未读超时处理 无处理
     */
    public static final short TIMEOUT_TY_NONE = 0;

    /**
     * On timeout, the app is notified.
     */
    public static final short TIMEOUT_TY_NOTICE_APP = 1;

    private short ty;
    // 消息类型
    private String tyName;
    // 未接收超时处理
    private short receiveTimeoutTy;
    // 未接收超时时间
    private long receiveTimeout;
    // 未读超时处理
    private short readTimeoutTy;
    // 未读超时时间
    private long readTimeout;

    /**
     * @return the ty
     */
    public short getTy() {
        return ty;
    }

    /**
     * @param ty
     *            the ty to set
     */
    public void setTy(short ty) {
        this.ty = ty;
    }

    /**
     * @return the tyName
     */
    public String getTyName() {
        return tyName;
    }

    /**
     * @param tyName
     *            the tyName to set
     */
    public void setTyName(String tyName) {
        this.tyName = tyName;
    }

    /**
     * @return the receiveTimeoutTy
     */
    public short getReceiveTimeoutTy() {
        return receiveTimeoutTy;
    }

    /**
     * @param receiveTimeoutTy
     *            the receiveTimeoutTy to set
     */
    public void setReceiveTimeoutTy(short receiveTimeoutTy) {
        this.receiveTimeoutTy = receiveTimeoutTy;
    }

    /**
     * @return the receiveTimeout
     */
    public long getReceiveTimeout() {
        return receiveTimeout;
    }

    /**
     * @param receiveTimeout
     *            the receiveTimeout to set
     */
    public void setReceiveTimeout(long receiveTimeout) {
        this.receiveTimeout = receiveTimeout;
    }

    /**
     * @return the readTimeoutTy
     */
    public short getReadTimeoutTy() {
        return readTimeoutTy;
    }

    /**
     * @param readTimeoutTy
     *            the readTimeoutTy to set
     */
    public void setReadTimeoutTy(short readTimeoutTy) {
        this.readTimeoutTy = readTimeoutTy;
    }

    /**
     * @return the readTimeout
     */
    public long getReadTimeout() {
        return readTimeout;
    }

    /**
     * @param readTimeout
     *            the readTimeout to set
     */
    public void setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
    }

}
