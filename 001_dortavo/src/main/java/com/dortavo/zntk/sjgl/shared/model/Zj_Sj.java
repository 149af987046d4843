/*
 * Models one test paper. It holds the paper's descriptive fields, lock and publish state, its
 * contents in three separate lists, and the users it is published to. A paper can be started from
 * a Zj_Zbmb blueprint, which copies the blueprint's scope fields and creator. Four of the scope
 * fields (kmh, xd, jch, bbh) can also be read or written together as one combined key through
 * B_Jc. getValueKey, getValueName and isDefaultValue expose sjid and mc under fixed names.
 */
package com.dortavo.zntk.sjgl.shared.model;

import com.dortavo.zntk.jbzl.shared.model.B_Jc;
import com.dortavo.zntk.stgl.shared.model.Tk_St;

import eb.cache.CacheValue;
import eb.io.Serializable;

import java.sql.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName 试卷
 */
public class Zj_Sj implements Serializable, CacheValue
{
	private static final long		serialVersionUID	= 1L;
	private String					sjid;											// 试卷id
	private String					kmh;											// 科目id
	private String					bbh;
	private Short					jch;
	private Short					xd;
	private String					mc;											// 试卷名称
	private String					jc;											// 试卷简称
	private Double					nd;											// 试卷难度
	private String					sjly_id;										// 试卷来源
	private String					gjz;											// 关键字
	private Date					kssj;											// 考试时间
	private Short					jykssj;										// 建议考试时间
	private Short					mf;											// 试卷满分
	private Short					ts;											// 试卷题数
	private Short					zt;											// 试卷状态
	private String					cjr;											// 试卷建立人，作者
	private Date					cjsj;											// 建立时间
	private Short					sdzt;											// 锁定状态
	private String					sdyy;											// 锁定原因
	private String					sdr;											// 锁定人
	private Date					sdrq;											// 锁定日期
	private Short					lx;											// 试卷类型
	private Short					lb;											// 试卷类别
	private Short					sjdj;											// 试卷等级
	private Short					xyjf;											// 学业积分
	private Short					zxks;											// 最小考试时间；
	private Integer					xxh;											// 序号
	private Short					scfs;											// 试卷生成方式
	private String					sjly;											// 试卷来源
	private Short					sckscs;										// 剩余重做次数
	private Short					dtkzs;										// 题库试题节点总数
	private Short					dtkms;										// 题库试题已点择数量
	private String					zjh;
	private Short					kfzt;											// 开放状态: 1--开放，0--不开放

	/**
	 * sjMain, sts, txsts and sjsts are set independently. Nothing in this class keeps the question
	 * lists consistent with each other or with ts.
	 */
	private Sj_Main					sjMain;										// 试卷主体
	private List<Tk_St>				sts;												// 试卷的试题，其中包含了小题
	private List<Sj_Tx_St>			txsts;										// 带题型的试卷试题
	private List<Zj_Sjst>			sjsts;										// 试卷试题表，存放试卷和试题的关联

	private String					fbt;												// 试卷品字标识
	private String					sjys;											// 试卷元数据
	/**
	 * Starts as true for every constructor; only setNew changes it.
	 */
	private boolean					isNew				= true;					// 是否为新试卷
	private String					sjk_id;											// 所属余存数据库id
	private Short					njh;												// 试卷年级

	/**
	 * This is a primitive short, unlike the Short fields, so an unset paper reads 0 instead of
	 * null. By the field's own comment, 0 means an arranged paper.
	 */
	private short					zdfs;												// 组卷方式:0--编排试卷生成，1--根据大小题型配比生成
	private Short					fbzt;												// 发布状态
	private String					fbz;												// 发布者
	private Short					fbfw;												// 发布范围
	/**
	 * getSjfbsCn reads the user ids from this list.
	 */
	private List<Zj_Sjfb>			sjfbs;											// 试卷发布对象
	// 试卷类型
	public static final String	SJ_FRAME_ID	= "gd_sj";
	/**
	 * Codes for the lx field. The SCFS_* values below are the codes for the scfs field.
	 */
	public static short			SJLX_DY			= 0;					// 单元
	public static short			SJLX_QZ			= 1;					// 期中
	public static short			SJLX_QM			= 2;					// 期末
	public static short			SJLX_ML			= 3;					// 模拟
	public static short			SJLX_TK			= 4;					// 专题组卷
	public static short			SJLX_QT			= 9;
	public static short			SCFS_ZJSC		= 0;					// 中心生成
	public static short			SCFS_TSCT		= 1;					// 掌上微课拍摄
	public static short			SCFS_WORD		= 2;					// word导入
	public static short			SCFS_PIC		= 3;					// 图片导入

	public Zj_Sj()
	{

	}

