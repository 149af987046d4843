/*
 * Writes and reads arrays, primitive arrays and timestamps on GWT serialization streams, each
 * value preceded by an integer type tag and, for arrays, a length. serializeObject chooses a tag
 * from the runtime type, and deserializeObject reads that tag to pick the matching typed reads.
 * Object arrays carry a second tag from serializeObjectArray, so deserializeObjectArray can
 * rebuild an array of the same element type. Readers must consume values in exactly the order the
 * writers emitted them. A null array is encoded as length -1, and a null timestamp as time -1.
 */
package eb.gwt;

import com.google.gwt.user.client.rpc.SerializationException;
import com.google.gwt.user.client.rpc.SerializationStreamReader;
import com.google.gwt.user.client.rpc.SerializationStreamWriter;

import java.io.Serializable;

public class SerializeUtils {

	public static void serializeObjectArray(SerializationStreamWriter streamWriter, Object[] value) throws SerializationException{
		// A null array is written as length -1 so the reader can return null; its tag is still
		// written first, and since null fails every instanceof it takes the last branch.
		int len = value == null ? -1 : value.length;
		
		// The specific wrapper checks must come before the Serializable[] test, because String[],
		// Integer[] and the others are also Serializable[] and would otherwise all get the generic
		// tag.
		if(value instanceof String[]){
			streamWriter.writeInt(12);
		}else if(value instanceof Integer[]){
			streamWriter.writeInt(4);
		}else if(value instanceof Short[]){
			streamWriter.writeInt(5);
		}else if(value instanceof Double[]){
			streamWriter.writeInt(8);
		}else if(value instanceof Float[]){
			streamWriter.writeInt(6);
		}else if(value instanceof Long[]){
			streamWriter.writeInt(-5);
		}else if(value instanceof Serializable[]){
			streamWriter.writeInt(2000);
		}else{
			streamWriter.writeInt(1111);
		}
		
		streamWriter.writeInt(len);
		for(int i = 0; i < len; i++){
			streamWriter.writeObject(value[i]);
		}
	}
	
	public static Object[] deserializeObjectArray(SerializationStreamReader streamReader) throws SerializationException {
		int type = streamReader.readInt();
		int len = streamReader.readInt();
		
		// The tag has already been consumed here, so returning null for the -1 length keeps the
		// stream aligned for the next read.
		if(len < 0) return null;
		
		// The tag chooses the component type so the result can be cast back by the caller, e.g.
		// tag 12 rebuilds a String[] rather than an Object[].
		Object[] objs = null;
		if(type == 12){
			objs = new String[len];
		}else if(type == 4){
			objs = new Integer[len];
		}else if(type == 5){
			objs = new Short[len];
		}else if(type == 8){
			objs = new Double[len];
		}else if(type == 6){
			objs = new Float[len];
		}else if(type == -5){
			objs = new Long[len];
		}else if(type == 2000){
			objs = new Serializable[len];
		}else{
			objs = new Object[len];
		}
	
		for(int i = 0; i < len; i++){
			objs[i] = streamReader.readObject();
		}
		return objs;
	}
	
