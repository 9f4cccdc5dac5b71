package com.dianping.imagemanager.utils.downloadphoto.httpservice;

import java.io.Serializable;

/**
 * A simple class encapsulating an attribute/value pair.
 *
 */
public class BasicNameValuePair implements NameValuePair, Serializable, Cloneable {

    /**
     * Fixed so serialized pairs keep the same class version identifier.
     */
    private static final long serialVersionUID = -6437800749411518984L;
    
    private final String name;
    private final String value;
    
    /** 
     * Default Constructor taking a name and a value. The value may be null.
     * 
     * @param name the name, must not be null
     * @param value the value, may be null
     */
    public BasicNameValuePair(final String name, final String value) {
        super();
        // Name is rejected when null so toString, equals and hashCode can use it without checks;
        // value alone may be null.
        if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
        this.name = name;
        this.value = value;
    }

    /**
     * Returns the name.
     *
     * @return String name The name 
     */
    @Override
    public String getName() {
        return this.name;
    }

    /**
     * Returns the value.
     *
     * @return String value The current value.
     */
    @Override
    public String getValue() {
        return this.value;
    }    

    /**
     * Get a string representation of this pair.
     * 
     * @return A string representation.
     */
    @Override
    public String toString() {
        // A null value prints the bare name, so ("a", null) gives "a" while ("a", "b") gives
        // "a=b".
        if (this.value == null) {
            return this.name;
        } else {
            // Exact capacity of name, '=' and value: "id" and "42" give 2 + 1 + 2 = 5.
            int len = this.name.length() + 1 + this.value.length();
            StringBuilder buffer = new StringBuilder(len);
            buffer.append(this.name);
            buffer.append("=");
            buffer.append(this.value);
            return buffer.toString();
        }
    }

    @Override
    public boolean equals(final Object object) {
        boolean result = true;

        if (this != object) {
            if (object instanceof BasicNameValuePair) {
                BasicNameValuePair that = (BasicNameValuePair) object;
                result = this.name.equals(that.name) && equals(this.value,that.value);
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Two nulls count as equal, so pairs with null values can still match.
     */
    public boolean equals(final Object object1, final Object object2) {
        if (object1 == null) {
            return object2 == null;
        } else {
            return object1.equals(object2);
        }
    }

    /** The default seed for the hashcode. */
    public final static int HASH_SEED = 17;
    /** The default offset for computing the hashcode. */
    public final static int HASH_OFFSET = 37;

    /**
     * Combines a running hash value with another hash code.
     * 
     * @param seed The running hash value.
     * @param hashcode The hash code to add.
     *
     * @return <code>int</code> The hash code value.
     */
    private int hashCode(final int seed, final int hashcode) {
        int result = seed;
        result = HASH_OFFSET * result + hashcode;
        return result;
    }

    /**
     * Combines a running hash value with the hash code of an <code>Object</code>
     * (0 for null).
     * 
     * @param seed The running hash value.
     * @param obj The <code>Object</code> whose hash code is added.
     *
     * @return <code>int</code> The hash code value.
     */
    private int hashCode(final int seed, final Object obj) {
        return hashCode(seed,obj != null ? obj.hashCode() : 0);
    }

    @Override
    public int hashCode() {
        // Gives 37 * (37 * 17 + nameHash) + valueHash, so for a null value it is 37 * (629 +
        // nameHash); int overflow wraps silently.
        int hash = HASH_SEED;
        hash = hashCode(hash, this.name);
        hash = hashCode(hash, this.value);
        return hash;
    }  
    
    @Override
    public Object clone() throws CloneNotSupportedException { // NOPMD
        // Shallow copy; both final String fields are shared by reference.
        return super.clone();
    }
}
