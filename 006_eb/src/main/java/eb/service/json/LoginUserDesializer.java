/*
 * Rebuilds a LoginUser from the wrapper object written by LoginUserSerializer. "lu" holds the
 * user's own JSON as a string, "uo" holds the userObject's JSON and "uc" holds its class name.
 */
package eb.service.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import eb.user.LoginUser;

import java.lang.reflect.Type;

/**
 * LoginUser的JSON扩展,支持userObject的传输
 * 非扩展模式下,userObject都通过String类型存储,反序列化时userObject还是String类型<br/>
 * 
 */
public class LoginUserDesializer implements JsonDeserializer<LoginUser> {
    public LoginUser deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
    	if(json.isJsonNull())
    		return null;
    	
    	// Uses a separate Gson with the same "yyyy-MM-dd HH:mm:ss" date format that the serializer
    	// writes.
    	Gson gson = JsonUtils.initDateFormat(new GsonBuilder()).create();

        JsonObject jo = json.getAsJsonObject();
        // "lu" must be present as a string primitive, since it is parsed without a check.
        String str = jo.getAsJsonPrimitive("lu").getAsString();
        LoginUser lu = gson.fromJson(str, LoginUser.class);
        
        JsonPrimitive ucPrim = jo.getAsJsonPrimitive("uc");
        // The userObject is restored only when "uc" is present; if that class cannot be loaded,
        // the trace is printed and userObject stays as parsed from "lu".
        if(ucPrim!=null) {
	        JsonPrimitive uoPrim = jo.getAsJsonPrimitive("uo");
	        try {
				lu.setUserObject(gson.fromJson(uoPrim.getAsString(), Class.forName(ucPrim.getAsString())));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
        }

        return lu;
    }
}
