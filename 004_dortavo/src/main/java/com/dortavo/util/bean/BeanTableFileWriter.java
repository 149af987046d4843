/*
 * Generates the source of a Swing table class, <tableName>Table in package <packagePath>.table,
 * which extends BeanTable and is bound to the entity class from the bean package. writeToFile
 * prints the header and imports, then delegates to writeField for the static column metadata
 * arrays and to the write*Method helpers for the method bodies. Each helper prints its lines
 * straight to the shared PrintWriter, so the call order fixes the member order in the output. The
 * generated constructor wires the arrays into a TableStruct and then calls initEditors,
 * initRenderers and initListener.
 */
package com.dortavo.util.bean;

import static com.dortavo.util.bean.BeanStruct.INDENT;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * <p>
 * Title:在指定路径下生成相应表的Table
 * </p>
 * <p>
 */
public class BeanTableFileWriter {
    private BeanStruct struct; // 相应表的结构体

    private String path; // 生成文件存放的路径

    /**
     * Leaves struct and path unset and only runs the empty jbInit; only the constructors taking a
     * BeanStruct set what writeToFile reads.
     */
    public BeanTableFileWriter() {
        try {
            jbInit();
        }
        catch( Exception ex ) {
            ex.printStackTrace();
        }
    }

    public BeanTableFileWriter( BeanStruct struct, String path ) {
        if( struct == null )
            throw new IllegalArgumentException( "BeanStruct Object is null" );

        // A null path falls back to the working directory, and output goes to <path>/table.
        if( path == null )
            this.path = System.getProperty( "user.dir" );
        else
            this.path = path;

        this.struct = struct;
    }

    public BeanTableFileWriter( BeanStruct struct ) {
        this( struct, null );
    }

    /**
     * Unlike BeanFileWriter there is no parse step; all text is produced while the file is being
     * written.
     */
    public boolean buildJavaFile() {
        return writeToFile();
    }

    // 生成java文件
    private boolean writeToFile() {
        // The suffix keeps the class name apart from the entity it imports: table Dept gives
        // DeptTable in DeptTable.java, importing <packagePath>.bean.Dept. The entity written by
        // BeanFileWriter for the same struct has to exist for this class to compile.
        String className = struct.getTableName() + "Table";

        File dir = new File( path + File.separator + "table" );
        if( !dir.exists() )
            dir.mkdirs();

        File file = new File( dir.getPath() + File.separator + className
                              + ".java" );
        FileOutputStream fos;
        PrintWriter pw;

        try {
            fos = new FileOutputStream( file );
            pw = new PrintWriter( fos );

            // 写包路径
            pw.println( "package " + struct.getPackagePath() + ".table;" );
            pw.println();

            // 写swing包头
            pw.println( "import javax.swing.*;" );
            pw.println();

            // 写其它包头
            pw.println( "import com.dortavo.pub.*;" );
            pw.println( "import com.dortavo.swing.table.*;" );
            pw.println( "import com.dortavo.swing.table.listeners.*;" );
            pw.println();

            // 写bean
            pw.println( "import " + struct.getPackagePath() + ".bean."
                        + struct.getTableName() + ";" );
            pw.println();

            // 写类定义
            pw.println( "public class " + className + " extends BeanTable {" );
            pw.println();

            // 写字段属性
            writeField( pw );
            pw.println();

            // 写构造方法
            pw.print( INDENT );
            pw.println( "public " + className + "() {" );
            pw.print( INDENT );
            pw.println( INDENT + "super();" );
            pw.print( INDENT );
            // setBClass receives the entity's class literal. The TableStruct arguments follow the
            // order fields, dispNames, preferSizes, isEditables, nullables, maxSizes, checkCells,
            // which must match the names writeField declares.
            pw.println( INDENT + "setBClass(" + struct.getTableName()
                        + ".class);" );
            pw.print( INDENT );
            pw
                .println( INDENT
                          + "setStruct( new TableStruct( fields, dispNames, preferSizes, isEditables" );
            pw
                .print( INDENT );
            pw
                .println( INDENT
                          + INDENT
                          + ", nullables, maxSizes, checkCells ) );" );
            pw.print( INDENT );
            pw.println();
            pw.print( INDENT );
            // The generated initListener passes getStruct() into its key listener, so these calls
            // come after setStruct.
            pw.println( INDENT + "initEditors();" );
            pw.print( INDENT );
            pw.println( INDENT + "initRenderers();" );
            pw.print( INDENT );
            pw.println( INDENT + "initListener();" );
            pw.print( INDENT );
            pw.println( "}" );

            // 写初始化编辑方法
            writeInitEditorsMethod( pw );
            pw.println();

            // 写初始化渲染方法
            writeInitRenderersMethod( pw );
            pw.println();

            // 写初始化监听方法
            writeInitListenerMethod( pw );
            pw.println();

            // 写重设字段方法
            writeResetStructMethod( pw );
            pw.println();

            pw.println( "}" );

            // 清除，扫尾
            pw.flush();
            pw.close();
            fos.close();
            // Reaching this point means every line was written and the stream closed; an exception
            // below is printed and yields false, with FileNotFoundException caught before its
            // superclass IOException.
            return true;
        }
        catch( FileNotFoundException ex ) {
            ex.printStackTrace();
        }
        catch( IOException ex ) {
            ex.printStackTrace();
        }
        return false;
    } // end of writeToFile

