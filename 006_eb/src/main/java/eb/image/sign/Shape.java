/*
 * Base for the marks drawn on a signature: a type code, an optional LineStyle and an anchor Point.
 * A shape encodes as t{type},s{...},f{x,y} plus any extra text a subclass returns from
 * specToSignStr. Parsing splits on "}," and dispatches each piece by its prefix, handing unknown
 * pieces to specInitFromString. split and merge move the anchor by an offset, and clone copies the
 * anchor so a moved copy does not share it. A shape with no point counts as invalid and encodes to
 * null.
 */
package eb.image.sign;

public class Shape implements SignSerialize, SignSplit, Cloneable {

    public static final int TUYA = 0;
    public static final int GOU = 1;    //uv钩
    public static final int CHA = 2;    //x叉
    public static final int CBZ = 3;
    public static final int CFX = 4;
    public static final int ZFX = 5;
    public static final int SJX = 6;
    public static final int TX = 7;
    public static final int YX = 8;
    public static final int TYX = 9;
    public static final int WORD = 10;
    /**
     * Type code, one of the constants above; subclasses fix it in their constructor, and parsing
     * can overwrite it.
     */
    private int ty;
    private LineStyle style;
    private Point point;

    /**
     * 判断这个图形是否有效，
     */
    public boolean isValidate() {
        return point != null;
    }

    public Shape(int ty) {
        this.ty = ty;
    }

    /**
     * @return the ty
     */
    public int getTy() {
        return ty;
    }

    /**
     * @param ty the ty to set
     */
    public void setTy(int ty) {
        this.ty = ty;
    }

    /**
     * @return the style
     */
    public LineStyle getStyle() {
        return style;
    }

    /**
     * @param style the style to set
     */
    public void setStyle(LineStyle style) {
        this.style = style;
    }

    /**
     * 源坐标点
     */
    public void setPoint(Point p) {
        this.point = p;
    }

    public void setPoint(int x, int y) {
        setPoint(new Point(x, y));
    }

    public Point getPoint() {
        return this.point;
    }

    @Override
    public String toSignString() {
        if (!isValidate()) {
            return null;
        }

        StringBuilder sb = new StringBuilder(16);

        //类型
        sb.append("t{").append(this.getTy()).append("}");

        //style
        LineStyle style = getStyle();
        if (style != null) {
            sb.append(",").append(style.toSignString());
        }

        if (point != null) {
            sb.append(",").append("f{").append(point.x).append(",").append(point.y).append("}");
        }

        String specStr = specToSignStr();
        if (specStr != null) {
            // Subclass extras go last, after a comma.
            sb.append(",").append(specToSignStr());
        }

        return sb.toString();
    }

    @Override
    public void initFromString(String str) {
        if (str == null) {
            return;
        }

        // For "t{1},s{3,7C7018},f{10,20}" the split gives "t{1", "s{3,7C7018" and "f{10,20}"; the
        // braces lost in splitting are restored below.
        String[] ss = str.split("[}][,]");

        for (String s : ss) {

            if (!s.endsWith("}")) {
                s = s + "}";
            }

            if (isTy(s)) {
                setTy(Integer.parseInt(s.substring(2, s.length() - 1)));
            } else if (isFirstPoint(s)) {

                Point p = new Point();
                // The first comma separates the coordinates, so "f{10,20}" gives x 10 and y 20.
                int idx = s.indexOf(",");
                p.x = Integer.parseInt(s.substring(2, idx));
                p.y = Integer.parseInt(s.substring(idx + 1, s.length() - 1));

                setPoint(p);

            } else if (LineStyle.isLineStyle(s)) {
                LineStyle style = new LineStyle();
                style.initFromString(s);

                setStyle(style);
            } else {
                // Any other prefix goes to the subclass hook, which does nothing in this class.
                specInitFromString(s);
            }
        }
    }

    private static boolean isTy(String str) {
        return str.startsWith("t{");
    }

    private static boolean isFirstPoint(String str) {
        return str.startsWith("f{");
    }

    /**
     * Reads the number between the first "t{" and the next "}", for example 1 from
     * "t{1},f{10,20}". A string with no type piece counts as TUYA.
     */
    public static int getType(String str) {

        int idx1 = str.indexOf("t{");
        if (idx1 >= 0) {
            int idx2 = str.indexOf("}", idx1);
            return Integer.parseInt(str.substring(idx1 + 2, idx2));
        }

        return TUYA;
    }

    public String specToSignStr() {
        return null;
    }

    public void specInitFromString(String str) {
    }

    /**
     * 切割
     */
    public void split(int dx, int dy) {

        // A zero offset changes nothing.
        if (dx == 0 && dy == 0) {
            return;
        }

        if (point != null) {
            // split subtracts the offset, so split(0, 100) moves y 150 to 50; merge adds the same
            // offset back.
            point.x -= dx;
            point.y -= dy;
        }

    }

    /**
     * 合并
     */
    public void merge(int dx, int dy) {

        if (dx == 0 && dy == 0) {
            return;
        }

        if (point != null) {
            point.x += dx;
            point.y += dy;
        }
    }

    @Override
    public Object clone() {
        try {
            Shape copy = (Shape) super.clone();
            // the point is mutable, so the copy gets its own
            if (point != null) {
                copy.point = new Point(point.x, point.y);
            }
            return copy;
        } catch (CloneNotSupportedException ce) {
            // Not reached while Shape implements Cloneable; the fallback returns this same object.
            return this;
        }

    }
}
