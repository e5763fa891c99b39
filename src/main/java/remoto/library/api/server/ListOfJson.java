/*
 * Gives Gson a List type for a class known only at run time: new ListOfJson<>(LatLng.class) stands
 * for List<LatLng>, so array elements become LatLng objects rather than maps; the owner type is
 * null because List is top-level.
 */
package remoto.library.api.server;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * The type List<T> for a given T, which Gson needs to read a JSON array into a list.
 */
class ListOfJson<T> implements ParameterizedType {

    private final Class<T> type;

    ListOfJson(Class<T> type) {
        this.type = type;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return new Type[] {type};
    }

    @Override
    public Type getRawType() {
        return List.class;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }
}