	/**
	 * Copies cjr, bbh, kmh, jch and zxks from the blueprint, and maps the blueprint's xdh onto xd.
	 * The blueprint's id and name are not copied, and sjid stays null, so isNew remains true.
	 */
	public Zj_Sj(Zj_Zbmb zbmb)
	{
		setCjr(zbmb.getCjr());
		// The creation time is the current instant, stored as java.sql.Date.
		setCjsj(new Date(System.currentTimeMillis()));
		setBbh(zbmb.getBbh());
		setKmh(zbmb.getKmh());
		setXd(zbmb.getXdh());
		setJch(zbmb.getJch());
		// Takes the category from the blueprint's first detail item only. zbmxs must therefore be
		// non-null and non-empty. Otherwise this throws NullPointerException or
		// IndexOutOfBoundsException, and the paper is not built.
		setLb(zbmb.getZbmxs().get(0).getLb());// 试卷类别赋值
		setZxks(zbmb.getZxks());
	}

	public Zj_Sj(String sjid)
	{
		this.sjid = sjid;
	}

	/**
	 * Sets exactly the two fields that getValueKey and getValueName report.
	 */
	public Zj_Sj(String sjid, String mc)
	{
		this.sjid = sjid;
		this.mc = mc;
	}

	public String getSjid()
	{
		return sjid;
	}

	public void setSjid(String sjid)
	{
		this.sjid = sjid;
	}

	public void setKmh(String kmh)
	{
		this.kmh = kmh;
	}

	public String getKmh()
	{
		return kmh;
	}

	public String getBbh()
	{
		return bbh;
	}

	public void setBbh(String bbh)
	{
		this.bbh = bbh;
	}

	public void setMc(String mc)
	{
		this.mc = mc;
	}

	public String getMc()
	{
		return mc;
	}

	public void setJc(String jc)
	{
		this.jc = jc;
	}

	public String getJc()
	{
		return jc;
	}

	public Double getNd()
	{
		return nd;
	}

	public void setNd(Double nd)
	{
		this.nd = nd;
	}

	public Short getJch()
	{
		return jch;
	}

	public void setJch(Short jch)
	{
		this.jch = jch;
	}

	public Short getXd()
	{
		return xd;
	}

	public void setXd(Short xd)
	{
		this.xd = xd;
	}

	public String getSjly_id()
	{
		return sjly_id;
	}

	public void setSjly_id(String sjlyId)
	{
		sjly_id = sjlyId;
	}

	public String getGjz()
	{
		return gjz;
	}

	public void setGjz(String gjz)
	{
		this.gjz = gjz;
	}

	public Short getTs()
	{
		return ts;
	}

	public void setTs(Short ts)
	{
		this.ts = ts;
	}

	public Date getKssj()
	{
		return kssj;
	}

	public void setKssj(Date kssj)
	{
		this.kssj = kssj;
	}

	public Short getJykssj()
	{
		return jykssj;
	}

	public void setJykssj(Short jykssj)
	{
		this.jykssj = jykssj;
	}

	public Short getMf()
	{
		return mf;
	}

	public void setMf(Short mf)
	{
		this.mf = mf;
	}

	public Short getZt()
	{
		return zt;
	}

	public void setZt(Short zt)
	{
		this.zt = zt;
	}

	public String getCjr()
	{
		return cjr;
	}

	public void setCjr(String cjr)
	{
		this.cjr = cjr;
	}

	public Date getCjsj()
	{
		return cjsj;
	}

	public void setCjsj(Date cjsj)
	{
		this.cjsj = cjsj;
	}

	public Short getSdzt()
	{
		return sdzt;
	}

	public void setSdzt(Short sdzt)
	{
		this.sdzt = sdzt;
	}

	public String getSdyy()
	{
		return sdyy;
	}

	public void setSdyy(String sdyy)
	{
		this.sdyy = sdyy;
	}

	public String getSdr()
	{
		return sdr;
	}

	public void setSdr(String sdr)
	{
		this.sdr = sdr;
	}

	public Date getSdrq()
	{
		return sdrq;
	}

	public void setSdrq(Date sdrq)
	{
		this.sdrq = sdrq;
	}

	public Sj_Main getSjMain()
	{
		return sjMain;
	}

	public void setSjMain(Sj_Main sjMain)
	{
		this.sjMain = sjMain;
	}

	public List<Tk_St> getSts()
	{
		return sts;
	}

	public void setSts(List<Tk_St> sts)
	{
		this.sts = sts;
	}

	public List<Sj_Tx_St> getTxsts()
	{
		return txsts;
	}

	public void setTxsts(List<Sj_Tx_St> txsts)
	{
		this.txsts = txsts;
	}

	public String getFbt()
	{
		return fbt;
	}

	public void setFbt(String fbt)
	{
		this.fbt = fbt;
	}

	public String getSjys()
	{
		return sjys;
	}

	public void setSjys(String sjys)
	{
		this.sjys = sjys;
	}

	public boolean isNew()
	{
		return isNew;
	}

	public void setNew(boolean isNew)
	{
		this.isNew = isNew;
	}

	public String getSjk_id()
	{
		return sjk_id;
	}

	public void setSjk_id(String sjkId)
	{
		this.sjk_id = sjkId;
	}

	public Short getSjdj()
	{
		return sjdj;
	}

