/*
 * Builds and applies a per-cell parameter string made of id_param:value entries joined by
 * semicolons. The gen methods insert or replace one entry for a given element id. getParam later
 * splits that string back into a map of the entries that belong to one element. initCell clones
 * the element and applies each entry in turn: first the shared handlers in setCommonParam, then
 * the cell's own setElementParam, and otherwise an inline style property.
 */
package eb.gwt.gxt3.grid.cell;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.Style;
import com.google.gwt.safehtml.shared.SimpleHtmlSanitizer;
import com.sencha.gxt.core.client.dom.XElement;
import com.sencha.gxt.core.client.resources.CommonStyles;

import eb.gwt.GWTMap;

import java.util.Iterator;
import java.util.Map;

public class InitCellUtils {
	/**
	 * 生成控制参数值为value的字串
	 * @param cellString 原始id_param参数组成的字串
	 * @param cellId 参数控制的元素id
	 * @param param 参数名称
	 * @param value 参数值
	 * @return 生成的id_param参数组成的字串
	 */
	public static String genCellString(String cellString,String cellId,String param,String value){
		String paramStr=genCellParamString( cellId, param, value);
		// With no earlier string, the single new entry is the whole result.
		if(cellString==null){
			return paramStr;
		}
		// Example: cellId b1 and param text give the prefix b1_text:. In b1_text:Old;b1_color:red
		// the old entry runs up to the next semicolon, so the result is b1_text:New;b1_color:red.
		String prefix=cellId+"_"+param+":";
		int idx=cellString.indexOf(prefix);
		if(idx>=0){
			int idx1=cellString.indexOf(";",idx);
			// When no semicolon follows, the matched entry is the last one and runs to the end of
			// the string.
			if(idx1<=0){
				idx1=cellString.length();
			}
			String oldParamString=cellString.substring(idx,idx1);
			return cellString.replace(oldParamString,paramStr);
		}
		// New entries are appended after a semicolon. An empty cellString gives a leading empty
		// entry, which getParam skips because it has no colon.
		return cellString+";"+paramStr;
	}
	
	private static String genCellParamString(String cellId,String param,String value){
		return cellId+"_"+param+":"+value;
	}
	
	public static String genEnabledString(String cellString,String cellId,String value){
		return genCellString(cellString,cellId,InitCell.ENABLED,value);
	}
	
	public static String genVisibleParamString(String cellString,String cellId,String value){
		return genCellString(cellString,cellId,InitCell.VISIBLE,value);
	}
	
	public static String genTextParamString(String cellString,String cellId,String value){
		return genCellString(cellString,cellId,InitCell.TEXT,value);
	}
	
	public static String genValueParamString(String cellString,String cellId,String value){
		return genCellString(cellString,cellId,InitCell.VALUE,value);
	}
	
	public static String genColorParamString(String cellString,String cellId,String value){
		return genCellString(cellString,cellId,InitCell.COLOR,value);
	}
	
	public static String genBackgroupColorParamString(String cellString,String cellId,String value){
		return genCellString(cellString,cellId,InitCell.COLOR_BG,value);
	}
	
	public static String genFontSizeParamString(String cellString,String cellId,String value){
		return genCellString(cellString,cellId,InitCell.FONT_SIZE,value);
	}
	
	public static String genCheckedParamString(String cellString,String cellId,String value){
		return genCellString(cellString,cellId,InitCell.CHECKED,value);
	}
	
	/**
	 * Returns null when the element has no id or the string is empty. An entry must split into
	 * exactly two parts on the colon, so a value that contains a colon is skipped. For id b1, the
	 * entry b1_color:red becomes color mapped to red: the id and the one character after it are
	 * cut off.
	 */
	public static Map<String,String> getParam(Element el, String value) {
		String id = el.getId();
		if(id==null||"".equals(id)||value==null||"".equals(value)){
			return null;
		}
		Map<String,String> mParam=new GWTMap<String,String>();
		String ps[] = value.split(";");
		for(int i=0;i<ps.length;i++){
			String ss[]=ps[i].split(":");
			if(ss==null||ss.length!=2) continue;
			if(ss[0].startsWith(id)){
				ss[0]=ss[0].substring(id.length()+1);
				mParam.put(ss[0], ss[1]);
			}
		}
		return mParam;
	}

