/*
 * Writes a LoginUser as a wrapper object so that a userObject of any type can be sent and restored
 * with its runtime class. The user's own JSON, with userObject left out, goes into "lu" as a
 * string. When userObject is set, its JSON goes into "uo" and its class name into "uc".
 */
package eb.service.json;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.stream.JsonWriter;

import eb.entity.ConstantEntity;
import eb.user.LoginUser;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Type;

/**
 * LoginUser的JSON扩展,支持userObject的传输
 * 非扩展模式下,userObject都通过String类型存储,反序列化时userObject还是String类型<br/>
 * 
 */
public class LoginUserSerializer implements com.google.gson.JsonSerializer<LoginUser> {

	public JsonElement serialize(LoginUser t, Type type, JsonSerializationContext jsc) {
		// The exclusion skips every field named "userObject" in any class this Gson writes, so
		// "lu" never carries it.
		Gson gson = JsonUtils.initDateFormat(new GsonBuilder()).addSerializationExclusionStrategy(new ExclusionStrategy() {

			@Override
			public boolean shouldSkipField(FieldAttributes f) {
				if ("userObject".equals(f.getName()))
					return true;
				return false;
			}

			@Override
			public boolean shouldSkipClass(Class<?> clazz) {
				return false;
			}
		}).create();
		
		StringWriter sw = new StringWriter();
		JsonWriter jw = new JsonWriter(sw);
		try {
			jw.beginObject();
			// The user's JSON is stored as a string value, so "lu" holds escaped text rather than
			// a nested object.
			String str = gson.toJson(t);
			jw.name("lu").value(str);

			if (t.getUserObject() != null) {
				// The userObject is written with its runtime class, and "uc" records that class so
				// the deserializer can load it again.
				jw.name("uo").value(gson.toJson(t.getUserObject(), t.getUserObject().getClass()));
				jw.name("uc").value(t.getUserObject().getClass().getName());
			}
			jw.endObject();
			
			JsonParser jp = new JsonParser();
			// The written text is parsed back into a JsonElement tree, which is what Gson expects
			// from a serializer.
			return jp.parse(sw.toString());

		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Only reached after an IOException from the writer, which has already been printed.
		return null;
	}
	
	public static void main(String[] args) {
		// Round-trips a user with a ConstantEntity userObject through the shared Gson and prints
		// both JSON forms.
		LoginUser lu = new LoginUser();
		lu.setUserid("test");
		lu.setUserObject(new ConstantEntity("s1", "mc"));
		String str = JsonUtils.toJson(lu);
		System.out.println(str);
		lu = JsonUtils.fromJson(str, LoginUser.class);
		str = JsonUtils.toJson(lu);
		System.out.println(str);
		
	}
}
