/*
 * Generates the Java source of a Swing table-editing panel for one table described by a
 * BeanStruct. buildJavaFile delegates to writeToFile, which writes the package and imports and
 * then calls the write* helpers in a fixed order: field arrays, constructor, layout, table setup,
 * toolbar actions, and row/bean conversion. Every helper reads the same struct, and the generated
 * names come from its table name. For example, a table Dept yields class DeptEditPanel, which uses
 * DeptDAO and the bean Dept. The generated panel loads all rows when it is constructed and saves
 * its deletes, updates and inserts in one batch call.
 */
package com.dortavo.util.bean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class EditTableFileWriter {
  private BeanStruct struct;
  /**
   * Base directory; the generated file goes into its basic subdirectory.
   */
  private String path;
  /**
   * A null struct is rejected at once. A null path falls back to the JVM working directory
   * (user.dir).
   */
  public EditTableFileWriter( BeanStruct struct, String path ) {
    if( struct == null )
      throw new IllegalArgumentException( "BeanStruct Object is null");
    
    if( path == null )
      this.path = System.getProperty( "user.dir" );
    else
      this.path = path;
    this.struct = struct;
  }
  /**
   * Output goes under the working directory.
   */
  public EditTableFileWriter( BeanStruct struct ) {
    this( struct, null );
  }
  /**
   * Returns true once the whole class text has been written and closed. An I/O failure is printed
   * and reported as false. An existing file with the same name is overwritten.
   */
  public boolean buildJavaFile() {
    return this.writeToFile();
  }
  private boolean writeToFile() {
    // The basic subdirectory matches the .basic suffix of the generated package. mkdirs also
    // creates missing parents; if the directory still cannot be made, opening the file fails with
    // FileNotFoundException and the method returns false.
    File dir = new File( this.path + File.separator + "basic" );
    if( !dir.exists() )
      dir.mkdirs();
    
    File file = new File( dir.getPath() + File.separator + this.getClassName() + ".java" );
    try {
      FileOutputStream fos = new FileOutputStream( file );
      PrintWriter pw = new PrintWriter( fos );
      
      pw.println( "package " + struct.getPackagePath() + ".basic;" );
      pw.println();
      pw.println( "import java.sql.*;" );
      pw.println( "import java.util.*;" );
      pw.println();
      pw.println( "import java.awt.*;" );
      pw.println( "import javax.swing.*;" );
      pw.println();
      pw.println( "import com.dortavo.lda.*;" );
      pw.println( "import com.dortavo.pub.*;" );
      pw.println( "import com.dortavo.swing.*;" );
      pw.println( "import com.dortavo.swing.table.*;" );
      pw.println( "import com.dortavo.swing.table.listeners.*;" );
      pw.println( "import com.dortavo.util.Row;" );
      pw.println();
      // The bean and DAO are imported from sibling bean and dao packages under the struct's
      // package path.
      pw.println( "import " + struct.getPackagePath() + ".bean.*;" );
      pw.println( "import " + struct.getPackagePath() + ".dao.*;" );
      pw.println();
      pw.println( "public class " + this.getClassName() + " extends MyDialogPanel implements IMyCloseWindow {" );
      pw.println();
      pw.println( "    private IMyClosePanel mainFrame;" );
      pw.println();
      // The column metadata arrays are instance field initializers, so they hold their values
      // before the generated constructor calls initTable.
      this.writeField( pw );
      pw.println();
      pw.println( "    private RowTable table = new RowTable();" );
      pw.println();
      // The anonymous toolbar maps each button to a my* method emitted by writeToolBarMethod. The
      // sync button is relabelled and routed to myCancel, which calls table.cancelChange.
      pw.println( "    private MyToolBar toolBar = new MyToolBar() {" );
      pw.println( "        protected void init() {" );
      pw.println( "            editStyle();            " );
      pw.println( "            btSave.setVisible(true);" );
      pw.println( "            btUpdate.setVisible(false);" );
      pw.println( "            btSync.setVisible(true);" );
      pw.println( "            btSync.setText( \"撤消\" );" );
      pw.println( "            btSync.setToolTipText( \"撤消\" );" );
      pw.println( "        }" );
      pw.println( "        " );
      pw.println( "        protected void query() {" );
      pw.println( "            myQuery();" );
      pw.println( "        }" );
      pw.println( "        " );
      pw.println( "        protected void add() {" );
      pw.println( "            myAdd();" );
      pw.println( "        }" );
      pw.println();
      pw.println( "        protected void del() {" );
      pw.println( "            myDelete();" );
      pw.println( "        }" );
      pw.println();
      pw.println( "        protected void save() {" );
      pw.println( "            mySave();" );
      pw.println( "        }" );
      pw.println();
      pw.println( "        protected void sync() {" );
      pw.println( "            myCancel();" );
      pw.println( "        }" );
      pw.println();
      pw.println( "        protected void exit() {" );
      pw.println( "            myExit();" );
      pw.println( "        }" );
      pw.println( "    };" );
      pw.println();
      pw.println( "    private BorderLayout borderLayout1 = new BorderLayout();" );
      pw.println( "    private BorderLayout borderLayout2 = new BorderLayout();" );
      pw.println( "    private JPanel paHead = new JPanel();" );
      pw.println( "    private JScrollPane jScrollPane1 = new JScrollPane();" );
      pw.println();
      // The helpers are called in this order so that members appear in the generated class in a
      // readable sequence. Each helper only appends text.
      this.writeConstructor( pw );
      pw.println();
      this.writeJbInitMethod( pw );
      pw.println();
      this.writeInitTableMethod( pw );
      pw.println();
      this.writeInitTableEditorsMethod( pw );
      pw.println();
      this.writeInitTableRenderersMethod( pw );
      pw.println();
      this.writeInitTableListenerMethod( pw );
      pw.println();
      this.writeToolBarMethod( pw );
      pw.println();
      this.writeBRMMethod( pw );
      pw.println();
      pw.println( "}" );
      
      pw.flush();
      pw.close();
      fos.close();
      return true;
    }
    catch( FileNotFoundException ex ) {
      ex.printStackTrace();
    }
    catch( IOException ex ) {
      ex.printStackTrace();
    }
    return false;
  }
  /**
   * The table name is also the bean class name, and the panel name adds a suffix: Dept gives
   * DeptEditPanel and the file DeptEditPanel.java.
   */
  private String getClassName() {
    return this.struct.getTableName() + "EditPanel";
  }
  /**
   * For example, Dept gives DeptDAO, the class the generated query and save code call.
   */
  private String getDAOName() {
    return this.struct.getTableName() + "DAO";
  }
  /**
   * Builds six parallel comma-separated literal lists with one entry per struct column, then
   * prints each as an array initializer. Index i of every array describes the same column.
   */
  private void writeField( PrintWriter pw ) {
    pw.print( "    " );
    StringBuffer fields = new StringBuffer();
    StringBuffer types = new StringBuffer();
    StringBuffer nullables = new StringBuffer();
    StringBuffer isEditables = new StringBuffer();
    StringBuffer maxSizes = new StringBuffer();
    StringBuffer preferSizes = new StringBuffer();
    for( int i = 0; i < struct.length(); i++ ) {
      // The separator goes before every entry except the first, so no list ends with a trailing
      // comma.
      if( fields.length() > 0 ) {
        fields.append( "," );
        types.append( "," );
        nullables.append( "," );
        isEditables.append( "," );
        maxSizes.append( "," );
        preferSizes.append( "," );
      }
      fields.append( "\"" + struct.getFields()[i] + "\"" );
      // A primitive type is written as its wrapper's class literal: int becomes Integer.class.
      types.append( FileWriterUtil.getClassString( struct.getTypes()[i] ) );
      nullables.append( "" + struct.getNullables()[i] );
      // Every column is marked editable and given a preferred size of 100. The maximum size comes
      // from the column precision.
      isEditables.append( "true" );
      maxSizes.append( "" + struct.getPrecisions()[i] );
      preferSizes.append( String.valueOf( 100 ) );
      // A line break follows the entries at index 5, 10, 15 and so on. With 12 columns, the first
      // line holds indexes 0 to 5, the second 6 to 10, and the third 11.
      if( i > 0 && i % 5 == 0 ) {
        fields.append( "\n        " );
        types.append( "\n        " );
        nullables.append( "\n        " );
        isEditables.append( "\n        " );
        maxSizes.append( "\n        " );
        preferSizes.append( "\n        " );
      }
    }
    pw.print( "    " );
    pw.println( "private String[] fields = {" );
    pw.print( "    " );
    pw.println( "    " + fields.toString() );
    pw.print( "    " );
    pw.println( "};" );
    pw.print( "    " );
    // Display names reuse the field list, so the column headers show the raw field names.
    pw.println( "private String[] dispNames = {" );
    pw.print( "    " );
    pw.println( "    " + fields.toString() );
    pw.print( "    " );
    pw.println( "};" );
    pw.print( "    " );
    pw.println( "private Class[] types = {" );
    pw.print( "    " );
    pw.println( "    " + types.toString() );
    pw.print( "    " );
    pw.println( "};" );
    pw.print( "    " );
    pw.println( "private int[] preferSizes = {" );
    pw.print( "    " );
    pw.println( "    " + preferSizes.toString() );
    pw.print( "    " );
    pw.println( "};" );
    pw.print( "    " );
    pw.println( "private boolean[] isEditables = {" );
    pw.print( "    " );
    pw.println( "    " + isEditables.toString() );
    pw.print( "    " );
    pw.println( "};" );
    pw.print( "    " );
    pw.println( "private boolean[] nullables = {" );
    pw.print( "    " );
    pw.println( "    " + nullables.toString() );
    pw.print( "    " );
    pw.println( "};" );
    pw.print( "    " );
    pw.println( "private int[] maxSizes = {" );
    pw.print( "    " );
    pw.println( "    " + maxSizes.toString() );
    pw.print( "    " );
    pw.println( "};" );
    pw.print( "    " );
    // No cell validators are generated, so TableStruct receives null for them.
    pw.println( "private ICheckCellValid[] checkCells = null;" );
  }
  /**
   * The generated constructor builds the layout first, then the table struct and listeners, then
   * loads data. myQuery depends on the struct that initTable sets. Exceptions in the constructor
   * are only printed. The no-argument form passes a null mainFrame, which makes myExit call
   * close() instead.
   */
  private void writeConstructor( PrintWriter pw ) {
    pw.println( "    public " + this.getClassName() + "(IMyClosePanel mainFrame) {" );
    pw.println( "        this.mainFrame = mainFrame;" );
    pw.println( "        try {" );
    pw.println( "            jbInit();" );
    pw.println( "            initTable();" );
    pw.println( "            myQuery();" );
    pw.println( "        }" );
    pw.println( "        catch( Exception ex ) {" );
    pw.println( "            ex.printStackTrace();" );
    pw.println( "        }" );
    pw.println( "    }" );
    pw.println();
    pw.println( "    public " + this.getClassName() +"() {" );
    pw.println( "        this(null);" );
    pw.println( "    }" );
    pw.println();
    pw.println( "    public int myCloseWindow( int flag ) {" );
    pw.println( "        return 0;" );
    pw.println( "    }" );
  }
  /**
   * The toolbar sits at the west of a header panel placed north. The table fills the centre inside
   * a scroll pane.
   */
  private void writeJbInitMethod( PrintWriter pw ) {
    pw.println( "    private void jbInit() throws Exception {" );
    pw.println( "        this.setLayout( borderLayout1 );" );
    pw.println( "        paHead.setLayout( borderLayout2 );" );
    pw.println( "        paHead.add( toolBar, java.awt.BorderLayout.WEST );" );
    pw.println( "        this.add( jScrollPane1, java.awt.BorderLayout.CENTER );" );
    pw.println( "        jScrollPane1.getViewport().add( table );" );
    pw.println( "        this.add( paHead, java.awt.BorderLayout.NORTH );" );
    pw.println( "    }" );
  }
  /**
   * The struct is built from the arrays written by writeField. Auto-resize is off, so columns keep
   * their preferred widths and the scroll pane can scroll horizontally.
   */
  private void writeInitTableMethod( PrintWriter pw ) {
    pw.println( "    private void initTable() {" );
    pw.println( "        table.setStruct( new TableStruct( fields, types, dispNames, preferSizes" );
    pw.println( "            , isEditables, nullables, maxSizes, checkCells ) );" );
    pw.println();
    pw.println( "        table.setRowHeight( 16 );" );
    pw.println( "        table.setFont( new java.awt.Font( \"SansSerif\", 0, 12 ) );" );
    pw.println( "        table.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );" );
    pw.println();
    pw.println( "        initTableEditors();" );
    pw.println( "        initTableRenderers();" );
    pw.println( "        initTableListener();" );
    pw.println( "    }" );
  }
  /**
   * Emitted with an empty body. initTable still calls it.
   */
  private void writeInitTableEditorsMethod( PrintWriter pw ) {
    pw.println( "    private void initTableEditors() {" );
    pw.println( "    }" );
  }
  private void writeInitTableRenderersMethod( PrintWriter pw ) {
    pw.println( "    private void initTableRenderers() {" );
    pw.println( "    }" );
  }
  private void writeInitTableListenerMethod( PrintWriter pw ) {
    pw.println( "    private void initTableListener() {" );
    // KeyPressedLsnr receives table.getStruct(), so listeners must be attached after setStruct.
    // That is why initTable calls this hook last.
    pw.println( "        table.addKeyListener(new KeyPressedLsnr(table.getStruct()));" );
    pw.println( "        table.addKeyListener(new KeyTyped2Lsnr());" );
    pw.println( "    }" );
  }
  /**
   * Writes the five action methods that the generated toolbar invokes.
   */
  private void writeToolBarMethod( PrintWriter pw ) {
    pw.println( "    private void myQuery() {" );
    pw.println( "        try {" );
    // The query passes null for both select arguments. It casts each result element to the bean
    // class named after the table and converts it to a Row through beanToRow.
    pw.println( "            Vector v = ( Vector ) " + this.getDAOName() + ".select( null, null );" );
    pw.println( "            Vector data = new Vector( v.size() );" );
    pw.println( "            for( int i = 0; i < v.size(); i++ ) {" );
    pw.println( "                data.addElement( beanToRow( ( " + struct.getTableName() + " ) v.elementAt( i ) ) );" );
    pw.println( "            }" );
    pw.println( "            table.setTabData( data );" );
    pw.println( "            table.refresh();" );
    pw.println( "        }" );
    pw.println( "        catch( Exception ex ) {" );
    pw.println( "            ex.printStackTrace();" );
    pw.println( "            JOptionPane.showMessageDialog( this, \"查询错误：\" + ex.getMessage()" );
    pw.println( "                , \"错误\", JOptionPane.ERROR_MESSAGE );" );
    pw.println( "        }" );
    pw.println( "    }" );
    pw.println();
    pw.println( "    private void mySave() {" );
    // Save stops when table.accept() returns false. It shows a warning and stops when
    // getTableChanges returns null.
    pw.println( "        if( !table.accept() )" );
    pw.println( "            return;" );
    pw.println( "        Vector[] vs = table.getTableChanges();" );
    pw.println( "        if( vs == null ) {" );
    pw.println( "            JOptionPane.showMessageDialog( this, \"数据没做任何更改！\", \"警告\"" );
    pw.println( "                , JOptionPane.WARNING_MESSAGE );" );
    pw.println( "            return;" );
    pw.println( "        }" );
    pw.println();
    // Changes arrive as three vectors: index 0 holds deletes, 1 updates, and 2 inserts. params is
    // sized to their total and filled in that order through the shared counter k. For example, 1
    // delete, 2 updates and 3 inserts fill slots 0, 1–2 and 3–5.
    pw.println( "        Vector vDel = vs[0];" );
    pw.println( "        Vector vUpd = vs[1];" );
    pw.println( "        Vector vIns = vs[2];" );
    pw.println( "        ISQLParam[] params = new ISQLParam[vDel.size() + vUpd.size()" );
    pw.println( "            + vIns.size()];" );
    pw.println();
    pw.println( "        int k = 0;" );
    pw.println( "        " + struct.getTableName() + " entity;" );
    pw.println( "        " + this.getDAOName() + " dao;" );
    pw.println( "        for( int i = 0; i < vDel.size(); i++ ) {" );
    pw.println( "            entity = rowToBean( ( Row ) vDel.elementAt( i ) );" );
    pw.println( "            dao = new " + this.getDAOName() + "( entity );" );
    pw.println( "            params[k++] = dao.genSQLParam( BaseDAO.DELETE );" );
    pw.println( "        }" );
    pw.println( "        for( int i = 0; i < vUpd.size(); i++ ) {" );
    pw.println( "            entity = rowToBean( ( Row ) vUpd.elementAt( i ));" );
    pw.println( "            dao = new " + this.getDAOName() + "( entity );" );
    pw.println( "            params[k++] = dao.genSQLParam( BaseDAO.UPDATE );" );
    pw.println( "        }" );
    pw.println( "        for( int i = 0; i < vIns.size(); i++ ) {" );
    pw.println( "            entity = rowToBean( ( Row ) vIns.elementAt( i ));" );
    pw.println( "            dao = new " + this.getDAOName() + "( entity );" );
    pw.println( "            params[k++] = dao.genSQLParam( BaseDAO.INSERT );" );
    pw.println( "        }" );
    pw.println();
    pw.println( "        try {" );
    // All statements go to execMultiUpdate in a single call. acceptChanges runs only when errcode
    // is 0. On a non-zero code or an exception it is skipped and an error dialog is shown.
    pw.println( "            TAck ack = BaseDAO.execMultiUpdate( params, 1 );" );
    pw.println( "            if( ack.errcode == 0 ) {" );
    pw.println( "                JOptionPane.showMessageDialog( this, \"保存成功！\", \"保存\"" );
    pw.println( "                    , JOptionPane.INFORMATION_MESSAGE );" );
    pw.println( "                table.acceptChanges();" );
    pw.println( "            }" );
    pw.println( "            else {" );
    pw.println( "                JOptionPane.showMessageDialog( this, \"保存失败：\" + ack.errmsg, \"错误\"" );
    pw.println( "                    , JOptionPane.ERROR_MESSAGE );" );
    pw.println( "            }" );
    pw.println( "        }" );
    pw.println( "        catch( Exception ex ) {" );
    pw.println( "            ex.printStackTrace();" );
    pw.println( "            JOptionPane.showMessageDialog( this, \"保存失败：\" + ex.getMessage()" );
    pw.println( "                , \"错误\", JOptionPane.ERROR_MESSAGE );" );
    pw.println( "        }" );
    pw.println( "    }" );
    
    pw.println();
    pw.println( "    private void myAdd() {" );
    // A new row is appended with one slot per field, and the cursor moves to the first column of
    // the last row.
    pw.println( "        table.addElement( new Row( fields.length ) );" );
    pw.println( "        table.refresh();" );
    pw.println( "        table.moveTo( table.getRowCount() - 1, 0 );" );
    pw.println( "    }" );
    pw.println();
    pw.println( "    private void myDelete() {" );
    // Delete does nothing when the table is empty or no valid row is selected;
    // JTable.getSelectedRow returns -1 when nothing is selected.
    pw.println( "        if( table.getRowCount() == 0 )" );
    pw.println( "            return;" );
    pw.println( "        int row = table.getSelectedRow();" );
    pw.println( "        if( row < 0 || row >= table.getRowCount() )" );
    pw.println( "            return;" );
    pw.println();
    pw.println( "        table.removeElementAt( row );" );
    pw.println( "    }" );
    pw.println();
    pw.println( "    private void myCancel() {" );
    pw.println( "        table.cancelChange();" );
    pw.println( "        table.refresh();" );
    pw.println( "    }" );
    pw.println();
    pw.println( "    private void myExit() {" );
    // With a mainFrame, that frame is asked to close the panel; otherwise the panel calls its own
    // close().
    pw.println( "        if( mainFrame!=null )" );
    pw.println( "            mainFrame.myClosePanel(this);" );
    pw.println( "        else" );
    pw.println( "            close();" );
    pw.println( "    }" );
  }
  /**
   * Writes beanToRow and rowToBean, which convert between a bean and a Row column by column in
   * getFields order, indexing both through the counter k.
   */
  private void writeBRMMethod( PrintWriter pw ) {
    pw.println( "    private Row beanToRow( " + struct.getTableName() + " entity ) {" );
    pw.println( "        Row row = new Row( " + struct.getFields().length + " );" );
    pw.println();
    pw.println( "        int k = 0;" );
    String field, getMethod, setMethod, typeName;
    Class type;
    for( int i = 0; i < this.struct.getFields().length; i++ ) {
      field = this.struct.getFields()[i];
      type = this.struct.getTypes()[i];
      getMethod = FileWriterUtil.getGetMethodString( field );
      // A primitive getter result is boxed with the wrapper's full name. For example, an int field
      // age yields new java.lang.Integer( entity.getAge() ).
      if( type.isPrimitive() ) {
        typeName = FileWriterUtil.primitiveToObject( type ).getName();
        pw.println( "        row.initColumnObject( k++, new " + typeName + "( entity." + getMethod + "() ) );" );
      }
      else
        pw.println( "        row.initColumnObject( k++, entity." + getMethod + "() );" );
    }
    pw.println();
    pw.println( "        return row;" );
    pw.println( "    }" );
    
    pw.println();
    pw.println( "    private " + struct.getTableName() + " rowToBean( Row row ) {" );
    pw.println( "        " + struct.getTableName() + " entity = new " + struct.getTableName() + "();" );
    pw.println();
    pw.println( "        int k = 0;" );
    pw.println( "        try {" );
    for( int i = 0; i < this.struct.getFields().length; i++ ) {
      field = this.struct.getFields()[i];
      type = this.struct.getTypes()[i];
      setMethod = FileWriterUtil.getSetMethodString( field );
      // A primitive is unboxed by casting to its wrapper and calling <primitive>Value: int yields
      // ( ( java.lang.Integer ) row.getColumnObject( k++ ) ).intValue(). Other types are cast by
      // their canonical name.
      if( type.isPrimitive() ) {
        typeName = FileWriterUtil.primitiveToObject( type ).getName();
        pw.println( "            entity." + setMethod + "( ( ( " + typeName + " ) row.getColumnObject( k++ ) )." + type.getName() + "Value() );" );
      }
      else
        pw.println( "            entity." + setMethod + "( ( " + type.getCanonicalName() + " ) row.getColumnObject( k++ ) );" );
    }
    pw.println();
    pw.println( "            return entity;" );
    pw.println( "        }" );
    // A caught SQLException is printed, and null is returned in place of the bean.
    pw.println( "        catch( SQLException ex ) {" );
    pw.println( "            ex.printStackTrace();" );
    pw.println( "            return null;" );
    pw.println( "        }" );
    pw.println();
    pw.println( "    }" );
  }
}
