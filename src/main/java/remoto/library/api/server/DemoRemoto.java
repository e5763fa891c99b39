/*
 * Serves demo data by parsing JSON from Android raw resources into model objects wrapped in
 * Observables. The Gson instance is built once in the constructor with the package's deserializers
 * for dates, feed items and time spans. getModel and getList differ only in the target type, and
 * both read the resource again through readRawResource on each subscription.
 */
package remoto.library.api.server;

import android.content.Context;
import android.support.annotation.RawRes;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposables;

import java.io.InputStream;
import java.util.Date;
import java.util.List;

import remoto.library.api.model.DeviceFeedItem;
import remoto.library.api.model.TimeSpan;

@SuppressWarnings({"Convert2Diamond", "ResultOfMethodCallIgnored"})
class DemoRemoto {

	private Gson gson;
	private Context context;

	DemoRemoto(Context context) {
		this.context = context;

		gson = new GsonBuilder()
			.registerTypeAdapter(Date.class, new JsonDateDeserializer())
			.registerTypeAdapter(DeviceFeedItem.class, new FeedItemJsonDeserializer())
			.registerTypeAdapter(TimeSpan.class, new JsonDurationDeserializer())
			.create();
	}

	<T> Observable<T> getModel(final Class<T> type, @RawRes final int raw) {
		// Parsing runs on subscribe, on the subscribing thread, and emits one item.
		return new Observable<T>() {
			@Override
			protected void subscribeActual(Observer<? super T> observer) {
				// An empty Disposable is handed over because all the work finishes inside this
				// call, so a disposal from the subscriber has no effect.
				observer.onSubscribe(Disposables.empty());
				try {
					observer.onNext(gson.fromJson(readRawResource(raw), type));
					observer.onComplete();
				} catch (IllegalStateException | JsonSyntaxException | IncompatibleClassChangeError e) {
					observer.onError(e);
				}
			}
		};
	}

	<T> Observable<List<T>> getList(final Class<T> type, @RawRes final int raw) {
		return new Observable<List<T>>() {
			@Override
			protected void subscribeActual(Observer<? super List<T>> observer) {
				observer.onSubscribe(Disposables.empty());
				try {
					// ListOfJson is passed as the Type argument, which gives Gson the element
					// class behind the erased List.
					observer.onNext(gson.<List<T>>fromJson(readRawResource(raw), new ListOfJson(type)));
					observer.onComplete();
				} catch (IllegalStateException | JsonSyntaxException | IncompatibleClassChangeError e) {
					observer.onError(e);
				}
			}
		};
	}

	private String readRawResource(int rawId)  {
		InputStream is = context.getResources().openRawResource(rawId);
		try {
			// The buffer is sized by available() and filled by a single read call, and the bytes
			// are decoded with the platform default charset.
			byte[] buf = new byte[is.available()];
			is.read(buf);
			return new String(buf);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception while reading is printed, and null is returned in place of the text.
		return null;
	}

}
