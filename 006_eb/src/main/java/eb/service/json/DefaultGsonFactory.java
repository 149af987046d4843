/*
 * Supplies the default GsonBuilder. It starts from the shared JsonUtils date format and adds
 * adapters for login users, result sets, row sets, SQL dates and timestamps, boxed and primitive
 * short, int and long, and JsonSerialize types. Callers get the builder rather than a Gson, so
 * they can add settings before create().
 */
package eb.service.json;

import com.google.gson.GsonBuilder;

import eb.dao.BaseRowSet;
import eb.dao.ResultSetData;
import eb.user.LoginUser;

import java.sql.Date;
import java.sql.Timestamp;

public class DefaultGsonFactory implements GsonFactory{

	@Override
	public GsonBuilder factory() {
		// LoginUser and JsonSerialize each get two separate registrations, one serializer and one
		// deserializer. The hierarchy registration makes the JsonSerialize pair apply to every
		// implementing class, not just the interface type itself.
		return JsonUtils.initDateFormat(new GsonBuilder())
				.registerTypeAdapter(LoginUser.class, new LoginUserSerializer())
				.registerTypeAdapter(LoginUser.class, new LoginUserDesializer())
				.registerTypeAdapter(ResultSetData.class,
						new ResultSetDataSerializer())
				.registerTypeAdapter(BaseRowSet.class,
						new BaseRowSetSerializer())
				.registerTypeAdapter(Date.class,
						new DateTypeAdapter())
				.registerTypeAdapter(Short.class,
						new ShortTypeAdapter())
				.registerTypeAdapter(short.class,
						new ShortTypeAdapter())
				.registerTypeAdapter(int.class,
						new IntegerTypeAdapter())
				.registerTypeAdapter(Integer.class,
						new IntegerTypeAdapter())
				.registerTypeAdapter(Long.class,
						new LongTypeAdapter())
				.registerTypeAdapter(long.class,
						new LongTypeAdapter())
				.registerTypeAdapter(Timestamp.class,
						new TimestampTypeAdapter())
				.registerTypeHierarchyAdapter(JsonSerialize.class,
						new JsonSerializer())
				.registerTypeHierarchyAdapter(JsonSerialize.class,
						new JsonDerializer());
	}
	
}
