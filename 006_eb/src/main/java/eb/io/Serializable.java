package eb.io;

/**
 * 序列化标志
 *
 */
public interface Serializable extends java.io.Serializable {
	
}
