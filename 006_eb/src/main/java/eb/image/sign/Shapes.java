/*
 * Ordered group of shapes, encoded as S{[shape],[shape]} from each member's own encoding. Parsing
 * cuts the bracketed pieces apart and hands each one to factoryShape, which picks a subclass from
 * the type number. The list is created in the constructor and can be replaced through setvShape.
 * isValidate checks that the group holds at least one member. getNum and getShapes filter the
 * members by type code.
 */
package eb.image.sign;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 图形组
 * 由各个图形组成的
 */
public class Shapes implements SignSerialize {
    
    private List<Shape> vShape;
    
    public static final String TAG = "S{";
    
    public Shapes() {
        vShape = new ArrayList<Shape>();
    }

    public void addShape(Shape s) {
        vShape.add(s);
    }
    
    public List<Shape> getvShape() {
        return vShape;
    }
    
    public boolean isValidate() {
        return !vShape.isEmpty();
    }

    /**
     * @param vShape the vShape to set
     */
    public void setvShape(List<Shape> vShape) {
        this.vShape = vShape;
    }
    
    @Override
    public String toSignString() {
        
        StringBuilder sb = new StringBuilder(128);
        
        sb.append("S{");

        Iterator<Shape> iter = vShape.iterator();                
        while (iter.hasNext()) {
            Shape s = iter.next();
            String str = s.toSignString();
            
            // Shapes without a point encode to null and are left out of the group string.
            if (str == null) {
                continue;
            }
            
            sb.append("[").append(str == null ? NULL : str).append("]");
            
            if (iter.hasNext()) {
                sb.append(",");
            }
        }
        sb.append("}");       
        
        return sb.toString();
    }

    @Override
    public void initFromString(String str) {
        // The list is cleared before the prefix check, so input that is not a group leaves the
        // group empty.
        vShape.clear();
        
        if (!isShapes(str)) {
            return;
        }
        
        String str0 = str.substring(2, str.length() - 1);
        if ("".equals(str0)) {
            return;
        }
        // For "S{[t{1},f{10,20}],[t{2},f{100,200}]}" the inner text splits on "]," into
        // "[t{1},f{10,20}" and "[t{2},f{100,200}]". The leading "[" and any trailing "]" are cut
        // below.
        String[] ss = str0.split("[]][,]");

        if (ss.length > 0) {
            for (String s : ss) {

                //删除前后。[]
                if (s.endsWith("]")) {
                    s = s.substring(1, s.length() - 1);
                } else {
                    s = s.substring(1);
                }

                //N
                if (NULL.equals(s)) {
                    // A piece that is only the N marker adds no shape.
                    continue;
                }
                
                Shape shape = factoryShape(s);
                if (shape != null) {
                    addShape(shape);
                }
            }
        }
    }
    
    /**
     * Only the TUYA, GOU, CHA, CBZ and WORD codes build a shape. Any other code returns null, and
     * initFromString then skips that piece.
     */
    public static Shape factoryShape(String str) {
        
        Shape s = null;
        int type = Shape.getType(str);
        
        switch (type) {
            case Shape.TUYA: {
                Tuya tuya = new Tuya();
                tuya.initFromString(str);
                s = tuya;
                break;
            }
            
            case Shape.GOU: {
                Gou gou = new Gou();
                gou.initFromString(str);
                s = gou;
                break;
            }
            
            case Shape.CHA: {
                Cha cha = new Cha();
                cha.initFromString(str);
                s = cha;
                break;
            }
            
            case Shape.CBZ: {
                Cbz cbz = new Cbz();
                cbz.initFromString(str);
                s = cbz;
                break;
            }
            case Shape.WORD: {
                Word word = new Word();
                word.initFromString(str);
                s = word;
                break;
            }
        }
        
        return s;
    }
    
    /**
     * 获取相同形状的数量
     */
    public int getNum(int type) {
        int num = 0;
        
        for (Shape s : vShape) {
            if (s.getTy() == type) {
                num++;
            }
        }
        
        return num;
    }
    
    /**
     * 获取type的图形的数组
     */
    public List<Shape> getShapes(int type) {
        
        // Returns a new list, but the shapes in it are the same objects held by this group.
        List<Shape> v = new ArrayList<Shape>();
        
        for (Shape s : vShape) {
            if (s.getTy() == type) {
                v.add(s);
            }
        }
        
        return v;
    }
    
    public static boolean isShapes(String str) {
        return str != null && str.startsWith(TAG);
    }
}
