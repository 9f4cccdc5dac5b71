package com.dianping.base.basic;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ClassLoader的SavedState
 */

public abstract class ClassLoaderSavedState implements Parcelable {
    /**
     * Constructor called by derived classes when creating their ClassLoaderSavedState objects
     *
     * @param state The state of the superclass of this view
     */
    protected ClassLoaderSavedState(Parcelable state, ClassLoader classLoader) {
        this.classLoader = classLoader;

        // Null is rejected so that "no superclass state" is always passed as EMPTY_STATE.
        if (state == null) {
            throw new IllegalArgumentException("superState must not be null");
        }
        // EMPTY_STATE is stored as null, so the parcel gets a null entry for it.
        superState = state != EMPTY_STATE ? state : null;
    }

    /**
     * Constructor used when reading from a parcel. Reads the state of the superclass.
     */
    protected ClassLoaderSavedState(Parcel source) {
        this.classLoader = getClass().getClassLoader();
        Parcelable superState = source.readParcelable(classLoader);
        // A null entry read back becomes EMPTY_STATE again, so getSuperState never returns null
        // after unparceling.
        this.superState = superState != null ? superState : EMPTY_STATE;
    }

    /**
     * Used by onSaveInstanceState implementations to store the ClassLoaderSavedState of the superclass.
     *
     * @return The superclass's ClassLoaderSavedState
     */
    public final Parcelable getSuperState() {
        return superState;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes the state of the superclass to out.
     *
     * @param out   The Parcel in which the state should be written
     * @param flags Additionnal flags about how the object should be written.
     *              May be 0 or {@link android.os.Parcelable#PARCELABLE_WRITE_RETURN_VALUE}.
     */
    public void writeToParcel(Parcel out, int flags) {
        // For EMPTY_STATE itself superState is null, which is exactly what CREATOR checks for when
        // reading.
        out.writeParcelable(superState, flags);
    }

    /**
     * A ClassLoaderSavedState implementation that does not save any state, used
     * internally by ClassLoaderSavedState.
     */
    public static final ClassLoaderSavedState EMPTY_STATE = new ClassLoaderSavedState() {
    };

    @SuppressWarnings({"UnusedDeclaration"})
    public static final Creator<ClassLoaderSavedState> CREATOR = new Creator<ClassLoaderSavedState>() {
        // Only ever rebuilds the EMPTY_STATE singleton; subclasses need their own CREATOR.
        public ClassLoaderSavedState createFromParcel(Parcel in) {
            Parcelable superState = in.readParcelable(null);
            if (superState != null) {
                throw new IllegalStateException("superState must be null");
            }
            return EMPTY_STATE;
        }

        public ClassLoaderSavedState[] newArray(int size) {
            return new ClassLoaderSavedState[size];
        }
    };

    /**
     * ClassLoaderSavedState的父对象
     */
    private Parcelable superState = EMPTY_STATE;
    /**
     * ClassLoader
     */
    private ClassLoader classLoader = null;

    /**
     * Constructor used to make the EMPTY_STATE singleton
     */
    private ClassLoaderSavedState() {
        // Overrides the field default, so the singleton never refers to itself as its super state.
        superState = null;
        classLoader = null;
    }
}
