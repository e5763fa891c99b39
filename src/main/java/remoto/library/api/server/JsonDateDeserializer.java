/*
 * Gson adapter that DemoRemoto registers for Date; it chooses one of two SimpleDateFormat patterns
 * for each value.
 */
package remoto.library.api.server;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Json date deserializer.
 * Parses UTC dates with or without milliseconds; unparsable dates become the current date.
 */
class JsonDateDeserializer implements JsonDeserializer<Date> {

	private final static String PATTERN = "yyyy-MM-dd'T'HH:mm:ss";
	private final static String PATTERN_SSS = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

	@Override
	public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

		String jdate = json.getAsJsonPrimitive().getAsString();

		// A new formatter is made on each call, so no SimpleDateFormat, which is not thread-safe,
		// is shared between calls.
		SimpleDateFormat format;

		// A dot anywhere in the string selects the millisecond pattern, which also expects a
		// numeric zone offset such as +0000 after the milliseconds.
		if (jdate.contains(".")) {
			format = new SimpleDateFormat(PATTERN_SSS, Locale.US);
		} else {
			format = new SimpleDateFormat(PATTERN, Locale.US);
		}
		// UTC applies to text without an offset; an offset parsed by the millisecond pattern takes
		// precedence over it.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));

		try {
			return format.parse(jdate);
		} catch (ParseException e) {
			e.printStackTrace();
			return new Date();
		}
	}
}
