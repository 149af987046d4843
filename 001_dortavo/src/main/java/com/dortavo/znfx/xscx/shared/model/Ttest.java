/*
 * A record keyed by the int testh, holding names, codes, a set of paired begin and end timestamps,
 * lock flags, a status code and a list of kmh values. Only testh takes part in equals, hashCode
 * and the cache key, while mc serves both as the text form and as the cache name. Every setter
 * stores its argument unchecked, so ranges given in the field comments are not enforced here. The
 * kmh list is held by reference.
 */
package com.dortavo.znfx.xscx.shared.model;

import eb.cache.CacheValue;
import eb.io.Serializable;

import java.sql.Timestamp;
import java.util.List;

/**
 * 考试对象
 *
 */
public class Ttest implements Serializable,CacheValue {
	private static final long serialVersionUID = 1L;

	/**
	 * 考试号
	 */
	private int testh;

	/**
	 * 考试名称
	 */
	private String mc;

	/**
	 * 考试简称
	 */
	private String jc;

	/**
	 * 考试类型：0、月考，1、期中，2、期末，3、质检。。。
	 */
	private short lb;

	/**
	 * 考试范围：0、学校，1、区县，2、地市
	 */
	private short kslb;

	/**
	 * 年级号
	 */
	private short njh;

	/**
	 * 1、上学期。2、下学期
	 */
	private short xdh;

	/**
	 * 1-汇总，2-不汇总
	 */
	private short kskl;

	/**
	 * 考试时间
	 */
	private Timestamp sj;

	/**
	 * 考试开始日期
	 */
	private Timestamp begintime;

	/**
	 * 考试结束时间
	 */
	private Timestamp endtime;

	/**
	 * 考试对象标识
	 */
	private String objsid;

	/**
	 * 考试主体锁
	 * 0-未锁，1-锁定
	 */
	private String locktest;

	/**
	 * 考试数据锁
	 * 0-未锁，1-锁定
	 */
	private String lockdata;

	/**
	 * 是否启用电子阅卷
	 * 0-未开启，1-开启
	 */
	private short isemark;

	/**
	 * 考试备注
	 */
	private String testnote;
	/**
	 * 状态
	 *  0-创建考试，1-编制考试，2-发布考试，3-下载信息
     *  4-指定考生与教师，5-分发试卷，6-梳理试卷，7-组织考试
     *  8-电子阅卷--未使用，9-阅卷统分，10-分发成绩，11-归纳试卷（导出）
     *  12-分析试卷--未使用，13-形成汇总
	 */
	private short status;
	/**
	 * 考试开始时间
	 */
	private Timestamp testbegin;
	/**
	 * 考试结束时间
	 */
	private Timestamp testend;
	/**
	 * 考后确认开始
	 */
	private Timestamp kcxjbegin;
	/**
	 * 考后确认结束
	 */
	private Timestamp kcxjend;
	/**
	 * 意见反馈开始
	 */
	private Timestamp yjfkbegin;
	/**
	 * 意见反馈结束
	 */
	private Timestamp yjfkend;
	/**
	 * 考试登记开始
	 */
	private Timestamp ksdjbegin;
	/**
	 * 考试登记结束
	 */
	private Timestamp ksdjend;
	/**
	 * 0-兼容之前版本参数，1-新版本参数
	 */
	private int flag;
	/**
	 * 0-支持重考，1-不支持重考
	 */
	private short kshty;
	
	/**
	 * 考试科目号
	 */
	private List<String> lsKmh;

	/**
	 * Leaves every number at 0 and every reference at null. Since identity uses only testh, any
	 * two unfilled instances are equal.
	 */
	public Ttest() {
	}

	/**
	 * Changing testh changes hashCode, so an instance already placed in a hash-based collection
	 * must be removed before this runs and added again afterwards.
	 */
	public void setTesth(int testh) {
		this.testh = testh;
	}

	public int getTesth() {
		return this.testh;
	}


	public void setMc(String mc) {
		this.mc = mc;
	}

	public String getMc() {
		return this.mc;
	}


	public void setJc(String jc) {
		this.jc = jc;
	}

	public String getJc() {
		return this.jc;
	}


	public void setLb(short lb) {
		this.lb = lb;
	}

	public short getLb() {
		return this.lb;
	}


	public void setKslb(short kslb) {
		this.kslb = kslb;
	}

	public short getKslb() {
		return this.kslb;
	}


	public void setNjh(short njh) {
		this.njh = njh;
	}

	public short getNjh() {
		return this.njh;
	}


	public void setXdh(short xdh) {
		this.xdh = xdh;
	}

	public short getXdh() {
		return this.xdh;
	}


	public void setKskl(short kskl) {
		this.kskl = kskl;
	}

	public short getKskl() {
		return this.kskl;
	}


	public void setSj(Timestamp sj) {
		this.sj = sj;
	}

	public Timestamp getSj() {
		return this.sj;
	}


	public void setBegintime(Timestamp begintime) {
		this.begintime = begintime;
	}

	public Timestamp getBegintime() {
		return this.begintime;
	}


	public void setEndtime(Timestamp endtime) {
		this.endtime = endtime;
	}

	public Timestamp getEndtime() {
		return this.endtime;
	}


	public void setObjsid(String objsid) {
		this.objsid = objsid;
	}

	public String getObjsid() {
		return this.objsid;
	}


	/**
	 * Kept as a String rather than a number, so comparing it against a code needs String.equals
	 * rather than ==. The same applies to lockdata.
	 */
	public void setLocktest(String locktest) {
		this.locktest = locktest;
	}

	public String getLocktest() {
		return this.locktest;
	}


	public void setLockdata(String lockdata) {
		this.lockdata = lockdata;
	}

