package eb.image.sign;

/**
 * 形状
 */
public class PointShape {
    
}
