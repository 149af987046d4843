/*
 * Carries one capture: a precision score plus raw, bitmap and feature byte arrays. The arrays are
 * stored and returned as the same references, not copied, so every holder shares them. The
 * no-argument constructor leaves precision at 0 and all arrays null, and precision has no setter.
 */
package eb.finger;

public class GatherResult {
    private double precision;
    private byte[] rawData;
    private byte[] bmpData;
    private byte[] featureData;

    public GatherResult() {
    }

    public GatherResult(double precision, byte[] rawData,
                        byte[] bmpData, byte[] featureData) {
        this.precision = precision;
        this.featureData = featureData;
        this.rawData = rawData;
        this.bmpData = bmpData;
    }

    public double getPrecision() {
        return precision;
    }

    public byte[] getFeatureData() {
        return featureData;
    }

    public byte[] getBmpData() {
        return bmpData;
    }

    public byte[] getRawData() {
        return rawData;
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }

    public void setBmpData(byte[] bmpData) {
        this.bmpData = bmpData;
    }

    public void setFeatureData(byte[] featureData) {
        this.featureData = featureData;
    }
}
