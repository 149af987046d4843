/*
 * Models a paper-generation blueprint. It gives the scope (kmh, xdh, jch, bbh), a target question
 * count sts together with a comparison code stsdy, the detail items zbmxs, questions that already
 * exist, and ids to exclude. Passing it to the Zj_Sj(Zj_Zbmb) constructor starts a paper: the
 * blueprint's creator, scope and minimum exam time are copied, and its first detail item supplies
 * the paper's category. getKmxdjc and setKmxdjc convert the four scope fields to and from a single
 * B_Jc key. getValueKey, getValueName and isDefaultValue expose id and mc.
 */
package com.dortavo.zntk.sjgl.shared.model;

import com.dortavo.zntk.jbzl.shared.model.B_Jc;
import com.dortavo.zntk.stgl.shared.model.Tk_St;

import eb.cache.CacheValue;
import eb.io.Serializable;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName 组卷蓝图
 */
public class Zj_Zbmb implements Serializable, CacheValue
{
	private static final long	serialVersionUID	= 1L;
	private String					id;																					// 模板id
	private String					mc;																					// 模板名称
	private Short					type;																				// 模板类别:0--系统；1--用户
	private String					cjr;																				// 创建人
	private Date					cjsj;																				// 创建时间
	private Short					lx;																					// 类型
	private String					zbsm;																				// 蓝图说明
	private Short					lb;																					// 类别:0--作业,1--测验,2--考试
	private String					stsjk_id;																		// 所属题目数据库id
	private String					bbh;																					// 所属版本号
	private String					kmh;																					// 所属科目号
	private Short					xdh;																				// 所属学段
	private Short					jch;																				// 所属教材号
	private String 					kgnf;																				// 可供年份 
	private Integer					sxh;																				// 蓝图的优先级
	private Short					zxks;																				// 最小考试时间；
	/**
	 * This is a primitive int, so an unset blueprint asks for 0 questions.
	 */
	private int 					sts;																				// 该蓝图对应的试题的总数
	/**
	 * This holds one of the STSDY_* codes. The field comment maps 0, 1 and 2 to =, < and >, and
	 * this class itself never applies the comparison.
	 */
	private Short					stsdy;																				// 0:=	1:<	2:>
	private String					sjys;																					// 试卷元数据
	public static final Short		STSDY_EQ			= (short) 0;
	public static final Short		STSDY_LT			= (short) 1;
	public static final Short		STSDY_GT			= (short) 2;
	/**
	 * Zj_Sj's blueprint constructor reads get(0).getLb() from this list. The list must hold at
	 * least one item before a paper is built from this blueprint.
	 */
	private List<Zj_Zbzjmbmx>		zbmxs;																				// 蓝图试卷的明细项
	private Short					ycsts;																				// 已存在试题数量
	private List<Tk_St>				ycstList;																			// 已存在试题信息
	private List<String>			excList;																				// 要排除的试题Id
	private String					sjid;																					// 选择的试卷id
	private Short					kfzt;																					// 开放状态: 1--开放，0--不开放

	/**
	 * Defaults to false. Its getter is hasTrans() rather than a get/is form.
	 */
	private boolean					hasTrans;
	/**
	 * Defaults to true, so a blueprint includes knowledge points unless setIncludeZsd(false) is
	 * called.
	 */
	private boolean					includeZsd			= true;													// 试卷是否包含知识点
	
	
	
	public List<Zj_Zbzjmbmx> getZbmxs()
	{
		return zbmxs;
	}

