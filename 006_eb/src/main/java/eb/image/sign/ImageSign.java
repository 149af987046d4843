/*
 * Gathers a whole signature: an optional Version, optional ImageInfo rectangles and a Shapes
 * group, joined by ";" into one string. Parsing splits that string on "};" and sends each piece to
 * the class whose prefix it carries. split copies the shapes whose point lies in a vertical band
 * into a new signature, shifted so the top of the band becomes y = 0. toColor builds the
 * six-hex-digit RGB strings used as LineStyle colors.
 */
package eb.image.sign;

import java.util.List;

public class ImageSign implements SignSerialize {

    private Version version;
    private ImageInfo info;
    private Shapes shapes;

    /**
     * Replaces any existing Version object instead of updating it.
     */
    public void setVersion(int source, int ver) {
        version = new Version();
        version.setSource(source);
        version.setVer(ver);
    }

    /**
     * Replaces info with a new ImageInfo that holds exactly this one rectangle.
     */
    public void setInfo(int startX, int startY, int endX, int endY) {
        info = new ImageInfo();
        info.addImage(startX, startY, endX, endY);
    }

    public void setInfo(ImageInfo info) {
        this.info = info;
    }

    public ImageInfo getInfo() {
        return this.info;
    }

    public void addShape(Shape shape) {
        if (shapes == null) {
            shapes = new Shapes();
        }
        shapes.addShape(shape);
    }

    /**
     * @return the version
     */
    public Version getVersion() {
        return version;
    }

    /**
     * @param version the version to set
     */
    public void setVersion(Version version) {
        this.version = version;
    }

    /**
     * @return the shapes
     */
    public Shapes getShapes() {
        return shapes;
    }

    /**
     * @param shapes the shapes to set
     */
    public void setShapes(Shapes shapes) {
        this.shapes = shapes;
    }

    /**
     * 将签名对象转换为 字符串，没有有效图形时返回 null
     */
    @Override
    public String toSignString() {

        // Without at least one shape nothing is encoded, even when version or info is set.
        if (shapes == null || !shapes.isValidate()) {
            return null;
        }

        StringBuilder sb = new StringBuilder();

        boolean has = false;
        if (version != null) {
            has = true;
            sb.append(version.toSignString());
        }

        if (info != null) {
            if (has) {
                sb.append(";");
            }
            sb.append(info.toSignString());
            has = true;
        }
        if (shapes != null) {
            if (has) {
                sb.append(";");
            }
            sb.append(shapes.toSignString());
        }

        return sb.toString();
    }

    @Override
    public void initFromString(String str) {

        // All parts are cleared first, so any part missing from the string ends up null.
        version = null;
        info = null;
        shapes = null;

        if (str == null) {
            return;
        }

        String split = "[}][;]";
        // Splitting on "};" removes the closing brace of every piece except the last, so the brace
        // is put back below before the prefix checks.
        String[] ss = str.split(split);

        for (String s : ss) {
            if (!s.endsWith("}")) {
                s = s + "}";
            }

            if (Version.isVersion(s)) {
                version = new Version();
                version.initFromString(s);
            } else if (ImageInfo.isImageInfo(s)) {
                info = new ImageInfo();
                info.initFromString(s);
            } else if (Shapes.isShapes(s)) {
                shapes = new Shapes();
                shapes.initFromString(s);
            }
        }
    }

    /**
     * 切取签名 startH ~ endH
     */
    public ImageSign split(int startH, int endH) {

        ImageSign sign = new ImageSign();
        // The new signature shares this Version object; info is not carried over.
        sign.setVersion(version);

        if (shapes != null) {
            List<Shape> vShape = shapes.getvShape();
            if (vShape != null && !vShape.isEmpty()) {
                Shapes ss = new Shapes();

                for (Shape s : vShape) {
                    Point p = s.getPoint();
                    // Shapes are chosen by their point's y alone, with both ends of the band
                    // included; a shape with no point is dropped.
                    if (p != null && p.getY() >= startH && p.getY() <= endH) {
                        Shape s2 = (Shape) s.clone();
                        // Each shape is cloned before it is moved, so the source keeps its
                        // coordinates. With startH 100, a point at y 150 becomes y 50. endH is
                        // used only for filtering.
                        s2.split(0, startH);
                        ss.addShape(s2);
                    }
                }

                // If no shape falls in the band, the result has no shapes and its toSignString
                // returns null.
                if (ss.getvShape() != null && !ss.getvShape().isEmpty()) {
                    sign.setShapes(ss);
                }
            }
        }

        return sign;
    }

    /**
     * 将颜色转换为 16 进制字符串  RGB
     */
    public static String toColor(int r, int g, int b) {
        StringBuilder sb = new StringBuilder();
        sb.append(toHexString(r));
        sb.append(toHexString(g));
        sb.append(toHexString(b));

        return sb.toString();
    }

    /**
     * Pads each value to two uppercase hex digits: 10 becomes "0A", so toColor(124, 112, 24) gives
     * "7C7018". Values above 255 give more digits.
     */
    private static String toHexString(int i) {
        String s = Integer.toHexString(i);
        if (s.length() < 2) {
            s = "0" + s;
        }
        return s.toUpperCase();
    }
}
