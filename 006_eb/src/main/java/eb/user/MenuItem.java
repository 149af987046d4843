/*
 * Serializable menu entry with public fields plus getters and setters. ty is a bit set of the TY_
 * constants that decides how the entry is treated, and the is methods test those bits.
 */
package eb.user;

import eb.io.Serializable;

public class MenuItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String smenuid;
	public String menuid;
	public String menuname;
	public String mnemonic;
	public String accelerator;
	public String tooltiptext;
	public String xh;
	public String mid;
	public short enabled;
	public String classname;
	//=1 说明是一个组件, =2说明是一个菜单,=4说明是分隔符,=8说明变量是类名，=16说明变量是一个方法，=64说明变量类名的方法，需要执行，且不执行不显示
	public short ty;
	public String var;
	public short pxh;
	public String icon;
	public short tmpdisabled;
	/**
	 * The constants are distinct powers of two, so several can be combined in ty with |. For
	 * example TY_MENU|TY_VARISCLASS gives 10.
	 */
	public static final short TY_MENUITEM = 1;
	public static final short TY_MENU = 2;
	public static final short TY_SEPERATOR = 4;
	public static final short TY_VARISCLASS = 8;
	public static final short TY_VARISMETHOD = 16;
	public static final short TY_VARISSTATICMETHOD_EXEC = 32; //var中的是静态方法，需要执行，且不显示菜单
	public static final short TY_VARISMETHOD_EXEC = 64; //方法，需要执行，且不显示菜单
	public static final short TY_EXECATAPPSTART = 128; //方法，启动时执行
	public static final short TY_VARISSTATICMETHOD = 256; //var中的是静态方法
	
	public MenuItem(){
		
	}
	/**
	 * This is a bit test, so ty 3 counts both as a menu and as a menu item.
	 */
	public boolean isMenu(){
		return (ty & TY_MENU)!=0;
	}
	public boolean isSeperator(){
		return (ty & TY_SEPERATOR)!=0;
	}
	/**
	 * True when either TY_MENUITEM or TY_EXECATAPPSTART is set. For example ty 128 on its own
	 * returns true.
	 */
	public boolean isMenuItem(){
		return (ty & TY_MENUITEM)!=0 || (ty & TY_EXECATAPPSTART)!=0;
	}
	/**
	 * This is an exact comparison, not a bit test: it is true only when ty is 3 (item plus menu),
	 * and any extra bit makes it false.
	 */
	public boolean isHideMenuItem(){
		return ty==(TY_MENUITEM|TY_MENU);	
	}
	/**
	 * Tests only bit 32; bit 256 (TY_VARISSTATICMETHOD) is not checked here.
	 */
	public boolean isStaticMethodMenu(){
		return (ty & TY_VARISSTATICMETHOD_EXEC)!=0;
	}
	
	public String getSmenuid() {
		return smenuid;
	}
	public void setSmenuid(String smenuid) {
		this.smenuid = smenuid;
	}
	public String getMenuid() {
		return menuid;
	}
	public void setMenuid(String menuid) {
		this.menuid = menuid;
	}
	public String getMenuname() {
		return menuname;
	}
	public void setMenuname(String menuname) {
		this.menuname = menuname;
	}
	public String getMnemonic() {
		return mnemonic;
	}
	public void setMnemonic(String mnemonic) {
		this.mnemonic = mnemonic;
	}
	public String getAccelerator() {
		return accelerator;
	}
	public void setAccelerator(String accelerator) {
		this.accelerator = accelerator;
	}
	public String getTooltiptext() {
		return tooltiptext;
	}
	public void setTooltiptext(String tooltiptext) {
		this.tooltiptext = tooltiptext;
	}
	public String getXh() {
		return xh;
	}
	public void setXh(String xh) {
		this.xh = xh;
	}
	public String getMid() {
		return mid;
	}
	public void setMid(String mid) {
		this.mid = mid;
	}
	public short getEnabled() {
		return enabled;
	}
	public void setEnabled(short enabled) {
		this.enabled = enabled;
	}
	public String getClassname() {
		return classname;
	}
	public void setClassname(String classname) {
		this.classname = classname;
	}
	public short getTy() {
		return ty;
	}
	public void setTy(short ty) {
		this.ty = ty;
	}
	public String getVar() {
		return var;
	}
	public void setVar(String var) {
		this.var = var;
	}
	public short getPxh() {
		return pxh;
	}
	public void setPxh(short pxh) {
		this.pxh = pxh;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public short getTmpdisabled() {
		return tmpdisabled;
	}
	public void setTmpdisabled(short tmpdisabled) {
		this.tmpdisabled = tmpdisabled;
	}
	

}
