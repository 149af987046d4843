/*
 * Serializable record of one payment attempt under a payment (payid). It holds the provider code,
 * the payer, the amount, the start and pay times, the provider's serial number and account, extra
 * data, and two status codes. zfzt takes the ZFZT_ constants and tbzt takes the TBZT_ constants.
 * The setters store any short value without checking it against these constants.
 */
package eb.pay;

import eb.io.Serializable;

import java.sql.Timestamp;

/**
 * 支付明细，包含一条支付记录的信息
 */
public class PayDetail implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Payment status codes for zfzt; values 3 to 8 are unused and cancel is 9. They have the same
	 * values as PayOrder's ZT_ codes.
	 */
	public static final short ZFZT_ING=0;
	public static final short ZFZT_SUCCESS=1;
	public static final short ZFZT_FAILD=2;
	public static final short ZFZT_CANCEL=9;
	/**
	 * Sync status codes for tbzt, running from 0 to 4 with no gaps.
	 */
	public static final short TBZT_WTB=0;
	public static final short TBZT_SUCCESS=1;
	public static final short TBZT_YFK=2;
	public static final short TBZT_CANCEL=3;
	public static final short TBZT_FAILD=4;
	private String paymxid;//支付明细ID(NO)
	private String payid;//支付ID(NO)
	/**
	 * The same code as PayProvider's tgsbh, whose TGS_ constants list the known values.
	 */
	private short tgsbh;//通道商编号
	private String zfr;//支付人(USER)
	private short zfzt;//支付状态(INT):0:待支付，1:支付成功，2:支付失败,9已取消
	private Timestamp kszfsj;//开始支付时间(TIME)
	private double zfje;//支付金额(MONEY)
	private String zflsh;//支付流水号(NO)
	private Timestamp zfsj;//支付时间(TIME)
	private String zfzh;//支付账号
	private String qtzfxx;//其它支付信息(CONTENT)
	private short tbzt;//同步状态，取值见TBZT_常量
	private String tbbz;//同步标识
	
	public String getPaymxid() {
		return paymxid;
	}
	public void setPaymxid(String paymxid) {
		this.paymxid = paymxid;
	}
	public String getPayid() {
		return payid;
	}
	public void setPayid(String payid) {
		this.payid = payid;
	}
	public short getTgsbh() {
		return tgsbh;
	}
	public void setTgsbh(short tgsbh) {
		this.tgsbh = tgsbh;
	}
	public String getZfr() {
		return zfr;
	}
	public void setZfr(String zfr) {
		this.zfr = zfr;
	}
	public short getZfzt() {
		return zfzt;
	}
	public void setZfzt(short zfzt) {
		this.zfzt = zfzt;
	}
	public Timestamp getKszfsj() {
		return kszfsj;
	}
	public void setKszfsj(Timestamp kszfsj) {
		this.kszfsj = kszfsj;
	}
	public double getZfje() {
		return zfje;
	}
	public void setZfje(double zfje) {
		this.zfje = zfje;
	}
	public String getZflsh() {
		return zflsh;
	}
	public void setZflsh(String zflsh) {
		this.zflsh = zflsh;
	}
	public Timestamp getZfsj() {
		return zfsj;
	}
	public void setZfsj(Timestamp zfsj) {
		this.zfsj = zfsj;
	}
	public String getZfzh() {
		return zfzh;
	}
	public void setZfzh(String zfzh) {
		this.zfzh = zfzh;
	}
	public String getQtzfxx() {
		return qtzfxx;
	}
	public void setQtzfxx(String qtzfxx) {
		this.qtzfxx = qtzfxx;
	}
	public short getTbzt() {
		return tbzt;
	}
	public void setTbzt(short tbzt) {
		this.tbzt = tbzt;
	}
	public String getTbbz() {
		return tbbz;
	}
	public void setTbbz(String tbbz) {
		this.tbbz = tbbz;
	}
}
