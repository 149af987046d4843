/*
 * Serializable record of a payment order created for a business order. It holds the payment and
 * order ids, order type, amount, description, creator and creation time, signature and status. It
 * also holds the paymxid of a PayDetail and the fields gzbz, gzsj and gzr. Like PayDetail, it is a
 * plain holder: the setters accept any value.
 */
package eb.pay;

import eb.io.Serializable;

import java.sql.Timestamp;

/**
 * 支付订单
 */
public class PayOrder implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Status codes for zt, equal in value to PayDetail's ZFZT_ codes (0, 1, 2, 9), so a detail
	 * status maps onto an order status with no conversion.
	 */
	public static final short ZT_WZF=0;
	public static final short ZT_YZF=1;
	public static final short ZT_FAILD=2;
	public static final short ZT_CANCEL=9;
	private String payid;//支付ID(NO)
	/**
	 * The same business order id that PayService.createPayOrder and PayNotifyService.notifyFinish
	 * take as ddid.
	 */
	private String ddid;//订单id(NO)
	private String payddid;//凭证ID(NO)
	private short ddlx;//订单类型(INT)
	private double je;//金额(MONEY)
	private String ms;//描述(CONTENT)
	private String cjr;//创建人(USER)
	private Timestamp cjsj;//创建时间(TIME)
	private String qm;//签名(SIGN)
	private short zt;//状态(INT):0,未支付,1已支付,2支付失败,9已取消
	private String paymxid;//支付明细ID
	private String gzbz;//挂账标识
	private Timestamp gzsj;//挂账时间
	private String gzr;//挂账人
	
	public String getPayid() {
		return payid;
	}
	public void setPayid(String payid) {
		this.payid = payid;
	}
	public String getDdid() {
		return ddid;
	}
	public void setDdid(String ddid) {
		this.ddid = ddid;
	}
	public String getPayddid() {
		return payddid;
	}
	public void setPayddid(String payddid) {
		this.payddid = payddid;
	}
	public short getDdlx() {
		return ddlx;
	}
	public void setDdlx(short ddlx) {
		this.ddlx = ddlx;
	}
	public double getJe() {
		return je;
	}
	public void setJe(double je) {
		this.je = je;
	}
	public String getMs() {
		return ms;
	}
	public void setMs(String ms) {
		this.ms = ms;
	}
	public String getCjr() {
		return cjr;
	}
	public void setCjr(String cjr) {
		this.cjr = cjr;
	}
	public Timestamp getCjsj() {
		return cjsj;
	}
	public void setCjsj(Timestamp cjsj) {
		this.cjsj = cjsj;
	}
	public String getQm() {
		return qm;
	}
	public void setQm(String qm) {
		this.qm = qm;
	}
	public short getZt() {
		return zt;
	}
	public void setZt(short zt) {
		this.zt = zt;
	}
	public String getPaymxid() {
		return paymxid;
	}
	public void setPaymxid(String paymxid) {
		this.paymxid = paymxid;
	}
	public String getGzbz() {
		return gzbz;
	}
	public void setGzbz(String gzbz) {
		this.gzbz = gzbz;
	}
	public Timestamp getGzsj() {
		return gzsj;
	}
	public void setGzsj(Timestamp gzsj) {
		this.gzsj = gzsj;
	}
	public String getGzr() {
		return gzr;
	}
	public void setGzr(String gzr) {
		this.gzr = gzr;
	}
}
