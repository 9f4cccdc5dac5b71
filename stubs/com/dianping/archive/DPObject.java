// Stand-in for the archive SDK (not available). The backend replacement answers MApi requests with
// JSON instead of the binary archive format, so a DPObject here wraps one parsed JSON object and
// answers the getters by member name. Models decode from it through Unarchiver, which offers each
// JSON member under the archive's member key, the 16-bit hash of the member name (hash16); a
// DecodingFactory is asked for its instance with the hash of the model's class name.
package com.dianping.archive;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DPObject implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    /** Class hash that answered each factory class, so the search runs once per factory. */
    private static final Map<Class<?>, Integer> FACTORY_HASHES = new ConcurrentHashMap<>();

    /** Name of the archived class (as given by toDPObject), or null for a parsed response. */
    private final String name;

    private transient JSONObject json;

    public DPObject() {
        this(null, new JSONObject());
    }

    public DPObject(String name) {
        this(name, new JSONObject());
    }

    DPObject(String name, JSONObject json) {
        this.name = name;
        this.json = json != null ? json : new JSONObject();
    }

    /**
     * Parses a response body. The body must be one JSON object (UTF-8).
     */
    public static DPObject fromBytes(byte[] bytes, int offset, int length) throws ArchiveException {
        if (bytes == null) {
            throw new ArchiveException("no content");
        }
        String text = new String(bytes, offset, length, StandardCharsets.UTF_8).trim();
        try {
            return new DPObject(null, new JSONObject(text));
        } catch (JSONException e) {
            throw new ArchiveException("malformed content", e);
        }
    }

    public boolean contains(String key) {
        return json.has(key) || (flipFirst(key) != null && json.has(flipFirst(key)));
    }

    public int getInt(String key) {
        return toInt(opt(key));
    }

    public long getLong(String key) {
        return toLong(opt(key));
    }

    public double getDouble(String key) {
        return toDouble(opt(key));
    }

    public boolean getBoolean(String key) {
        return toBoolean(opt(key));
    }

    /**
     * A member holding a JSON object or array is answered with its JSON text.
     */
    public String getString(String key) {
        return toStr(opt(key));
    }

    public DPObject getObject(String key) {
        JSONObject o = toJsonObject(opt(key));
        return o == null ? null : new DPObject(null, o);
    }

    public DPObject[] getArray(String key) {
        JSONArray array = toJsonArray(opt(key));
        if (array == null) {
            return null;
        }
        DPObject[] result = new DPObject[array.length()];
        for (int i = 0; i < result.length; i++) {
            JSONObject o = toJsonObject(array.opt(i));
            result[i] = o == null ? null : new DPObject(null, o);
        }
        return result;
    }

    public String[] getStringArray(String key) {
        JSONArray array = toJsonArray(opt(key));
        if (array == null) {
            return null;
        }
        String[] result = new String[array.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = toStr(array.opt(i));
        }
        return result;
    }

    public int[] getIntArray(String key) {
        JSONArray array = toJsonArray(opt(key));
        if (array == null) {
            return null;
        }
        int[] result = new int[array.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = toInt(array.opt(i));
        }
        return result;
    }

    /**
     * Builds the model the factory makes and lets it read this object's members.
     */
    public <T> T decodeToObject(DecodingFactory<T> factory) throws ArchiveException {
        return decodeJson(factory, json, name);
    }

    public <T> T decode(DecodingFactory<T> factory) throws ArchiveException {
        return decodeToObject(factory);
    }

    public Editor edit() {
        return new Editor(name, json);
    }

    @Override
    public String toString() {
        return json.toString();
    }

    private Object opt(String key) {
        if (key == null) {
            return null;
        }
        Object value = json.opt(key);
        if (value == null && flipFirst(key) != null) {
            value = json.opt(flipFirst(key));
        }
        return value == JSONObject.NULL ? null : value;
    }

    // ---- archive keys and factories ----

    /**
     * The archive's 16-bit key for a member or class name.
     */
    static int hash16(String s) {
        int h = s.hashCode();
        return (h >>> 16) ^ (h & 0xFFFF);
    }

    /**
     * The same name with its first letter's case flipped, or null when it does not start with a
     * letter. Older models key their members by the capitalised name.
     */
    static String flipFirst(String key) {
        if (key == null || key.isEmpty() || !Character.isLetter(key.charAt(0))) {
            return null;
        }
        char c = key.charAt(0);
        char flipped = Character.isUpperCase(c) ? Character.toLowerCase(c) : Character.toUpperCase(c);
        return flipped == c ? null : flipped + key.substring(1);
    }

    static <T> T decodeJson(DecodingFactory<T> factory, JSONObject source, String className)
            throws ArchiveException {
        T instance = newInstance(factory, className);
        if (instance == null) {
            throw new ArchiveException("no model from " + factory.getClass().getName());
        }
        if (instance instanceof Decodable) {
            ((Decodable) instance).decode(new Unarchiver(source));
        }
        return instance;
    }

    /**
     * Asks the factory with the hash of the archived class name when known, else with the hash of
     * the simple name of the class the factory produces; a factory that answers neither is
     * searched once over all keys.
     */
    static <T> T newInstance(DecodingFactory<T> factory, String className) {
        if (className != null) {
            T instance = factory.createInstance(hash16(className));
            if (instance != null) {
                return instance;
            }
        }
        Class<?> factoryClass = factory.getClass();
        Integer known = FACTORY_HASHES.get(factoryClass);
        if (known != null) {
            return factory.createInstance(known);
        }
        String produced = producedTypeName(factory);
        if (produced != null) {
            int hash = hash16(produced);
            T instance = factory.createInstance(hash);
            if (instance != null) {
                FACTORY_HASHES.put(factoryClass, hash);
                return instance;
            }
        }
        for (int hash = 0; hash <= 0xFFFF; hash++) {
            T instance = factory.createInstance(hash);
            if (instance != null) {
                FACTORY_HASHES.put(factoryClass, hash);
                return instance;
            }
        }
        return null;
    }

    private static String producedTypeName(DecodingFactory<?> factory) {
        for (Type type : factory.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == DecodingFactory.class) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    return ((Class<?>) arg).getSimpleName();
                }
            }
        }
        for (Method method : factory.getClass().getDeclaredMethods()) {
            if ("createInstance".equals(method.getName()) && !method.isBridge()
                    && method.getReturnType() != Object.class) {
                return method.getReturnType().getSimpleName();
            }
        }
        return null;
    }

    // ---- JSON value conversions, shared with Unarchiver ----

    static int toInt(Object v) {
        return (int) toLong(v);
    }

    static long toLong(Object v) {
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 1 : 0;
        }
        if (v instanceof String) {
            String s = ((String) v).trim();
            try {
                return Long.parseLong(s);
            } catch (NumberFormatException e) {
                try {
                    return (long) Double.parseDouble(s);
                } catch (NumberFormatException e2) {
                    return 0;
                }
            }
        }
        return 0;
    }

    static double toDouble(Object v) {
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        if (v instanceof String) {
            try {
                return Double.parseDouble(((String) v).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    static boolean toBoolean(Object v) {
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).doubleValue() != 0;
        }
        if (v instanceof String) {
            String s = ((String) v).trim();
            return "true".equalsIgnoreCase(s) || "1".equals(s);
        }
        return false;
    }

    static String toStr(Object v) {
        if (v == null || v == JSONObject.NULL) {
            return null;
        }
        return v instanceof String ? (String) v : v.toString();
    }

    /**
     * A JSON object, or a string holding one.
     */
    static JSONObject toJsonObject(Object v) {
        if (v instanceof JSONObject) {
            return (JSONObject) v;
        }
        if (v instanceof String && ((String) v).trim().startsWith("{")) {
            try {
                return new JSONObject(((String) v).trim());
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * A JSON array, or a string holding one.
     */
    static JSONArray toJsonArray(Object v) {
        if (v instanceof JSONArray) {
            return (JSONArray) v;
        }
        if (v instanceof String && ((String) v).trim().startsWith("[")) {
            try {
                return new JSONArray(((String) v).trim());
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    // ---- Parcelable and Serializable: the JSON travels as text ----

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(json.toString());
    }

    public static final Creator<DPObject> CREATOR = new Creator<DPObject>() {
        @Override
        public DPObject createFromParcel(Parcel source) {
            String name = source.readString();
            String text = source.readString();
            try {
                return new DPObject(name, new JSONObject(text));
            } catch (JSONException e) {
                return new DPObject(name);
            }
        }

        @Override
        public DPObject[] newArray(int size) {
            return new DPObject[size];
        }
    };

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeUTF(json.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        try {
            json = new JSONObject(in.readUTF());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * Builds a new DPObject from a copy of the members it started with.
     */
    public static class Editor {

        private final String name;
        private final JSONObject values;

        Editor(String name, JSONObject source) {
            this.name = name;
            JSONObject copy;
            try {
                copy = new JSONObject(source.toString());
            } catch (JSONException e) {
                copy = new JSONObject();
            }
            this.values = copy;
        }

        private Editor set(String key, Object value) {
            try {
                values.put(key, value == null ? JSONObject.NULL : value);
            } catch (JSONException e) {
                // Non-finite doubles cannot be written as JSON; the member is left out.
                values.remove(key);
            }
            return this;
        }

        public Editor put(String key, int value) {
            return set(key, value);
        }

        public Editor put(String key, long value) {
            return set(key, value);
        }

        public Editor put(String key, double value) {
            return set(key, value);
        }

        public Editor put(String key, boolean value) {
            return set(key, value);
        }

        public Editor put(String key, String value) {
            return set(key, value);
        }

        public Editor put(String key, DPObject value) {
            return set(key, value == null ? null : value.json);
        }

        public Editor put(String key, DPObject[] value) {
            if (value == null) {
                return set(key, null);
            }
            JSONArray array = new JSONArray();
            for (DPObject o : value) {
                array.put(o == null ? JSONObject.NULL : o.json);
            }
            return set(key, array);
        }

        public Editor put(String key, String[] value) {
            if (value == null) {
                return set(key, null);
            }
            JSONArray array = new JSONArray();
            for (String s : value) {
                array.put(s == null ? JSONObject.NULL : s);
            }
            return set(key, array);
        }

        public Editor put(String key, int[] value) {
            if (value == null) {
                return set(key, null);
            }
            JSONArray array = new JSONArray();
            for (int i : value) {
                array.put(i);
            }
            return set(key, array);
        }

        public Editor putInt(String key, int value) {
            return put(key, value);
        }

        public Editor putLong(String key, long value) {
            return put(key, value);
        }

        public Editor putString(String key, String value) {
            return put(key, value);
        }

        public Editor putArray(String key, DPObject[] value) {
            return put(key, value);
        }

        public Editor putObject(String key, DPObject value) {
            return put(key, value);
        }

        public DPObject generate() {
            return new DPObject(name, values);
        }

        public DPObject build() {
            return generate();
        }
    }
}
