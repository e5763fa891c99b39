/*
 * Gson adapter that DemoRemoto registers for TimeSpan; it parses the element's string form with
 * TimeSpan.parse.
 */
package remoto.library.api.server;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import remoto.library.api.model.TimeSpan;

class JsonDurationDeserializer implements JsonDeserializer<TimeSpan> {

	@Override
	public TimeSpan deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		try {
			return TimeSpan.parse(json.getAsString());
		} catch (Exception ex) {
			// Any failure, including an element that has no string form, is rethrown as
			// JsonParseException with the original exception as its cause.
			throw new JsonParseException(ex);
		}
	}

}
