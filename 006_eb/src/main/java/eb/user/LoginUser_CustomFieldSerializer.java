/*
 * Custom GWT RPC field serializer for LoginUser. serialize writes fourteen values in a fixed
 * sequence, and deserialize reads them back in the same sequence into an existing instance.
 * Inherited User fields not listed here, such as the password and role ids, keep their defaults on
 * the receiving side.
 */
package eb.user;

import com.google.gwt.user.client.rpc.SerializationException;
import com.google.gwt.user.client.rpc.SerializationStreamReader;
import com.google.gwt.user.client.rpc.SerializationStreamWriter;

import eb.gwt.SerializeUtils;
import eb.user.model.TUserProfile;

import java.util.List;

public class LoginUser_CustomFieldSerializer {

	/**
	 * Each read consumes the next written value, so this order must match serialize exactly. If
	 * two lines are swapped, every later field shifts, for example a string is read where an int
	 * was written.
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	public static void deserialize(SerializationStreamReader streamReader,
			LoginUser instance) throws SerializationException {
		instance.setSid(streamReader.readString());
		instance.setUserid(streamReader.readString());
		instance.setUserName(streamReader.readString());
		instance.setClientIp(streamReader.readString());
		instance.setServerIp(streamReader.readString());
		instance.setServerPort(streamReader.readInt());
		instance.setUty(streamReader.readShort());
		instance.setToken(streamReader.readString());
		instance.setStatus(streamReader.readShort());
		// The timestamp and the user object go through SerializeUtils helpers, so their read and
		// write forms must stay paired.
		instance.setServerTime(SerializeUtils.readTimestamp(streamReader));
		instance.setSysid(streamReader.readString());
		instance.setSessionId(streamReader.readString());
		instance.setUserObject(SerializeUtils.deserializeObject(streamReader));
		// Unchecked cast, so the element type of the list is not verified here.
		instance.setvUserProfile((List<TUserProfile>)streamReader.readObject());
	}

	public static void serialize(SerializationStreamWriter streamWriter,
			LoginUser instance) throws SerializationException {
		streamWriter.writeString(instance.getSid());
		streamWriter.writeString(instance.getUserid());
		streamWriter.writeString(instance.getUserName());
		streamWriter.writeString(instance.getClientIp());
		streamWriter.writeString(instance.getServerIp());
		streamWriter.writeInt(instance.getServerPort());
		streamWriter.writeShort(instance.getUty());
		streamWriter.writeString(instance.getToken());
		streamWriter.writeShort(instance.getStatus());
		SerializeUtils.writeTimestamp(streamWriter,instance.getServerTime());
		streamWriter.writeString(instance.getSysid());
		streamWriter.writeString(instance.getSessionId());
		SerializeUtils.serializeObject(streamWriter,instance.getUserObject());
		streamWriter.writeObject(instance.getvUserProfile());
	}
	
}
