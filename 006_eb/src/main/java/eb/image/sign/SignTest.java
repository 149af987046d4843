/*
 * Console round-trip check for the signature encoding. It builds a version, three shapes and a
 * shape group, and prints each encoding. Each string is then parsed into a fresh object and
 * re-encoded, so the two printed lines can be compared by eye; nothing is asserted.
 */
package eb.image.sign;

public class SignTest {

    public static void main(String[] args) {
        testSign();
    }

    private static void testSign() {

        ImageSign sign = new ImageSign();
        // testVersion returns the reparsed version, so the signature is built from parsed objects
        // rather than the first ones.
        sign.setVersion(testVersion());
        sign.setShapes(testShapes());

        String s = sign.toSignString();
        System.out.println(s);

        sign = new ImageSign();
        sign.initFromString(s);
        s = sign.toSignString();
        System.out.println(s);
    }

    private static Version testVersion() {
        Version v = new Version();
        v.setSource(2);
        v.setVer(1);

        String s = v.toSignString();
        System.out.println(s);

        v = new Version();
        v.initFromString(s);
        s = v.toSignString();
        System.out.println(s);

        return v;
    }

    private static Shapes testShapes() {
        LineStyle style = new LineStyle();
        // Gives the color "7C7018", the form LineStyle parses back.
        style.setColor(ImageSign.toColor(124, 112, 24));
        style.setWidth(3);

        Gou gou = new Gou();
        gou.setStyle(style);
        gou.setPoint(new Point(10, 20));

        String gs = gou.toSignString();
        System.out.println(gs);

        gou = new Gou();
        gou.initFromString(gs);
        gs = gou.toSignString();
        System.out.println(gs);

        
        Cha cha = new Cha();
        // cha gets no style, so its encoding holds only the type and the point.
        cha.setPoint(new Point(100, 200));

        String cs = cha.toSignString();
        System.out.println(cs);

        cha = new Cha();
        cha.initFromString(cs);
        cs = cha.toSignString();
        System.out.println(cs);


        Cbz cbz = new Cbz();
        cbz.setPoint(new Point(200, 400));
        String bs = cbz.toSignString();
        
        System.out.println(bs);
        
        cbz = new Cbz();
        cbz.initFromString(bs);
        bs = cbz.toSignString();
        System.out.println(bs);


        // The group holds the reparsed gou, cha and cbz.
        Shapes shapes = new Shapes();
        shapes.addShape(gou);
        shapes.addShape(cha);
        shapes.addShape(cbz);

        String ss = shapes.toSignString();
        System.out.println(ss);

        shapes = new Shapes();
        shapes.initFromString(ss);
        ss = shapes.toSignString();
        System.out.println(ss);

        // Returns the group rebuilt from its own string.
        return shapes;
    }
}
