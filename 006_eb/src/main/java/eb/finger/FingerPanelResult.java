/*
 * Value object returned by FingerPanel.getFingerResult, holding up to four FingerResult slots, two
 * for the left hand and two for the right. Each slot starts null and keeps whatever its setter
 * last stored, and nothing ties a slot to the finger code inside its FingerResult.
 */
package eb.finger;

public class FingerPanelResult {
    private FingerResult leftResult1;
    private FingerResult leftResult2;
    private FingerResult rightResult1;
    private FingerResult rightResult2;

    public FingerResult getLeftResult1() {
        return leftResult1;
    }

    public void setLeftResult1(FingerResult leftResult1) {
        this.leftResult1 = leftResult1;
    }

    public FingerResult getLeftResult2() {
        return leftResult2;
    }

    public void setLeftResult2(FingerResult leftResult2) {
        this.leftResult2 = leftResult2;
    }

    public FingerResult getRightResult1() {
        return rightResult1;
    }

    public void setRightResult1(FingerResult rightResult1) {
        this.rightResult1 = rightResult1;
    }

    public FingerResult getRightResult2() {
        return rightResult2;
    }

    public void setRightResult2(FingerResult rightResult2) {
        this.rightResult2 = rightResult2;
    }
}