	public static void serializeObject(SerializationStreamWriter streamWriter, Object value) throws SerializationException{
		// Each primitive branch writes its tag, then the length, then every element with the
		// matching typed write; deserializeObject performs the same typed reads in the same order.
		if(value instanceof int[]){
			streamWriter.writeInt(4);
			
			int[] ints = (int[]) value;
			int len = ints == null ? -1 : ints.length;
			streamWriter.writeInt(len);
			for(int i = 0; i < len; i++){
				streamWriter.writeInt(ints[i]);
			}
		}else if(value instanceof short[]){
			streamWriter.writeInt(5);
			
			short[] shorts = (short[]) value;
			int len = shorts == null ? -1 : shorts.length;
			streamWriter.writeInt(len);
			for(int i = 0; i < len; i++){
				streamWriter.writeShort(shorts[i]);
			}
		}else if(value instanceof double[]){
			streamWriter.writeInt(8);
			
			double[] doubles = (double[]) value;
			int len = doubles == null ? -1 : doubles.length;
			streamWriter.writeInt(len);
			for(int i = 0; i < len; i++){
				streamWriter.writeDouble(doubles[i]);
			}
		}else if(value instanceof long[]){
			streamWriter.writeInt(-5);
			
			long[] longs = (long[]) value;
			int len = longs == null ? -1 : longs.length;
			streamWriter.writeInt(len);
			for(int i = 0; i < len; i++){
				streamWriter.writeLong(longs[i]);
			}
		}else if(value instanceof float[]){
			streamWriter.writeInt(6);
			
			float[] floats = (float[]) value;
			int len = floats == null ? -1 : floats.length;
			streamWriter.writeInt(len);
			for(int i = 0; i < len; i++){
				streamWriter.writeFloat(floats[i]);
			}
		}else if(value instanceof Object[]){
			streamWriter.writeInt(2003);
			serializeObjectArray(streamWriter, (Object[])value);
		}else{
			// Any other value, including null, is left to the stream's own object serialization.
			streamWriter.writeInt(1111);
			streamWriter.writeObject(value);
		}
	}
	
	public static Object deserializeObject(SerializationStreamReader streamReader) throws SerializationException{
		int type = streamReader.readInt();
		if(type == 4){
			
			int len = streamReader.readInt();
			
			// The -1 length written for a null array decodes back to a null of the same array
			// type.
			if(len == -1) return (int[]) null;
			
			int[] ints = new int[len];
			for(int i = 0; i < ints.length; i++){
				ints[i] = streamReader.readInt();
			}
			return ints;
		}else if(type == 12){
			
			int len = streamReader.readInt();
			
			if(len == -1) return (String[]) null;
			
			// This branch reads elements with readString, so it matches data written element by
			// element with writeString, not writeObject.
			String[] strings = new String[len];
			for(int i = 0; i < strings.length; i++){
				strings[i] = streamReader.readString();
			}
			return strings;
			
		}else if(type == 5){
			
			int len = streamReader.readInt();
			
			if(len == -1) return (short[]) null;
			
			short[] shorts = new short[len];
			for(int i = 0; i < shorts.length; i++){
				shorts[i] = streamReader.readShort();
			}
			return shorts;
			
		}else if(type == 8){
			
			int len = streamReader.readInt();
			
			if(len == -1) return (double[]) null;
			
			double[] doubles = new double[len];
			for(int i = 0; i < doubles.length; i++){
				doubles[i] = streamReader.readDouble();
			}
			return doubles;
			
		}else if(type == -5){
			
			int len = streamReader.readInt();
			
			if(len == -1) return (long[]) null;
			
			long[] longs = new long[len];
			for(int i = 0; i < longs.length; i++){
				longs[i] = streamReader.readLong();
			}
			return longs;
			
		}else if(type == 6){
			
			int len = streamReader.readInt();
			
			if(len == -1) return (float[]) null;
			
			float[] floats = new float[len];
			for(int i = 0; i < floats.length; i++){
				floats[i] = streamReader.readFloat();
			}
			return floats;
			
		}else if(type == 2003){
			// The inner tag and length are read by deserializeObjectArray.
			return deserializeObjectArray(streamReader);
		}else{
			return streamReader.readObject();
		}
	}
	
	public static java.sql.Timestamp readTimestamp(SerializationStreamReader streamReader) throws SerializationException {
		long t = streamReader.readLong();
		// -1 is the null marker written by writeTimestamp, so a timestamp whose millisecond value
		// is exactly -1 also reads back as null.
		if(t == -1) return null;
		
		return new java.sql.Timestamp(t);
	}
	
	public static void writeTimestamp(SerializationStreamWriter streamWriter, java.sql.Timestamp ts) throws SerializationException {
		if(ts == null){
			streamWriter.writeLong(-1);
		}else{
			streamWriter.writeLong(ts.getTime());
		}
	}
}
