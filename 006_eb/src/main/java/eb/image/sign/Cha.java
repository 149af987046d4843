/*
 * Shape whose type code is fixed to Shape.CHA; encoding, parsing and moving are inherited.
 */
package eb.image.sign;

public class Cha extends Shape {

    public Cha() {
        super(CHA);
    }    
}