	public String getLockdata() {
		return this.lockdata;
	}


	public void setIsemark(short isemark) {
		this.isemark = isemark;
	}

	public short getIsemark() {
		return this.isemark;
	}


	public void setTestnote(String testnote) {
		this.testnote = testnote;
	}

	public String getTestnote() {
		return this.testnote;
	}

	/**
	 * 获取考试开始时间
	 * @return
	 */
	public Timestamp getTestbegin() {
		return testbegin;
	}
	/**
	 * 设置考试开始时间
	 * @param testbegin 考试开始时间
	 */
	public void setTestbegin(Timestamp testbegin) {
		this.testbegin = testbegin;
	}
	/**
	 * 获取考试结束时间
	 * @return
	 */
	public Timestamp getTestend() {
		return testend;
	}
	/**
	 * 设置考试结束时间
	 * @param testend 考试结束时间
	 */
	public void setTestend(Timestamp testend) {
		this.testend = testend;
	}
	/**
	 * 获取考试状态
	 * @return
	 */
	public short getStatus() {
		return status;
	}
	/**
	 * 设置考试状态
	 * @param status 考试状态
	 */
	public void setStatus(short status) {
		// Any short is stored as given, including values outside the codes listed on the field.
		this.status = status;
	}
	/**
	 * 获取考后确认开始时间
	 * @return
	 */
	public Timestamp getKcxjbegin() {
		return kcxjbegin;
	}
	/**
	 * 设置考后确认开始时间
	 * @param kcxjbegin 考后确认开始时间
	 */
	public void setKcxjbegin(Timestamp kcxjbegin) {
		this.kcxjbegin = kcxjbegin;
	}
	/**
	 * 获取考后确认结束时间
	 * @return
	 */
	public Timestamp getKcxjend() {
		return kcxjend;
	}
	/**
	 * 设置考后确认结束时间
	 * @param kcxjend 考后确认结束时间
	 */
	public void setKcxjend(Timestamp kcxjend) {
		this.kcxjend = kcxjend;
	}
	/**
	 * 获取意见反馈开始时间
	 * @return
	 */
	public Timestamp getYjfkbegin() {
		return yjfkbegin;
	}
	/**
	 * 设置意见反馈开始时间
	 * @param yjfkbegin 意见反馈开始时间
	 */
	public void setYjfkbegin(Timestamp yjfkbegin) {
		this.yjfkbegin = yjfkbegin;
	}
	/**
	 * 获取意见反馈结束时间
	 * @return
	 */
	public Timestamp getYjfkend() {
		return yjfkend;
	}
	/**
	 * 设置意见反馈结束时间
	 * @param yjfkend 意见反馈结束时间
	 */
	public void setYjfkend(Timestamp yjfkend) {
		this.yjfkend = yjfkend;
	}
	/**
	 * 获取考试登记开始时间
	 * @return
	 */
	public Timestamp getKsdjbegin() {
		return ksdjbegin;
	}
	/**
	 * 设置考试登记开始时间
	 * @param ksdjbegin 考试登记开始时间
	 */
	public void setKsdjbegin(Timestamp ksdjbegin) {
		this.ksdjbegin = ksdjbegin;
	}
	/**
	 * 获取考试登记结束时间
	 * @return
	 */
	public Timestamp getKsdjend() {
		return ksdjend;
	}
	/**
	 * 设置考试登记结束时间
	 * @param ksdjend 考试登记结束时间
	 */
	public void setKsdjend(Timestamp ksdjend) {
		this.ksdjend = ksdjend;
	}

	/**
	 * 0-兼容之前版本参数，1-新版本参数
	 * @return
	 */
	public int getFlag() {
		return flag;
	}
	/**
	 * 设置参数标识
	 * @param flag 0-兼容之前版本参数，1-新版本参数
	 */
	public void setFlag(int flag) {
		// Stored unchecked; any int is kept.
		this.flag = flag;
	}
	/**
	 * 0-支持重考，1-不支持重考
	 * @return
	 */
	public short getKshty() {
		return kshty;
	}
	/**
	 * 设置是否支持重考
	 * @param kshty 0-支持重考，1-不支持重考
	 */
	public void setKshty(short kshty) {
		this.kshty = kshty;
	}

	@Override
	public String toString() {
		return mc;
	}

	@Override
	public int hashCode() {
		// The hash is testh itself, so testh 1024 hashes to 1024. This stays consistent with
		// equals, which also reads only testh.
		return this.testh;
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof accepts subclasses and rejects null. Every other field, including mc, status
		// and the kmh list, is ignored.
		if(obj instanceof Ttest){
			Ttest target = (Ttest)obj;
			if(this.testh==target.getTesth()){
				return true;
			}
		}
		return false;
	}

	/**
	 * 实现接口方法
	 */
	@Override
	public Object getValueKey() {
		// testh is autoboxed to an Integer, so two instances with testh 7 yield equal keys.
		return this.testh;
	}

	/**
	 * 实现接口方法
	 */
	@Override
	public String getValueName() {
		// The same field that toString returns, and null when unset.
		return this.mc;
	}
	/**
	 * 实现接口方法
	 */
	@Override
	public boolean isDefaultValue() {
		return false;
	}

	/**
	 * 获取考试科目号
	 * @return
	 */
	public List<String> getLsKmh() {
		// Returns the stored list itself rather than a copy, so a caller's changes show up in this
		// object. It is null until setLsKmh runs.
		return lsKmh;
	}
	/**
	 * 设置考试科目号
	 * @param lsKmh 考试科目号
	 */
	public void setLsKmh(List<String> lsKmh) {
		// Keeps the caller's reference, so later changes to that list are visible here. The list
		// plays no part in equals or hashCode.
		this.lsKmh = lsKmh;
	}
}
