// Stand-in for the archive SDK (not available): reads one JSON object the way a model's decode
// loop reads an archive. Each member is offered under its archive key (DPObject.hash16 of the
// member name); when the model skips it, it is offered once more under the name with its first
// letter's case flipped, since older models key members by the capitalised name.
package com.dianping.archive;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Unarchiver {

    private final JSONObject source;
    private final List<String> names = new ArrayList<>();
    private int index = -1;
    private Object current;
    private String alternate;
    private boolean skipped;

    Unarchiver(JSONObject source) {
        this.source = source;
        for (Iterator<String> it = source.keys(); it.hasNext(); ) {
            names.add(it.next());
        }
    }

    /**
     * The key of the next member, or 0 once every member has been offered.
     */
    public int readMemberKey() {
        if (skipped && alternate != null && DPObject.hash16(alternate) != 0) {
            String name = alternate;
            alternate = null;
            skipped = false;
            return DPObject.hash16(name);
        }
        skipped = false;
        // A member whose key hashes to 0 cannot be offered (0 ends the loop); it is passed over.
        do {
            index++;
        } while (index < names.size() && DPObject.hash16(names.get(index)) == 0);
        if (index >= names.size()) {
            current = null;
            return 0;
        }
        String name = names.get(index);
        Object value = source.opt(name);
        current = value == JSONObject.NULL ? null : value;
        alternate = DPObject.flipFirst(name);
        return DPObject.hash16(name);
    }

    public int nextMemberHash() {
        return readMemberKey();
    }

    public int readMemberHash() {
        return readMemberKey();
    }

    public void skipAny() {
        skipped = true;
    }

    public int readInt() {
        return DPObject.toInt(take());
    }

    public long readLong() {
        return DPObject.toLong(take());
    }

    public double readDouble() {
        return DPObject.toDouble(take());
    }

    public boolean readBoolean() {
        return DPObject.toBoolean(take());
    }

    public String readString() {
        return DPObject.toStr(take());
    }

    public <T> T readObject(DecodingFactory<T> factory) throws ArchiveException {
        JSONObject o = DPObject.toJsonObject(take());
        return o == null ? null : DPObject.decodeJson(factory, o, null);
    }

    public <T> T[] readArray(DecodingFactory<T> factory) throws ArchiveException {
        JSONArray array = DPObject.toJsonArray(take());
        if (array == null) {
            return null;
        }
        T[] result = factory.createArray(array.length());
        for (int i = 0; i < result.length; i++) {
            JSONObject o = DPObject.toJsonObject(array.opt(i));
            result[i] = o == null ? null : DPObject.decodeJson(factory, o, null);
        }
        return result;
    }

    public String[] readStringArray() {
        JSONArray array = DPObject.toJsonArray(take());
        if (array == null) {
            return null;
        }
        String[] result = new String[array.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = DPObject.toStr(array.opt(i));
        }
        return result;
    }

    public int[] readIntArray() {
        JSONArray array = DPObject.toJsonArray(take());
        if (array == null) {
            return null;
        }
        int[] result = new int[array.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = DPObject.toInt(array.opt(i));
        }
        return result;
    }

    /**
     * The current member's value; reading it means the member is not offered again.
     */
    private Object take() {
        alternate = null;
        skipped = false;
        return current;
    }
}
