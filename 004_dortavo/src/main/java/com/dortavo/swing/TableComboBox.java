/*
 * A combo box whose popup is a TablePopupPanel and whose value is a Vector of TRowData rows. The
 * shown text joins each row's first cell with commas. The public methods convert between caller
 * objects and TRowData using the panel's rowDataToObj and objToRowData. Most of them do nothing,
 * or return null, when the popup panel is not a TablePopupPanel.
 */
package com.dortavo.swing;

import com.dortavo.pub.TRowData;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class TableComboBox extends TComboBox{
    public TableComboBox(TablePopupPanel panel){
        super(panel);
    }
    public TableComboBox() {
        this(new TablePopupPanel());
    }
    protected void init(){
        setDefaultObjToString();
    }
    public void setDefaultObjToString(){
        setObjectToString(new ObjectToString(){
            // For example, rows whose first cells are "A" and "B" display as "A,B". A null value,
            // an empty Vector or any non-Vector value displays as "".
            public String getString(Object value){
                if(value instanceof Vector){
                    Vector vData = (Vector)value;
                    if(vData==null||vData.isEmpty())return "";
                    Iterator iter = vData.iterator();
                    StringBuffer sb = new StringBuffer();
                    while(iter.hasNext()){
                        TRowData rowData = (TRowData)iter.next();
                        sb.append(rowData.objs[0]);
                        if(iter.hasNext()){
                            sb.append(",");
                        }
                    }
                    return sb.toString();
                }
                return "";
            }
        });
    }
    public void initTable(String[] names, String[] dispnames,
                              boolean[] isEditables, int[] prefersizes){
        if(paPopupPanel instanceof TablePopupPanel){
            ((TablePopupPanel)paPopupPanel).initTable(names,dispnames,
                    isEditables,prefersizes);
        }
    }
    public MySelectTable getTable(){
        if(paPopupPanel instanceof TablePopupPanel){
            return ((TablePopupPanel)paPopupPanel).getTable();
        }
        return null;
    }
    /**
     * Returns null when the value is not a Collection, such as when no value is set. Otherwise it
     * returns the converted objects in value order.
     */
    public Collection getSelectedRows(){
        if(!(paPopupPanel instanceof TablePopupPanel))return null;
        TablePopupPanel tablePopup = (TablePopupPanel)paPopupPanel;
        Object obj = getValue();
        if(obj instanceof Collection){
            Collection v = (Collection)obj;
            Iterator iter = v.iterator();
            Collection vObj = new Vector();
            while(iter.hasNext()){
                vObj.add(tablePopup.rowDataToObj((TRowData)iter.next()));
            }
            return vObj;
        }
        return null;
    }
    public void setSelectedRows(Collection vRow){
        if(!(paPopupPanel instanceof TablePopupPanel))return;
        // A null or empty collection is passed to setValue unchanged, without conversion.
        if(vRow == null||vRow.isEmpty()){
            setValue(vRow);
        }
        else{
            TablePopupPanel tablePopup = (TablePopupPanel)paPopupPanel;
            Collection v = new Vector();
            Iterator iter = vRow.iterator();
            while(iter.hasNext()){
                v.add(tablePopup.objToRowData(iter.next()));
            }
            setValue(v);
        }
    }
    public void setRowDataKeyConvert(TablePopupPanel.RowDataKeyConvert convert){
        if(paPopupPanel instanceof TablePopupPanel){
            ((TablePopupPanel)paPopupPanel).setRowDataKeyConvert(convert);
        }
    }
    /**
     * The panel is marked as not initialized and given the new filter, and the current value is
     * cleared in every case, even when the panel is not a TablePopupPanel.
     */
    public void setTableFilter(TablePopupPanel.TableFilter filter){
        if(paPopupPanel instanceof TablePopupPanel){
            ((TablePopupPanel)paPopupPanel).setInit(false);
            ((TablePopupPanel)paPopupPanel).setFilter(filter);
        }
        setValue(null);
    }
    /**
     * The panel is initialized first if needed, so that its table has data. Each row is turned
     * into an object and then converted back to row data by setSelectedRows.
     */
    public void setAllSelected(){
        TablePopupPanel tablePopup = (TablePopupPanel)paPopupPanel;
        if(!tablePopup.isInit())tablePopup.init();
        Vector vData = tablePopup.getTable().getTableData();
        int size = vData.size();
        Vector vSelected = new Vector();
        for(int i=0;i<size;i++){
            TRowData rowData = (TRowData)vData.get(i);
            vSelected.add(tablePopup.rowDataToObj(rowData));
        }
        setSelectedRows(vSelected);
    }
    /**
     * Returns every row in the table regardless of selection. Unlike setAllSelected, it does not
     * initialize the panel first.
     */
    public Collection getAllRows(){
        if(!(paPopupPanel instanceof TablePopupPanel))return null;
        TablePopupPanel tablePopup = (TablePopupPanel)paPopupPanel;
        Collection vData = tablePopup.getTable().getTableData();
        Iterator iter = vData.iterator();
        Collection vRow = new Vector();
        while(iter.hasNext()){
            vRow.add(tablePopup.rowDataToObj((TRowData)iter.next()));
        }
        return vRow;
    }
    public void reset(){
        if(paPopupPanel instanceof TablePopupPanel){
            ((TablePopupPanel)paPopupPanel).reset();
        }
    }
}
