/*
 * Search window built from two parallel lists, query widgets and their labels, where entry i of
 * one belongs with entry i of the other. addTextField and addNumberField create a field and a
 * label and pass them to addField, which wraps a plain field in FieldQueryWdiget. genSearchForm
 * lays the pairs out vertically. genFindSqlParamGener ANDs together every non-null parameter the
 * widgets produce and records a label:value tooltip entry for each.
 */
package eb.gwt.gxt3.ui;

import com.google.gwt.user.client.ui.Widget;
import com.sencha.gxt.widget.core.client.Component;
import com.sencha.gxt.widget.core.client.FramedPanel;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.form.Field;
import com.sencha.gxt.widget.core.client.form.FieldLabel;
import com.sencha.gxt.widget.core.client.form.NumberField;
import com.sencha.gxt.widget.core.client.form.TextField;

import eb.dao.FindSqlParam;
import eb.dao.FindSqlParamGener;
import eb.gwt.gxt3.grid.FieldQueryWdiget;

import java.util.ArrayList;
import java.util.List;

public class AutoSearchWindow extends AbstractSearchWindow {
	/**
	 * Must stay the same length as vLabel; only addField(QueryWidget, FieldLabel) appends, and it
	 * appends to both.
	 */
	private List<QueryWidget> vField = new ArrayList<QueryWidget>();
	private List<FieldLabel> vLabel = new ArrayList<FieldLabel>();
	private StringBuilder sbToolTip;
	private FramedPanel searchForm;
	
	public AutoSearchWindow(){
		this(400,300);
	}
	
	public AutoSearchWindow(int width, int height){
		super(width, height);
	}
	
	@Override
	public boolean hasWidget() {
		return !vField.isEmpty();
	}

	@Override
	public FindSqlParamGener genFindSqlParamGener() {
		// Rebuilt on every call, so the tooltip describes only the latest query.
		sbToolTip = new StringBuilder();
		FindSqlParamGener gener = FindSqlParamGener.genAndGener();
		int size = vField.size();
		for(int i= 0; i<size; i++){
			QueryWidget field = vField.get(i);
			FindSqlParam param = field.genFindSqlParam();
			if(param != null){
				gener.addParam(param);
				Widget w = field.asWidget();
				// Tooltip text is only written for widgets that are GXT fields; other query
				// widgets still add their parameter.
				if(w instanceof Field<?>){
					Field<?> f0 = (Field<?>)w;
					// Pending edits are committed before the value is read.
					f0.finishEditing();
					Object value = f0.getValue();
					FieldLabel fl = vLabel.get(i);
					// Each entry starts with ";", e.g. ";Name:abc;Age:3"; genSqlParamToolTip drops
					// the first character, giving "Name:abc;Age:3".
					sbToolTip.append(";").append(fl.getText()).append(":").append(value);
				}
			}
		}
		return gener;
	}
	
	@Override
	public Component genSearchForm() {
		// With no fields there is no form, and the base buidUI then shows only the buttons.
		if(vField.isEmpty()) return null;
		searchForm = new FramedPanel();
		searchForm.setHeaderVisible(true);
		searchForm.setHeadingText("高级搜索");
	    VerticalLayoutContainer vlc = new VerticalLayoutContainer();
	    for(int i= 0; i<vField.size(); i++){
			FieldLabel fl = vLabel.get(i);
	    	// A label that already holds a widget keeps it; only empty labels receive their paired
	    	// query widget.
	    	if(fl.getWidget() == null){
	    		fl.setWidget(vField.get(i));
	    	}
	    	vlc.add(fl);
	    }
	    searchForm.setWidget(vlc);
		return searchForm;
	}
	
	public void addField(Field<?> field, FieldLabel label) {
		// Only text fields without a tooltip of their own get the wildcard hint.
		if(field.getToolTip() == null && field instanceof TextField){
			field.setToolTip("支持前后含 * 号模糊匹配！");
		}
		addField(new FieldQueryWdiget(field), label);
	}
	
	public void addTextField(String fieldName, int fieldWidth, String labelText, int labelWidth){
		TextField tf = new TextField();
		tf.setName(fieldName);
		tf.setWidth(fieldWidth);
		AlignFieldLabel fl = new AlignFieldLabel();
		fl.setText(labelText);
		fl.setWidth(labelWidth);
		addField(tf, fl);
	}
	
	public <T extends Number> void addNumberField(Class<T> cls, String fieldName, int fieldWidth, String labelText, int labelWidth){
		NumberField<T> nf = UIUtils.genNumberField(cls);
		// UIUtils returns null for number classes it does not support; the user is alerted and
		// nothing is added.
		if(nf == null){
			DialogUtils.showAlertDialog("警告", "不支持的Number:" + cls, null);
			return;
		}
		nf.setName(fieldName);
		nf.setWidth(fieldWidth);
		AlignFieldLabel fl = new AlignFieldLabel();
		fl.setText(labelText);
		fl.setWidth(labelWidth);
		addField(nf, fl);
	}
	
	public void addField(QueryWidget widget,FieldLabel label){
		vField.add(widget);
		vLabel.add(label);
	}
	
	@Override
	public String genSqlParamToolTip() {
		return sbToolTip == null || sbToolTip.length() == 0 ? null : sbToolTip.substring(1);
	}

	@Override
	public void reset() {
		// searchForm is only set once genSearchForm has run with at least one field.
		UIUtils.resetField(searchForm);
	}
}