    // 写字段属性
    private void writeField( PrintWriter pw ) {
        pw.print( INDENT );
        StringBuffer fields = new StringBuffer();
        StringBuffer nullables = new StringBuffer();
        StringBuffer isEditables = new StringBuffer();
        StringBuffer maxSizes = new StringBuffer();
        StringBuffer preferSizes = new StringBuffer();

        // Builds one comma-separated literal list per metadata array in a single pass. A separator
        // goes before every entry except the first, and this is checked through fields alone
        // because all buffers grow together.
        for( int i = 0; i < struct.length(); i++ ) {
            if( fields.length() > 0 ) {
                fields.append( "," );
                nullables.append( "," );
                isEditables.append( "," );
                maxSizes.append( "," );
                preferSizes.append( "," );
            }

            fields.append( "\"" + struct.getFields()[i] + "\"" );
            // nullables and precisions have to be non-null with at least struct.length() entries,
            // or this loop throws.
            nullables.append( "" + struct.getNullables()[i] );
            // Every column is marked editable, regardless of the struct.
            isEditables.append( "true" );
            // Precision becomes the maximum input size, and ten times precision becomes the
            // preferred column width. For example, precision 20 gives maxSizes 20 and preferSizes
            // 200.
            maxSizes.append( "" + struct.getPrecisions()[i] );
            preferSizes.append( "" + struct.getPrecisions()[i] * 10 );

            // Breaks each list after the entries at index 5, 10, 15 and so on, so the first output
            // line holds six entries and each later line five. The break follows the entry and
            // precedes the next comma.
            if( i > 0 && i % 5 == 0 ) {
                fields.append( "\n        " );
                nullables.append( "\n        " );
                isEditables.append( "\n        " );
                maxSizes.append( "\n        " );
                preferSizes.append( "\n        " );
            }
        } // end for

        pw.print( INDENT );
        pw.println( "private static String[] fields = {" );
        pw.print( INDENT );
        pw.println( INDENT + fields.toString() );
        pw.print( INDENT );
        pw.println( "};" );

        pw.print( INDENT );
        // Display names reuse the quoted field names.
        pw.println( "private static String[] dispNames = {" );
        pw.print( INDENT );
        pw.println( INDENT + fields.toString() );
        pw.print( INDENT );
        pw.println( "};" );

        pw.print( INDENT );
        pw.println( "private static int[] preferSizes = {" );
        pw.print( INDENT );
        pw.println( INDENT + preferSizes.toString() );
        pw.print( INDENT );
        pw.println( "};" );

        pw.print( INDENT );
        pw.println( "private static boolean[] isEditables = {" );
        pw.print( INDENT );
        pw.println( INDENT + isEditables.toString() );
        pw.print( INDENT );
        pw.println( "};" );

        pw.print( INDENT );
        pw.println( "private static boolean[] nullables = {" );
        pw.print( INDENT );
        pw.println( INDENT + nullables.toString() );
        pw.print( INDENT );
        pw.println( "};" );

        pw.print( INDENT );
        pw.println( "private static int[] maxSizes = {" );
        pw.print( INDENT );
        pw.println( INDENT + maxSizes.toString() );
        pw.print( INDENT );
        pw.println( "};" );

        pw.print( INDENT );
        // checkCells is emitted as null, so the generated table starts with no per-cell
        // validators.
        pw.println( "private static ICheckCellValid[] checkCells = null;" );
    }

