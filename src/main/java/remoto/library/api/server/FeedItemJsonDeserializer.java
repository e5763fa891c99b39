/*
 * Turns a feed item JSON object into the DeviceFeedItem subclass named by its type field, then
 * lets Gson fill that subclass's fields; DemoRemoto registers it for DeviceFeedItem.
 */
package remoto.library.api.server;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

import remoto.library.api.model.BeginningOfTimeItem;
import remoto.library.api.model.DeviceFeedItem;
import remoto.library.api.model.EventItem;
import remoto.library.api.model.ParkingItem;
import remoto.library.api.model.RouteItem;
import remoto.library.api.model.TowingItem;

public class FeedItemJsonDeserializer implements JsonDeserializer<DeviceFeedItem> {

	private static final String feedItemTypeKey = "type";

	@Override
	public DeviceFeedItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
		throws JsonParseException {

		Class itemType = null;

		// A non-object element throws from getAsJsonObject here, outside the try, so that
		// exception propagates without being wrapped.
		JsonObject jsonObject = json.getAsJsonObject();

		try {

			// A missing type key gives null and a non-primitive value fails the cast; both end in
			// the catch and are rethrown as JsonParseException.
			String type = ((JsonPrimitive) jsonObject.get(feedItemTypeKey)).getAsString();

			// Underscores are removed from this constant only and case is ignored; with the
			// default enum toString, BEGINNING_OF_TIME gives BEGINNINGOFTIME, which matches
			// beginningOfTime.
			if (type.equalsIgnoreCase(DeviceFeedItem.Type.BEGINNING_OF_TIME.toString().replace("_", ""))) {
				itemType = BeginningOfTimeItem.class;
			} else if (type.equalsIgnoreCase(DeviceFeedItem.Type.ROUTE.toString())) {
				itemType = RouteItem.class;
			} else if (type.equalsIgnoreCase(DeviceFeedItem.Type.PARKING.toString())) {
				itemType = ParkingItem.class;
			} else if (type.equalsIgnoreCase(DeviceFeedItem.Type.TOWING.toString())) {
				itemType = TowingItem.class;
			} else if (type.equalsIgnoreCase(DeviceFeedItem.Type.EVENT.toString())) {
				itemType = EventItem.class;
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new JsonParseException(e.getMessage());
		}

		// An unknown type leaves itemType null; such an item yields null instead of a parse failure.
		if (itemType == null) {
			return null;
		}
		// Deserializing against the subclass rather than DeviceFeedItem keeps Gson from calling
		// this adapter again on the same element.
		return context.deserialize(json, itemType);
	}
}
