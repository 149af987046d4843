/*
 * A grid cell that draws several widgets in one cell, stacked or in a row, each wrapped in a div
 * whose id is the widget's id. render fills a template by replacing each {id} placeholder with the
 * widget's HTML. For InitCell widgets that HTML comes from a restyled clone, cached per widget and
 * parameter set. onBrowserEvent maps events back to a widget through its wrapper div: clicks fire
 * change or select events, and mouse and focus events drive button appearance states. A widget
 * appears only after it is added with a non-empty element id.
 */
package eb.gwt.gxt3.grid.cell;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.ValueUpdater;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.InputElement;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.HasChangeHandlers;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.client.ui.Widget;
import com.sencha.gxt.cell.core.client.ButtonCell;
import com.sencha.gxt.core.client.dom.XElement;
import com.sencha.gxt.core.client.resources.CommonStyles;
import com.sencha.gxt.widget.core.client.cell.CellComponent;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.form.Field;

import eb.gwt.GWTMap;
import eb.gwt.GWTUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MultiWidgetCell<C> extends AbstractCell<C> {
	/**
	 * Class name of every wrapper div; onBrowserEvent searches upward from the event target for
	 * it.
	 */
	private static final String EB_CELL = "EB_CELL";
	/**
	 * Widget ids in the order they were added; this order sets the default layout and the order of
	 * placeholder replacement.
	 */
	private List<String> vId;
	protected Map<String,Widget> mWidget;
	/**
	 * Widget HTML cached under getKey and never removed here, so each widget and parameter set is
	 * built only once.
	 */
	private Map<String,String> mElement;
	/**
	 * For each widget id, a class selector used by findCellParent to find the element that button
	 * appearance calls act on.
	 */
	private Map<String,String> mClassName;
	/**
	 * Custom HTML with {id} placeholders; while null, getTemplate generates a table.
	 */
	private String template;
	private boolean isHorizontal=false;
	public MultiWidgetCell(){
		super("click", "keydown", "mousedown", "mouseup", "mouseover", "mouseout","focus","blur");
		vId=new ArrayList<String>();
		mWidget=new GWTMap<String,Widget>();	
		mElement=new GWTMap<String,String>();
		mClassName=new GWTMap<String,String>();
	}
	public void addWidget(Widget widget){
		String id=widget.getElement().getId();
		// The id is the lookup key for both rendering and events. Adding a second widget with the
		// same id lists the id twice, and the later widget replaces the earlier one in the map.
		if(id==null||"".equals(id)){
			throw new IllegalArgumentException("加入的组件必须设置ID属性");
		}
		vId.add(id);
		mWidget.put(id, widget);
	}
	
	public void setHorizontal(boolean isHorizontal){
		this.isHorizontal=isHorizontal;
	}
	
	@Override
	public void onBrowserEvent(Context context, Element parent, C value,
			NativeEvent event, ValueUpdater<C> valueUpdater) {
		super.onBrowserEvent(context, parent, value, event, valueUpdater);
			Element target =event.getEventTarget().cast();
			XElement targetX=(XElement) target.cast();
			// Walks up at most 24 levels to the wrapper div. Events outside any wrapper, or in a
			// wrapper whose id is not registered, are ignored.
			Element elCell = targetX.findParentElement("."+EB_CELL, 24);
			if(elCell==null){
				return;
			}
			String id=elCell.getId();
			if(id==null){
				return;
			}
			if(!mWidget.containsKey(id)){
				return;
			}
			// A widget whose rendered element carries the disabled or hide-visibility class, as
			// set by InitCellUtils, gets no events.
			Element cellChild = elCell.getFirstChildElement();
			String cn = cellChild.getClassName();
			if(cn.indexOf(CommonStyles.get().disabled())>=0
				||cn.indexOf(CommonStyles.get().hideVisibility())>=0){
				return;
			}
			
			Widget widget = mWidget.get(id);
			String eventType=event.getType();
			// A click on a widget with change handlers fires a ChangeEvent; any other widget gets
			// a SelectEvent carrying the cell context.
			if("click".equals(eventType)){
				if(widget instanceof HasChangeHandlers){
					if("LABEL".equalsIgnoreCase(target.getTagName())){
						//TODO 在某些情形下，若选中lable时会引发两次触发，
						//如果是Label触发事件，则不处理
						return;
					}
					//只读输入框的点击不触发事件
					if("INPUT".equalsIgnoreCase(target.getTagName())){
						InputElement el0 = (InputElement) target.cast();
						if(el0.isReadOnly()){
							return;
						}					
					}
					widget.fireEvent(new ChangeEvent(){});
				}else
					widget.fireEvent(new SelectEvent(context));
			}else if("mouseover".equals(eventType)){
				// Hover, press and focus states reach only widgets backed by a GXT ButtonCell, and
				// they are applied to the element findCellParent returns.
				com.sencha.gxt.cell.core.client.ButtonCell.ButtonCellAppearance<?> app = getButtonCell(widget);
				if(app!=null){
					app.onOver(findCellParent(id,targetX),true,event);
				}
			}else if("mouseout".equals(eventType)){
				com.sencha.gxt.cell.core.client.ButtonCell.ButtonCellAppearance<?> app = getButtonCell(widget);
				if(app!=null){
					app.onOver(findCellParent(id,targetX),false,event);
				}
			}else if("mousedown".equals(eventType)){
				com.sencha.gxt.cell.core.client.ButtonCell.ButtonCellAppearance<?> app = getButtonCell(widget);
				if(app!=null){
					app.onPress(findCellParent(id,targetX),true,event);
				}
			}else if("mouseup".equals(eventType)){
				com.sencha.gxt.cell.core.client.ButtonCell.ButtonCellAppearance<?> app = getButtonCell(widget);
				if(app!=null){
					app.onPress(findCellParent(id,targetX),false,event);
				}
			}else if("focus".equals(eventType)){
				com.sencha.gxt.cell.core.client.ButtonCell.ButtonCellAppearance<?> app = getButtonCell(widget);
				if(app!=null){
					app.onFocus(findCellParent(id,targetX),true,event);
				}
			}else if("blur".equals(eventType)){
				com.sencha.gxt.cell.core.client.ButtonCell.ButtonCellAppearance<?> app = getButtonCell(widget);
				if(app!=null){
					app.onFocus(findCellParent(id,targetX),false,event);
				}
			}
	}
	
	/**
	 * Returns the appearance only for a CellComponent whose cell is a ButtonCell, and null for
	 * anything else.
	 */
	@SuppressWarnings({ "rawtypes" })
	private ButtonCell.ButtonCellAppearance<?> getButtonCell(Widget widget) {
		if(widget instanceof CellComponent){
			Cell<?> cell=((CellComponent)widget).getCell();
			if(cell instanceof ButtonCell){
				return ((ButtonCell)cell).getAppearance();
			}
		}
		return null;
	}


	/**
	 * Looks up to 32 levels from the target for the stored class selector, and uses the target
	 * itself when nothing matches.
	 */
	private XElement findCellParent(String id, XElement parent) {
		Element el=parent.findParentElement(mClassName.get(id),32);
		if(el!=null){
			return (XElement) el.cast();
		}
		return parent;
	}
	@Override
	public void render(Context context, C value, SafeHtmlBuilder sb) {
		// For widgets b1 and b2 in the default vertical layout, the template is
		// <table><tr><td>{b1}</td></tr><tr><td>{b2}</td></tr></table>, and each placeholder
		// becomes that widget's wrapper div.
		String tmp=getTemplate();
		if(tmp!=null){
			int size=vId.size();
			for(int i=0;i<size;i++){
				String id=vId.get(i);
				String key = "{"+id+"}";
				StringBuilder sbCell=new StringBuilder();
				sbCell.append("<div id=\"").append(id).append("\"").append(" class=\"").append(EB_CELL).append("\">");
				sbCell.append(getWidgetSource(id,value));
				sbCell.append("</div>");
				tmp=tmp.replace(key, sbCell.toString());
			}
		}
		// The template and widget HTML are appended as they are, without escaping.
		sb.appendHtmlConstant(tmp);
	}
	
	public void setTemplate(String template){
		this.template=template;
	}

	public String getTemplate(){
		// Rebuilt on each call while no template is set, so widgets added later still appear.
		// Horizontal layout puts all ids in one row; otherwise each id gets its own row.
		if(this.template==null){
			StringBuilder sb=new StringBuilder();
			sb.append("<table>");
			int size=vId.size();
			if(isHorizontal){
				sb.append("<tr>");
				for(int i=0;i<size;i++){
					sb.append("<td>{").append(vId.get(i)).append("}</td>");
				}
				sb.append("</tr>");				
			}else{
				for(int i=0;i<size;i++){
					sb.append("<tr><td>{").append(vId.get(i)).append("}</td></tr>");
				}
			}
			sb.append("</table>");
			return sb.toString();
		}else{
			return this.template;
		}
	}
	
	private String getWidgetSource(String id,C value) {
		Widget widget = mWidget.get(id);
		String key=getKey(id,value);
		// The cache is checked before any cloning or serializing takes place.
		if(mElement.containsKey(key)){
			return mElement.get(key);
		}
		Element el = widget.getElement();
		// An InitCell widget supplies a restyled clone for this value; a null result keeps the
		// widget's own element.
		if(widget instanceof InitCell){
			@SuppressWarnings("unchecked")
			Element newel = ((InitCell<C>)widget).initCell(el, value);
			if(newel!=null){
				el=newel;
			}
		}

		// The first class of the first rendered child is stored as a selector. Nothing is stored
		// when the element has no child element.
		if(!mClassName.containsKey(id)){
			Element firstChild = el.getFirstChildElement();
			if(firstChild!=null){
			String cn=firstChild.getClassName();
			int idx = cn.indexOf(" ");
			if(idx>0){
				cn=cn.substring(0,idx);
			}
			mClassName.put(id, "."+cn);
			}
		}

		String str=GWTUtils.getElementSource(el);
		if(widget instanceof Field){
			//重命名label的for属性
			str=str.replace("<label for=", "<label for2=");
		}
		mElement.put(key, str);
		return str;
	}
	/**
	 * For a string value, the key sums the hash codes of only this widget's entries. Rows that
	 * differ only in other widgets' entries therefore share one cached HTML: with id b1, the value
	 * b1_text:A;b2_text:B hashes only b1_text:A. With no matching entry, or a sum of exactly zero,
	 * the whole value text is used instead.
	 */
	protected String getKey(String id, C value) {
		if(value instanceof String){
			long paramHashCode=0;
			String idkey=id+"_";
			String params[] = ((String)value).split(";");
			for(int i=0;i<params.length;i++){
				if(params[i].startsWith(idkey)){
					paramHashCode+=params[i].hashCode();
				}
			}
			if(paramHashCode!=0){
				return id+"_-"+paramHashCode;
			}
		}
		return id + "_-" + (value==null?"":value.toString());
	}

}