	public void setZbmxs(List<Zj_Zbzjmbmx> zbmxs)
	{
		this.zbmxs = zbmxs;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getMc()
	{
		return mc;
	}

	public void setMc(String mc)
	{
		this.mc = mc;
	}

	public Short getType()
	{
		return type;
	}

	public void setType(Short type)
	{
		this.type = type;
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

	/**
	 * Keyed by the blueprint id, and isDefaultValue below is always false.
	 */
	public Object getValueKey()
	{
		return id;
	}

	public String getValueName()
	{
		return mc;
	}
	
	public boolean isDefaultValue()
	{
		return false;
	}

	public String getBbh()
	{
		return bbh;

	}

	public void setBbh(String bbh)
	{
		this.bbh = bbh;
	}

	public String getKmh()
	{
		return kmh;
	}

	public void setKmh(String kmh)
	{
		this.kmh = kmh;
	}

	public Short getXdh()
	{
		return xdh;
	}

	public void setXdh(Short xdh)
	{
		this.xdh = xdh;
	}

	public Short getJch()
	{
		return jch;
	}

	public void setJch(Short jch)
	{
		this.jch = jch;
	}

	public String getStsjk_id()
	{
		return stsjk_id;
	}

	public void setStsjk_id(String stsjkId)
	{
		this.stsjk_id = stsjkId;
	}

	public int getSts()
	{
		return sts;
	}

	public void setSts(int sts)
	{
		this.sts = sts;
	}

	public Short getStsdy()
	{
		return stsdy;
	}

	public void setStsdy(Short stsdy)
	{
		this.stsdy = stsdy;
	}

	public Short getYcsts()
	{
		return ycsts;
	}

	public void setYcsts(Short ycsts)
	{
		this.ycsts = ycsts;
	}

	public List<Tk_St> getYcstList()
	{
		return ycstList;
	}

	public void setYcstList(List<Tk_St> ycstList)
	{
		this.ycstList = ycstList;
	}

	public Short getLx()
	{
		return lx;
	}

	public void setLx(Short lx)
	{
		this.lx = lx;
	}

	public Short getLb()
	{
		return lb;
	}

	public void setLb(Short lb)
	{
		this.lb = lb;
	}

	public String getZbsm()
	{
		return zbsm;
	}

	public void setZbsm(String zbsm)
	{
		this.zbsm = zbsm;
	}

	/**
	 * When the field is null, this returns a new empty list each time without storing it. Anything
	 * added to that returned list is therefore lost. Once setExcList has been called with a list,
	 * the same list is returned, and additions to it persist.
	 */
	public List<String> getExcList()
	{
		if (excList == null)
			return new ArrayList<String>();
		return excList;
	}

	public void setExcList(List<String> excList)
	{
		this.excList = excList;
	}

	public Short getZxks()
	{
		return zxks;
	}

	public void setZxks(Short zxks)
	{
		this.zxks = zxks;
	}

	public String getSjid()
	{
		return sjid;
	}

	public void setSjid(String sjid)
	{
		this.sjid = sjid;
	}

	public String getKgnf()
	{
		return kgnf;
	}

	public void setKgnf(String kgnf)
	{
		this.kgnf = kgnf;
	}

	public Integer getSxh()
	{
		return sxh;
	}

	public void setSxh(Integer sxh)
	{
		this.sxh = sxh;
	}
	
	public void setHasTrans(boolean hasTrans)
	{
		this.hasTrans = hasTrans;
	}

	public boolean hasTrans()
	{
		return hasTrans;
	}

	public String getSjys()
	{
		return sjys;
	}

	public void setSjys(String sjys)
	{
		this.sjys = sjys;
	}

	/**
	 * Builds the same kind of B_Jc key as Zj_Sj.getKmxdjc, using xdh in the position where the
	 * paper uses xd.
	 */
	public String getKmxdjc()
	{
		return B_Jc.generValueKey(kmh, xdh, jch, bbh);
	}

	/**
	 * Reads the map keys "kmh", "xdh", "jch" and "bbh" after B_Jc.setKeyValue has filled the map.
	 * Each absent key nulls its field, and the values must be String or Short as cast, or a
	 * ClassCastException is thrown.
	 */
	public void setKmxdjc(String kmjc)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		B_Jc.setKeyValue(kmjc, map);
		kmh = (String) map.get("kmh");
		xdh = (Short) map.get("xdh");
		jch = (Short) map.get("jch");
		bbh = (String) map.get("bbh");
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
	 * Reports the includeZsd flag, which starts as true.
	 */
	public boolean isIncludeZsd()
	{
		return includeZsd;
	}

	public void setIncludeZsd(boolean includeZsd)
	{
		this.includeZsd = includeZsd;
	}


	

}
