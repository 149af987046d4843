/*
 * Plain bean for an icon record with an id, a name, a type, a sort number, an owner and the image
 * bytes; identity rests on iconid alone and toString shows mc.
 */
package com.dortavo.jsxx.imc.bean;

import eb.io.Serializable;

public class IM_Icon extends Object implements Serializable
{
	private static final long serialVersionUID = 1L;
	//Fields
	private String iconid;/** 图标编号 */
	private String mc;/** 图标名称 */
	private short lx;/** 类型 */
	private short pxh;/** 排序号 */
	private String userid;/** 所有人 */
        /**
         * Values for lx; LX_PRIVATE is 0, the default, so a new icon counts as private until setLx
         * is called.
         */
        public static final short LX_PRIVATE = 0;   //私有
        public static final short LX_PUBLIC = 1;    //公有

        /**
         * Image bytes, stored and returned as the same array reference by setImg and getImg.
         */
        private byte[] img;
	//Constructors
	public IM_Icon()
	{
		
	}


	public void setIconid(String iconid)
	{
		this.iconid = iconid;
	}
	
	public String getIconid()
	{
		return iconid;
	}
		
	public void setMc(String mc)
	{
		this.mc = mc;
	}
	
	public String getMc()
	{
		return mc;
	}
		
	public void setLx(short lx)
	{
		this.lx = lx;
	}
	
	public short getLx()
	{
		return lx;
	}
		
	public void setPxh(short pxh)
	{
		this.pxh = pxh;
	}
	
	public short getPxh()
	{
		return pxh;
	}
		
	public void setUserid(String userid)
	{
		this.userid = userid;
	}
	
	public String getUserid()
	{
		return userid;
	}
	

        public byte[] getImg()
        {
          return img;
        }

        public void setImg(byte[] img)
        {
          this.img = img;
        }

	public String toString()
	{
		return mc;
	}
	
	/**
	 * hashCode and equals use only iconid; equals returns false whenever this iconid is null, and
	 * such an instance hashes to 0.
	 */
	public int hashCode()
	{
		return iconid==null?0:iconid.hashCode();
	}
	
	public boolean equals(Object obj)
	{
		if(obj instanceof IM_Icon)
		{
			IM_Icon entity = (IM_Icon)obj;
			return iconid!=null && iconid.equals(entity.getIconid());
		}
		return false;
	}
}
