/*
 * Declares one callback that takes an order id, a status and a sync status.
 */
package eb.pay;

import eb.service.Service;

/**
 * 支付通知处理服务，用于支付完成以后刷新相关数据和状态
 * @see PayService
 */
public interface PayNotifyService extends Service {
	void notifyFinish(String ddid,short zt,short tbzt) throws Exception;
}
