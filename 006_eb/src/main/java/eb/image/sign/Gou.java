/*
 * Shape whose type code is fixed to Shape.GOU; encoding, parsing and moving are inherited.
 */
package eb.image.sign;

public class Gou extends Shape {
    
    public Gou() {
        super(GOU);
    }
}
