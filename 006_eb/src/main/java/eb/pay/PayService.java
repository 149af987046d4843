/*
 * Declares payment operations: creating a pay order for a business order, with or without a
 * provider code, finding it, optionally with a lock, creating a detail for a provider, and
 * recording a finished payment.
 */
package eb.pay;

import eb.service.Service;

/**
 * 支付处理服务
 * @see PayNotifyService
 */
public interface PayService extends Service{
	/**
	 * 根据订单生成支付信息
	 */
	String createPayOrder(String ddid,String payddid,short ddlx,double je,String ms) throws Exception;
	String[] createPayOrder(String ddid,String payddid,short ddlx,double je,String ms,short tgsbh) throws Exception;
	PayOrder findPayOrder(String payid) throws Exception;
	PayOrder findPayOrder(String payid,boolean lock,short tgsbh) throws Exception;
	/**
	 * 创建支付明细
	 */
	String createPayOrderDetail(String payid,short tgsbh) throws Exception;
	void payFinish(String payid,short zt,double zfje,String ddid,String payzh,String zfr,String qtzfxx) throws Exception;
}
