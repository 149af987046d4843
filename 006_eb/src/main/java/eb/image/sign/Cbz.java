/*
 * Shape whose type code is fixed to Shape.CBZ; encoding, parsing and moving are inherited.
 */
package eb.image.sign;

public class Cbz extends Shape {
    
    public Cbz() {
        super(CBZ);
    }
}
