/*
 * Lets an arbitrary object ride in an Intent extra within one process. writeToParcel stores the
 * object in a shared static map under a numeric key and writes only that key. The Parcel
 * constructor takes the object back out by that key. Access to the map goes through synchronized
 * static methods.
 */
package com.qs.sdk.gamesdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

// Passes an object through a Parcel by keeping it in a static map and writing only its key.
public final class ParcelableHolder<T> implements Parcelable {

    public static final Creator<ParcelableHolder> CREATOR = new Creator<ParcelableHolder>() {
        @Override
        public ParcelableHolder createFromParcel(Parcel parcel) {
            return new ParcelableHolder(parcel);
        }

        @Override
        public ParcelableHolder[] newArray(int size) {
            return new ParcelableHolder[size];
        }
    };
    private T value;
    private static final Map<Long, Object> objectStore = new HashMap<>(3);

    public ParcelableHolder(T value) {
        this.value = value;
    }

    public ParcelableHolder(Parcel parcel) {
        readValue(parcel);
    }

    /**
     * Removal means each write supports exactly one read; unparcelling the same key again gets
     * null.
     */
    private static synchronized Object takeObject(long key) {
        return objectStore.remove(key);
    }

    private static synchronized void putObject(long key, Object value) {
        objectStore.put(key, value);
    }

    private void readValue(Parcel parcel) {
        this.value = (T)takeObject(parcel.readLong());
    }

    public T getValue() {
        return this.value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The key is uptime in milliseconds plus the hash code, e.g. 5000 + 42 = 5042. A null
        // value is stored under key 0.
        long key = 0;
        if (value != null) {
            key = SystemClock.elapsedRealtime() + value.hashCode();
        }
        parcel.writeLong(key);
        putObject(key, value);
    }
}
