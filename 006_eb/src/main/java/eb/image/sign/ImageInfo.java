/*
 * Keeps a list of rectangles, each stored as four ints (start x, start y, end x, end y), and
 * encodes them as I{(x1,y1,x2,y2),(...)}. initFromString parses that form back, replacing any
 * earlier list. The list is created lazily, so a fresh instance has a null list and encodes as
 * I{}. main is a round-trip demonstration that prints before and after parsing.
 */
package eb.image.sign;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 图像信息 长宽信息
 */
public class ImageInfo implements SignSerialize {

    public static final String TAG = "I{";
    /**
     * Null until the first addImage, so getImage can return null while getImageNum returns 0.
     */
    private List<int[]> vImage;

    public void addImage(int startX, int startY, int endX, int endY) {
        if (vImage == null) {
            vImage = new ArrayList<int[]>();
        }
        vImage.add(new int[]{startX, startY, endX, endY});
    }

    public int getImageNum() {
        return vImage == null ? 0 : vImage.size();
    }

    public List<int[]> getImage() {
        return vImage;
    }

    @Override
    public String toSignString() {
        StringBuilder sb = new StringBuilder(24);

        sb.append(TAG);
        if (vImage != null) {
            Iterator<int[]> iter = vImage.iterator();
            while (iter.hasNext()) {
                int[] i = iter.next();
                sb.append("(").append(i[0]).append(",").append(i[1]).append(",").append(i[2]).append(",").append(i[3]).append(")");

                if (iter.hasNext()) {
                    sb.append(",");
                }
            }
        }
        sb.append("}");

        return sb.toString();
    }

    @Override
    public void initFromString(String str) {
        // The list is reset first, so a string without the I{ prefix leaves the object empty.
        vImage = null;
        if (isImageInfo(str)) {

            // "I{}" has length 3, so an empty encoding returns here with no rectangles.
            if (str.length() < 4) {
                return;
            }

            String str0 = str.substring(2, str.length() - 1);
            // For "I{(300,400,400,500),(1,2,3,4)}" the inner text splits on ")," into
            // "(300,400,400,500" and "(1,2,3,4)". Only the last piece keeps its ")", which is
            // trimmed below.
            String[] ss = str0.split("[)][,]");

            if (ss != null && ss.length > 0) {
                for (String s : ss) {
                    String[] sss = s.split(",");                    
                    // substring(1) drops the leading "(" from the first number.
                    int startX = Integer.parseInt(sss[0].substring(1));  
                    int startY = Integer.parseInt(sss[1]);
                    int endX = Integer.parseInt(sss[2]);

                    int len = sss[3].length();
                    if (s.endsWith(")")) {
                        len--;
                    }
                    int endY = Integer.parseInt(sss[3].substring(0, len));

                    addImage(startX, startY, endX, endY);
                }
            }

        }
    }

    public static boolean isImageInfo(String str) {
        return str != null && str.startsWith(TAG);
    }

    public static void main(String[] args) {
        ImageInfo info = new ImageInfo();

        String str = info.toSignString();
        System.out.println(str);
        info.initFromString(str);
        System.out.println(info.toSignString());

        info.addImage(300, 400, 400, 500);
        info.addImage(1, 2, 3, 4);


        str = info.toSignString();
        System.out.println(str);
        info.initFromString(str);
        System.out.println(info.toSignString());
    }
}
