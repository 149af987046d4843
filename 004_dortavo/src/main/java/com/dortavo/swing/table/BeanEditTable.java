/*
 * Extends BeanTable to track which row beans were inserted, updated or deleted, keeping each in a
 * Hashtable keyed by the bean with the time of the change. Table-model listeners, wired up
 * whenever a "TableModel" property change fires, fill these maps, and getTableChanges turns them
 * into three lists. clear and clearChanged empty all three.
 */
package com.dortavo.swing.table;

import com.dortavo.util.TableModelListenerVector;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * 可编辑的表格，记录新增、修改、删除的Java Bean
 */
public class BeanEditTable extends BeanTable{
	/**
	 * Keys rely on the beans' equals and hashCode, so two equal beans count as a single entry.
	 */
	private Hashtable deleted=new Hashtable();
	private Hashtable updated=new Hashtable();
	private Hashtable inserted=new Hashtable();
	private Vector orgTabData;
	public BeanEditTable(Class bClass,TableStruct struct){
		super(bClass,struct);
		init();
	}
	public BeanEditTable(){
		init();
	}
	@Override
	public void setTabData(Vector v){
		super.setTabData(v);
	}

	@Override
	public void clear(){
		super.clear();
		clearChanged();
	}
	public Vector cloneVector(Vector v){
		// Vector.clone is shallow, so the copy holds the same bean objects.
		return (Vector)v.clone();
	}
	
	private TableModelListener lsnr=new TableModelListener(){
		public void tableChanged(TableModelEvent e){
			int type=e.getType();
			// Only the event's last row is recorded, and the bean is read from that row when the
			// event arrives.
			int row=e.getLastRow();
			if ( type == TableModelEvent.INSERT ){
				inserted.put(getTabData().elementAt(row),new Timestamp(System.currentTimeMillis()));
			}
			else if ( type == TableModelEvent.DELETE ){
				Object obj=getTabData().elementAt(row);
				// Deleting a bean that was inserted since the last clear just cancels the insert,
				// so it is never reported as deleted.
				if(!inserted.containsKey(obj)){
					deleted.put(obj,new Timestamp(System.currentTimeMillis()));
				}
				else{
					inserted.remove(obj);
				}
			}
		}
	};
	
	private TableModelListener lsnrUpd=new TableModelListener(){
		public void tableChanged(TableModelEvent e){
			int type=e.getType();
	        int row=e.getLastRow();
	        if ( type == TableModelEvent.UPDATE ){
	        	Object obj=getTabData().elementAt(row);
	        	// Edits to a newly inserted bean are not tracked separately, because its current
	        	// state is reported through the inserted list anyway.
	        	if((!inserted.containsKey(obj))){
		        	updated.put(obj,new Timestamp(System.currentTimeMillis()));
	        	}
	        }
		}
	};
	private void init(){
		addPropertyChangeListener("TableModel", new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent evt) {
				// Removing before adding keeps each listener registered only once, even if the
				// event fires again for the same model.
				getModel().removeTableModelListener(lsnrUpd);
				getModel().addTableModelListener(lsnrUpd);
				Vector v=getTabData();
				// Insert and delete events come from the data vector when it is a
				// TableModelListenerVector, and otherwise from the model; updates come from the
				// model and also from such a vector.
				if(v instanceof TableModelListenerVector){
					TableModelListenerVector lsnrV=(TableModelListenerVector)v;
					lsnrV.removeTableModelListener(lsnr);
					lsnrV.addTableModelListener(lsnr);
					lsnrV.removeTableModelListener(lsnrUpd);
					lsnrV.addTableModelListener(lsnrUpd);
				}
				else{
					getModel().removeTableModelListener(lsnr);
					getModel().addTableModelListener(lsnr);
				}
			}
		});
		// With null old and new values Swing fires the event without an equality check, so the
		// listeners are wired to the current model at construction.
		firePropertyChange("TableModel",null,null);
	}

	public boolean isInserted(int row){
		return inserted.containsKey(getTabData().elementAt(row));
	}
	public boolean isUpdated(int row){
		return updated.containsKey(getTabData().elementAt(row));
	}

	/**
	 * 获取表格中实际的变化部分
	 * @return 三个Vector的数组，顺次为删除的、修改的、插入的元素列表；没有变化时为null
	 */
	public Vector[] getTableChanges(){
		if(isTableChanged()){
			// Entries come out in Hashtable enumeration order, not in table row order.
			Vector vDel=new Vector();
			for(Enumeration er=deleted.keys();er.hasMoreElements();){
				vDel.addElement(er.nextElement());
			}
			Vector vUpd=new Vector();
			for(Enumeration er=updated.keys();er.hasMoreElements();){
				vUpd.addElement(er.nextElement());
			}
			Vector vAdd=new Vector();
			for(Enumeration er=inserted.keys();er.hasMoreElements();){
				vAdd.addElement(er.nextElement());
			}
			return new Vector[]{vDel,vUpd,vAdd};
		}
		else{
			return null;
		}
	}


	public boolean isTableChanged(){
		if(deleted.isEmpty()&&inserted.isEmpty()&&updated.isEmpty()){
			return false;
		}
		else{
			return true;
		}
	}
	
	public void cancelChanged(){
	}
	public void clearChanged(){
		deleted.clear();
		inserted.clear();
		updated.clear();
		inserted.clear();
		updated.clear();
	}
}
