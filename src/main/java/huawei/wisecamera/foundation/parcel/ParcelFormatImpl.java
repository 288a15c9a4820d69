/*
 * Implements the serialization interface with one Gson instance: objects become JSON strings or
 * generic maps, and JSON text is read back into typed objects or lists. Errors are swallowed, and
 * the methods return an empty map, an empty string, null or an empty list instead of throwing. opt
 * and opts do no parsing; they only filter objects that already exist by their exact runtime
 * class.
 */
package huawei.wisecamera.foundation.parcel;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParcelFormatImpl implements IParcelFormat {

    private Gson mGson = new Gson();

    @Override
    public Map<String, Object> map(@NonNull Object object) {
        Map<String, Object> map;
        try {
            String json = mGson.toJson(object);
            // This goes through JSON so that fields become map entries, and Gson reads JSON
            // numbers here as Double.
            map = mGson.fromJson(json, new TypeToken<Map<String, Object>>() {
            }.getType());
        } catch (Exception ex) {
            map = new HashMap<>();
        }
        return map;
    }

    @Override
    public String string(@NonNull Object object) {
        String value = "";
        try {
            value = mGson.toJson(object);
        } catch (Exception ignored) {

        }
        return value;
    }

    @Override
    public <T> T object(String content, @NonNull Class<T> clazz) {
        T value = null;
        try {
            value = mGson.fromJson(content, clazz);
        } catch (Exception ignored) {

        }
        return value;
    }

    @Override
    public <T> List<T> objects(String content, @NonNull Class<T> clazz) {
        List<T> value;
        try {
            // getParameterized builds List<clazz> at runtime, so elements come out as clazz and
            // not as generic maps.
            value = mGson.fromJson(content, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (Exception ignored) {
            value = new ArrayList<>();
        }
        return value;
    }

    @Override
    public <T> List<T> opts(Object object, @NonNull Class<T> clazz) {
        List<T> value;
        if (!(object instanceof List<?>))
            value = null;
        else {
            List<Object> list = (List<Object>) object;
            value = new ArrayList<>();
            if (list.size() != 0) {
                for (Object obj : list) {
                    // The match is on the exact class, so instances of subclasses of clazz are
                    // dropped.
                    if (obj.getClass() == clazz)
                        value.add((T) obj);
                }
            }
        }
        return value;
    }

    @Override
    public <T> T opt(Object object, @NonNull Class<T> clazz) {
        if (null == object)
            return null;
        else if (object.getClass() == clazz)
            return (T) object;
        return null;
    }
}
