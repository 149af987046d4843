/*
 * Writes and reads ClientUser on a GWT RPC stream. The order in deserialize must match serialize
 * exactly: user, menus, roles, profiles, then the free object.
 */
package eb.user.model;

import com.google.gwt.user.client.rpc.SerializationException;
import com.google.gwt.user.client.rpc.SerializationStreamReader;
import com.google.gwt.user.client.rpc.SerializationStreamWriter;

import eb.gwt.SerializeUtils;
import eb.user.User;

import java.util.List;

public class ClientUser_CustomFieldSerializer {

	public static void deserialize(SerializationStreamReader streamReader, ClientUser instance) throws SerializationException {
		instance.setUser((User) streamReader.readObject());
		instance.setvMenu((List<TMenu>) streamReader.readObject());
		instance.setvRole((List<TRole>) streamReader.readObject());
		instance.setvProfile((List<TUserProfile>) streamReader.readObject());
		// The free object goes through SerializeUtils on both sides, so the two helper calls must
		// stay paired.
		instance.setUserObject(SerializeUtils.deserializeObject(streamReader));
	}

	public static void serialize(SerializationStreamWriter streamWriter, ClientUser instance) throws SerializationException {
		streamWriter.writeObject(instance.getUser());
		streamWriter.writeObject(instance.getvMenu());
		streamWriter.writeObject(instance.getvRole());
		streamWriter.writeObject(instance.getvProfile());
		SerializeUtils.serializeObject(streamWriter, instance.getUserObject());
	}

}
