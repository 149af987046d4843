/*
 * GWT RPC custom field serializer for CacheEntry. It writes the key as an object, the value
 * through SerializeUtils, then the default flag.
 */
package eb.cache;

import com.google.gwt.user.client.rpc.SerializationException;
import com.google.gwt.user.client.rpc.SerializationStreamReader;
import com.google.gwt.user.client.rpc.SerializationStreamWriter;

import eb.gwt.SerializeUtils;

public class CacheEntry_CustomFieldSerializer{

        public static void deserialize(SerializationStreamReader streamReader,eb.cache.CacheEntry instance) throws SerializationException {

      
            // Reads must follow exactly the order serialize writes, so the two methods have to
            // change together.
            instance.setKey(streamReader.readObject());
            instance.setValue(SerializeUtils.deserializeObject(streamReader));
            instance.setIsDefault(streamReader.readBoolean());
            
          }

          public static void serialize(SerializationStreamWriter streamWriter,eb.cache.CacheEntry instance) throws SerializationException {

             streamWriter.writeObject(instance.getKey());
             SerializeUtils.serializeObject(streamWriter,instance.getValue());
             streamWriter.writeBoolean(instance.isDefault());
             
          }

        

}
