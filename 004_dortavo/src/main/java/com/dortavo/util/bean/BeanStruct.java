/*
 * Holds the column layout of one table as parallel arrays indexed by column position: name, Java
 * type, nullability, precision and scale, plus the package to generate into. keyIndies lists the
 * primary-key column positions in ascending order. The key and attribute accessors use it to split
 * the columns into key columns and the remaining ordinary ones. The constructors and setters store
 * the given arrays themselves rather than copies, and the writers in this package read them to
 * generate entity, table and cache classes.
 */
package com.dortavo.util.bean;

import java.io.Serializable;
import java.util.Vector;

/**
 * <p>
 * Title:用来存放指定表的结构,例如:结构包,表名,域(域名,域类型,长度,主键索引等)等
 * </p>
 * <p>
 */
public class BeanStruct implements Serializable {

    /**
     * Four spaces; the writers statically import it to indent the source they generate.
     */
    public static final String INDENT = "    "; // 缩紧距离

    private String packagePath; // 包路径

    private String tableName; // 表名

    private String[] fields; // 域名

    private Class[] types; // 域类型

    private boolean[] nullables; // 可空

    private int[] precisions; // 长度

    private int[] scales; // 精度

    private int[] keyIndies; // 主键索引

    // 默认构造
    public BeanStruct() {
    }

    // 构造，无主键
    public BeanStruct( String packagePath, String tableName, String[] fields,
                       Class[] types, boolean[] nullables, int[] precisions,
                       int[] scales ) {
        // Passes null keys, which setKeyIndies ignores, so keyIndies stays null and keyLength
        // returns 0.
        this( packagePath, tableName, fields, types, nullables, precisions,
             scales, null );
    }

    // 构造，有主键
    public BeanStruct( String packagePath, String tableName, String[] fields,
                       Class[] types, boolean[] nullables, int[] precisions,
                       int[] scales, int[] keyIndies ) {
        this.packagePath = packagePath;
        this.tableName = tableName;
        this.fields = fields;
        this.types = types;
        this.nullables = nullables;
        this.precisions = precisions;
        this.scales = scales;

        setKeyIndies( keyIndies );
    }

    /**
     * 返回域的个数
     */
    public int length() {
        return fields == null ? 0 : fields.length;
    }

    /**
     * 返回关键字域的个数
     */
    public int keyLength() {
        return keyIndies == null ? 0 : keyIndies.length;
    }

    /**
     * 返回普通属性的个数
     */
    public int attrLength() {
        // Assumes every key index is distinct and lies inside fields; only then do key and
        // attribute counts add up to length().
        return length() - keyLength();
    }

    /**
     * 返回某一个关键字
     * 
     * @param index
     *            关键字索引
     */
    public String getKey( int index ) {
        // index counts into the sorted keyIndies, so with keys given as {3, 1}, getKey(0) returns
        // fields[1].
        return fields[keyIndies[index]];
    }

    /**
     * 返回某一个关键字类型
     * 
     * @param index
     *            关键字索引
     */
    public Class getKeyClass( int index ) {
        return types[keyIndies[index]];
    }

    /**
     * 返回某一个普通属性
     * 
     * @param index
     *            普通属性索引
     */
    public String getAttr( int index ) {
        return fields[attrIndexToFieldIndex( index )];
    }

    /**
     * 返回某一个普通属性的类型
     * 
     * @param index
     *            普通属性索引
     */
    public Class getAttrClass( int index ) {
        return types[attrIndexToFieldIndex( index )];
    }

    /**
     * 普通属性索引转域名索引
     * 
     * @param index
     *            普通属性索引
     */
    public int attrIndexToFieldIndex( int index ) {
        // Because keyIndies is sorted, keyIndies[i] - i is the number of non-key columns before
        // key i. Each key whose count is at most index sits before the wanted attribute and shifts
        // it one position right. Example: 5 columns with keys {1, 3} give counts 1 and 2, so
        // attribute 1 maps to 1 + 1 = 2 and attribute 2 maps to 2 + 2 = 4.
        int k = 0;
        if( keyIndies != null ) {
            for( int i = 0; i < keyIndies.length; i++ ) {
                if( keyIndies[i] - i <= index )
                    k++;
            }
        }
        return index + k;
    }

    /**
     * 域指定主键索引
     * 
     * @param keyIndies
     *            要设定的主键索引
     */
    public void setKeyIndies( int[] keyIndies ) {
        // A null argument leaves the current keyIndies unchanged.
        if( keyIndies != null ) {
            Vector v = new Vector();
            for( int i = 0; i < keyIndies.length; i++ ) {
                int j;
                // Insertion sort: it finds the first stored value strictly greater than the new
                // one and inserts before it, so duplicates are kept in input order. Example: {3,
                // 1, 2} becomes 3, then 1 3, then 1 2 3.
                for( j = 0; j < v.size(); j++ ) {
                    Integer num = (Integer) v.elementAt( j );
                    if( keyIndies[i] < num.intValue() )
                        break;
                }
                if( j < v.size() )
                    v.insertElementAt( new Integer( keyIndies[i] ), j );
                else
                    v.addElement( new Integer( keyIndies[i] ) );
            }
            // A new array is always built, so later changes to the caller's array do not affect
            // the stored keys.
            this.keyIndies = new int[keyIndies.length];
            for( int i = 0; i < v.size(); i++ )
                this.keyIndies[i] = ( (Integer) v.elementAt( i ) ).intValue();
        }
    }

    //下面是简单的属性设定，getXxx(),setXxx()
    
    public void setFields( String[] fields ) {
        this.fields = fields;
    }

    public void setPackagePath( String packagePath ) {
        this.packagePath = packagePath;
    }

    public void setTableName( String tableName ) {
        this.tableName = tableName;
    }

    public void setTypes( Class[] types ) {
        this.types = types;
    }

    public void setScales( int[] scales ) {
        this.scales = scales;
    }

    public void setPrecisions( int[] precisions ) {
        this.precisions = precisions;
    }

    public void setNullables( boolean[] nullables ) {
        this.nullables = nullables;
    }

    public String[] getFields() {
        return fields;
    }

    public int[] getKeyIndies() {
        return keyIndies;
    }

    public String getPackagePath() {
        return packagePath;
    }

    public String getTableName() {
        return tableName;
    }

    public Class[] getTypes() {
        return types;
    }

    public int[] getScales() {
        return scales;
    }

    public int[] getPrecisions() {
        return precisions;
    }

    public boolean[] getNullables() {
        return nullables;
    }
}