    // 写初始化编辑器方法
    private void writeInitEditorsMethod( PrintWriter pw ) {
        // Writes an empty initEditors body, which is called from the generated constructor and
        // from resetFields.
        pw.print( INDENT );
        pw.println( "private void initEditors() {" );
        pw.print( INDENT );
        pw.println( "}" );
    }

    // 写初始化绘制方法
    private void writeInitRenderersMethod( PrintWriter pw ) {
        pw.print( INDENT );
        pw.println( "private void initRenderers() {" );
        pw.print( INDENT );
        pw.println( "}" );
    }

    // 写初始化监听方法
    private void writeInitListenerMethod( PrintWriter pw ) {
        pw.print( INDENT );
        pw.println( "private void initListener() {" );
        pw.print( INDENT );
        // The KeyPressedLsnr subclass receives the table's struct and answers addDefaultRow by
        // calling addElement and returning true.
        pw
            .println( INDENT + "addKeyListener(new KeyPressedLsnr(getStruct()){" );
        pw.print( INDENT );
        pw.println( INDENT
                    + "    public boolean addDefaultRow( JTable jtab ) {" );
        pw.print( INDENT );
        pw.println( INDENT + "        addElement();" );
        pw.print( INDENT );
        pw.println( INDENT + "        return true;" );
        pw.print( INDENT );
        pw.println( INDENT + "    }" );
        pw.print( INDENT );
        pw.println( INDENT + "});" );

        pw.print( INDENT );
        // The KeyReleasedLsnr override of dispHint is emitted with an empty body.
        pw.println( INDENT + "addKeyListener(new KeyReleasedLsnr(){" );
        pw
            .print( INDENT );
        pw.println( INDENT + "    public void dispHint(int column) {" );
        pw.print( INDENT );
        pw.println();
        pw.print( INDENT );
        pw.println( INDENT + "    }" );
        pw.print( INDENT );
        pw.println( INDENT + "});" );

        pw.print( INDENT );
        pw.println( INDENT + "addKeyListener(new KeyTypedLsnr(){" );
        pw
            .print( INDENT );
        pw
            .println( INDENT
                      + "    public int getMaxSize( int col ) {" );
        pw.print( INDENT );
        // The generated getMaxSize falls back to 9999 when the struct has no maxSizes array;
        // otherwise it returns that column's entry, so precision 20 limits the column to 20
        // characters.
        pw
            .println( INDENT
                      + "        if( getStruct().getMaxSizes()==null )" );
        pw
            .print( INDENT );
        pw.println( INDENT + "            return 9999;" );
        pw.print( INDENT );
        pw.println( INDENT + "        else" );
        pw
            .print( INDENT );
        pw
            .println( INDENT
                      + "            return getStruct().getMaxSizes()[col];" );
        pw.print( INDENT );
        pw.println( INDENT + "    }" );
        pw.print( INDENT );
        pw.println( INDENT + "});" );
        pw.print( INDENT );
        pw.println( "}" );
    }

