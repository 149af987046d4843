/*
 * Pairs a finger code with the GatherResult captured for it. Codes 0 to 4 name left-hand fingers
 * and 5 to 9 right-hand fingers, but setFinger accepts any short. A new instance has finger 0
 * (FINGER_LEFT_1) and a null result.
 */
package eb.finger;

public class FingerResult {
    public static final short FINGER_LEFT_1 = 0;
    public static final short FINGER_LEFT_2 = 1;
    public static final short FINGER_LEFT_3 = 2;
    public static final short FINGER_LEFT_4 = 3;
    public static final short FINGER_LEFT_5 = 4;
    public static final short FINGER_RIGHT_1 = 5;
    public static final short FINGER_RIGHT_2 = 6;
    public static final short FINGER_RIGHT_3 = 7;
    public static final short FINGER_RIGHT_4 = 8;
    public static final short FINGER_RIGHT_5 = 9;
    private short finger;
    private GatherResult result;

    public short getFinger() {
        return finger;
    }

    public void setFinger(short finger) {
        this.finger = finger;
    }

    public GatherResult getResult() {
        return result;
    }

    public void setResult(GatherResult result) {
        this.result = result;
    }
}