	public void setSjdj(Short sjdj)
	{
		this.sjdj = sjdj;
	}

	public Short getXyjf()
	{
		return xyjf;
	}

	public void setXyjf(Short xyjf)
	{
		this.xyjf = xyjf;
	}

	public Short getLx()
	{
		return lx;
	}

	public void setLx(Short lx)
	{
		this.lx = lx;
	}

	public Short getNjh()
	{
		return njh;
	}

	public void setNjh(Short njh)
	{
		this.njh = njh;
	}

	public Short getZxks()
	{
		return zxks;
	}

	public void setZxks(Short zxks)
	{
		this.zxks = zxks;
	}

	public Short getLb()
	{
		return lb;
	}

	public void setLb(Short lb)
	{
		this.lb = lb;
	}

	public Integer getXxh()
	{
		return xxh;
	}

	public void setXxh(Integer xxh)
	{
		this.xxh = xxh;
	}

	public Short getScfs()
	{
		return scfs;
	}

	public void setScfs(Short scfs)
	{
		this.scfs = scfs;
	}

	public String getSjly()
	{
		return sjly;
	}

	public void setSjly(String sjly)
	{
		this.sjly = sjly;
	}

	public Short getSckscs()
	{
		return sckscs;
	}

	public void setSckscs(Short sckscs)
	{
		this.sckscs = sckscs;
	}

	public Short getDtkzs()
	{
		return dtkzs;
	}

	public void setDtkzs(Short dtkzs)
	{
		this.dtkzs = dtkzs;
	}

	public Short getDtkms()
	{
		return dtkms;
	}

	public void setDtkms(Short dtkms)
	{
		this.dtkms = dtkms;
	}

	public static String getSjFrameId()
	{
		return SJ_FRAME_ID;
	}

	/**
	 * Combines the four scope fields into one key through B_Jc, and setKmxdjc reverses it. Paper
	 * code should read or write that combination through this pair instead of touching the four
	 * fields one by one.
	 */
	public String getKmxdjc()
	{
		return B_Jc.generValueKey(kmh, xd, jch, bbh);
	}

	/**
	 * B_Jc.setKeyValue parses the key into the map, and the four fields are then read back under
	 * the keys "kmh", "xd", "jch" and "bbh". All four fields are overwritten, so a key missing
	 * from the map sets its field to null. The casts require the map to hold String for kmh and
	 * bbh and Short for xd and jch, or a ClassCastException is thrown.
	 */
	public void setKmxdjc(String kmjc)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		B_Jc.setKeyValue(kmjc, map);
		kmh = (String) map.get("kmh");
		xd = (Short) map.get("xd");
		jch = (Short) map.get("jch");
		bbh = (String) map.get("bbh");
	}

	public String getZjh()
	{
		return zjh;
	}

	public void setZjh(String zjh)
	{
		this.zjh = zjh;
	}

	public Short getKfzt()
	{
		return kfzt;
	}

	public void setKfzt(Short kfzt)
	{
		this.kfzt = kfzt;
	}

	/**
	 * Keyed by sjid alone, so two Zj_Sj objects with the same sjid report the same key whatever
	 * their other fields hold.
	 */
	public Object getValueKey()
	{
		return sjid;
	}

	public String getValueName()
	{
		return mc;
	}

	/**
	 * Fixed at false for every paper.
	 */
	public boolean isDefaultValue()
	{
		return false;
	}

	public List<Zj_Sjst> getSjsts()
	{
		return sjsts;
	}

	public void setSjsts(List<Zj_Sjst> sjsts)
	{
		this.sjsts = sjsts;
	}

	public short getZdfs()
	{
		return zdfs;
	}

	public void setZdfs(short zdfs)
	{
		this.zdfs = zdfs;
	}

	public Short getFbzt()
	{
		return fbzt;
	}

	public void setFbzt(Short fbzt)
	{
		this.fbzt = fbzt;
	}

	public Short getFbfw()
	{
		return fbfw;
	}

	public void setFbfw(Short fbfw)
	{
		this.fbfw = fbfw;
	}

	public List<Zj_Sjfb> getSjfbs()
	{
		return sjfbs;
	}

	public void setSjfbs(List<Zj_Sjfb> sjfbs)
	{
		this.sjfbs = sjfbs;
	}

	public String getFbz()
	{
		return fbz;
	}

	public void setFbz(String fbz)
	{
		this.fbz = fbz;
	}

	/**
	 * Joins the user id of each publish target with commas and no trailing separator. For example,
	 * ids "u1" and "u2" give "u1,u2", while a null or empty list gives "". A null user id is
	 * appended as the text "null". An empty id leaves ret empty, so the next id gets no comma
	 * before it.
	 */
	public String getSjfbsCn()
	{
		String ret = "";
		if (sjfbs != null)
		{
			for (Zj_Sjfb sjfb : sjfbs)
			{
				if (ret.length() == 0)
				{
					ret += sjfb.getUserid();
				}
				else
				{
					ret += "," + sjfb.getUserid();
				}
			}
			return ret;
		}
		return ret;
	}
}