    // 写重设字段方法
    private void writeResetStructMethod( PrintWriter pw ) {
        pw.print( INDENT );
        // The generated resetFields rebuilds the TableStruct for a subset or reordering of the
        // declared fields. It looks each requested name up in the static fields array and copies
        // its metadata by matching position.
        pw
            .println( "public void resetFields( String[] fields ) throws IllegalArgumentException {" );
        pw.print( INDENT );
        // In the generated code, null or empty input leaves the struct as it is, though
        // initEditors and initRenderers still run.
        pw.println( INDENT + "if( fields != null && fields.length > 0 ) {" );
        pw
            .print( INDENT );
        pw.println( INDENT + "    String[] dispNames = new String[fields.length];" );
        pw
            .print( INDENT );
        pw.println( INDENT + "    int[] preferSizes = new int[fields.length];" );
        pw
            .print( INDENT );
        pw.println( INDENT + "    int[] maxSizes = new int[fields.length];" );
        pw
            .print( INDENT );
        pw.println( INDENT + "    boolean[] isEditables = new boolean[fields.length];" );
        pw
            .print( INDENT );
        pw.println( INDENT + "    boolean[] nullables = new boolean[fields.length];" );
        pw
            .print( INDENT );
        pw.println( INDENT + "    ICheckCellValid[] checkCells = new ICheckCellValid[fields.length];" );
        pw.println();

        pw.print( INDENT );
        pw.println( INDENT + "    for( int i = 0; i < fields.length; i++ ) {" );
        pw.print( INDENT );
        pw.println( INDENT + "        int j;" );
        pw
            .print( INDENT );
        pw
            .println( INDENT
                      + "        for( j = 0; j < this.fields.length; j++ ) {" );
        pw.print( INDENT );
        pw.println( INDENT + "            if( fields[i].equals( this.fields[j] ) ) {" );
        pw
            .print( INDENT );
        pw
            .println( INDENT
                      + "                dispNames[i] = this.dispNames[j];" );
        pw
            .print( INDENT );
        // When a source array is null the generated code uses defaults: width 80, max size 9999,
        // not editable, nullable and no validator.
        pw
            .println( INDENT
                      + "                preferSizes[i] = this.preferSizes == null ? 80" );
        pw
            .print( INDENT );
        pw.println( INDENT
                    + "                    : this.preferSizes[j];" );
        pw
            .print( INDENT );
        pw.println( INDENT
                    + "                maxSizes[i] = this.maxSizes == null ? 9999" );
        pw
            .print( INDENT );
        pw.println( INDENT
                    + "                    : this.maxSizes[j];" );
        pw
            .print( INDENT );
        pw
            .println( INDENT
                      + "                isEditables[i] = this.isEditables == null ? false" );
        pw
            .print( INDENT );
        pw.println( INDENT
                    + "                    : this.isEditables[j];" );
        pw
            .print( INDENT );
        pw
            .println( INDENT
                      + "                nullables[i] = this.nullables == null ? true" );
        pw
            .print( INDENT );
        pw.println( INDENT
                    + "                    : this.nullables[j];" );
        pw
            .print( INDENT );
        pw
            .println( INDENT
                      + "                checkCells[i] = this.checkCells == null ? null" );
        pw
            .print( INDENT );
        pw.println( INDENT
                    + "                    : this.checkCells[j];" );
        pw
            .print( INDENT );
        pw.println( INDENT
                    + "                break;" );
        pw
            .print( INDENT );
        pw.println( INDENT + "            }" );
        pw
            .print( INDENT );
        pw.println( INDENT + "        }" );
        pw
            .print( INDENT );
        // j reaches this.fields.length only when the inner loop found no match, so an unknown name
        // throws IllegalArgumentException before any struct is set.
        pw
            .println( INDENT
                      + "        if( j == this.fields.length )" );
        pw
            .print( INDENT );
        pw
            .println( INDENT
                      + "            throw new IllegalArgumentException( \"field[\" + fields[i]" );
        pw
            .print( INDENT );
        pw
            .println( INDENT
                      + "                + \"] not found!\" );" );
        pw
            .print( INDENT );
        pw.println( INDENT + "    }" );
        pw
            .print( INDENT );
        pw.println( "" );
        pw
            .print( INDENT );
        // The arguments follow the same order the generated constructor passes to TableStruct.
        pw
            .println( INDENT
                      + "    setStruct( new TableStruct( fields, dispNames, preferSizes" );
        pw
            .print( INDENT );
        pw
            .println( INDENT
                      + INDENT
                      + "    , isEditables, nullables, maxSizes, checkCells ) );" );
        pw
            .print( INDENT );
        pw.println( INDENT + "}" );
        pw
            .print( INDENT );
        pw.println( INDENT + "initEditors();" );
        pw
            .print( INDENT );
        pw.println( INDENT + "initRenderers();" );
        pw
            .print( INDENT );
        pw.println( "}" );
    }

    // 可视化编辑代码
    private void jbInit() throws Exception {
    }
}
