package com.dortavo.pub;

/**
 * <p>Title: 错误信息自动上报的连接接口</p>
 * <p>Description: 定义错误信息需要上报时的连接机制接口</p>
 */

public interface IAutoReportFail {
	public void setEmail(String email);
	public void setMobile(String mobile);
	public void setTel(String tel);
	public String getEmail();
	public String getMobile();
	public String getTel();
	/**
	 * A mask value whose meaning is left to the implementation.
	 */
	public void setMask(int mask);
	public int getMask();
	/**
	 * 上报错误信息
	 * @param desc 错误信息的具体描述,如错误的前后文信息或得到的客户感想
	 * @return 0成功，1上报时出错
	 */
	public int reportFail(String desc);
}
