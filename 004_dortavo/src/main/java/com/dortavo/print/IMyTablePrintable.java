package com.dortavo.print;

import java.awt.Font;
import java.awt.print.Printable;

//专门用于格式化显示表格信息的接口
public interface IMyTablePrintable extends Printable{
	//返回被打印的页面总数
	int getPageCount();
	//是否画水平分割线
	void setIsShowHorizontalLine(boolean isShow);
	//是否画垂直分割线
	void setIsShowVerticalLine(boolean isShow);
	//是否显示页码
	void setIsShowPageno(boolean isShow);
	//设置表格的字体
	void setTableFont(Font tableFont);
	//获取表格的字体
	Font getTableFont();
	//设置标题字体
	void setTitleFont(Font titleFont);
	//设置页眉字体
	void setOfficeFont(Font officeFont);
	//设置页脚字体
	void setFootFont(Font footFont);
}