	public static void setParam(Element el, String param, String value) {
		// Fallback for names no handler claims: the parameter name is used directly as an inline
		// CSS property name.
		el.getStyle().setProperty(param,value);
	}


	public static void setVisibleParam(Element el, String value) {
		// Only a case-insensitive true shows the element. Any other value, null included, adds the
		// hide-visibility class, which MultiWidgetCell also checks to drop events.
		if("true".equalsIgnoreCase(value))
			el.removeClassName(CommonStyles.get().hideVisibility());
		else
			el.addClassName(CommonStyles.get().hideVisibility());
	}

	public static void setEnabledParam(Element el, String value) {
		// Only a case-insensitive true enables the element. Any other value adds the disabled
		// class, which MultiWidgetCell checks before dispatching events.
		if("true".equalsIgnoreCase(value))
			el.removeClassName(CommonStyles.get().disabled());
		else
			el.addClassName(CommonStyles.get().disabled());
	}

	public static void setTextParam(Element el, String value) {
		// The value is sanitized before being used as HTML. If a child matches the fixed class
		// selector, only that child's content is replaced; otherwise the whole element's content
		// is.
		XElement xel=(XElement) el.cast();
		XElement innerEl = xel.child(".GB2UA-DDMN");//修改按钮text属性显示，考虑是否可以直接控制Cell
		String html=SimpleHtmlSanitizer.sanitizeHtml(value).asString();
		if(innerEl!=null){
			innerEl.setInnerHTML(html);
		}else
			el.setInnerHTML(html);
	}

	public static void setColorParam(Element el, String value) {
		el.getStyle().setColor(value);
	}

	public static void setBackgroupColorParam(Element el, String value) {
		el.getStyle().setBackgroundColor(value);
	}

	public static void setFontSizeParam(Element el, String value) {
		// The value is read as a pixel count, so 14 gives a 14px font. A non-numeric value throws
		// NumberFormatException.
		el.getStyle().setFontSize(Double.parseDouble(value),Style.Unit.PX);
	}

	public static void setCheckParam(Element el, String value) {
		XElement xel=(XElement) el.cast();
		Element inputEl=xel.selectNode("input");
		if(inputEl!=null){
			// Unlike the visible and enabled handlers, this match is case-sensitive. Only the
			// exact string true sets the attribute, and an element with no input is left
			// unchanged.
			if("true".equals(value)){
				inputEl.setAttribute("checked","true");
			}else{
				inputEl.removeAttribute("checked");
			}
		}
	}

	/**
	 * Returns true once a shared parameter has been applied. It returns false for any other name,
	 * VALUE included, so the caller can go on to the next handler.
	 */
	public static boolean setCommonParam(Element el, String param,
			String value) {
		if(param.equals(InitCell.VISIBLE)){
			setVisibleParam(el,value);
			return true;
		}else if(param.equals(InitCell.ENABLED)){
			setEnabledParam(el,value);
			return true;
		}else if(param.equals(InitCell.TEXT)){
			setTextParam(el,value);
			return true;
		}else if(param.equals(InitCell.COLOR)){
			setColorParam(el,value);
			return true;
		}else if(param.equals(InitCell.COLOR_BG)){
			setBackgroupColorParam(el,value);
			return true;
		}else if(param.equals(InitCell.FONT_SIZE)){
			setFontSizeParam(el,value);
			return true;
		}else if(param.equals(InitCell.CHECKED)){
			setCheckParam(el,value);
			return true;
		}
		return false;
	}

	public static Element initCell(Element el, String value,InitCell.StringInitCell cell) {
		Map<String,String> mParam=getParam(el,value);
		// No entries for this element gives null, which MultiWidgetCell treats as "render the
		// widget's own element".
		if(mParam==null||mParam.isEmpty()){
			return null;
		}
		// A deep clone is changed so the widget's real element stays as it is and can serve every
		// other row.
		Element newel=(Element) el.cloneNode(true).cast();
		Iterator<String> iter = mParam.keySet().iterator();
			while (iter.hasNext()) {  
				String paramName = iter.next();  
				String paramValue = mParam.get(paramName);
				// The empty branches only stop the chain. Each entry is applied by exactly one of:
				// the shared handler, the cell's own handler, or an inline style.
				if(setCommonParam(newel,paramName,paramValue)){
				}else if(cell!=null&&cell.setElementParam(newel,paramName,paramValue)){
				}else
					setParam(newel,paramName,paramValue);
			}
		return newel;
	}
	
}
