/*
 * Wraps a single value so it can travel in a Parcel: writeToParcel writes it with
 * Parcel.writeValue, and CREATOR reads it back with readValue. The value must be of a type
 * writeValue supports, or writing throws at runtime.
 */
package com.up91.pocket.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class DtoParcel<T> implements Parcelable {
    private T data;

    public DtoParcel() {
    }

    public DtoParcel(T data) {
        this.data = data;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(data);
    }

    public void setValue(T value) {
        this.data = value;
    }

    public T getValue() {
        return data;
    }

    /**
     * readValue uses DtoParcel's class loader, so any Parcelable or Serializable value inside must
     * be loadable from that loader. The generic type is lost on the way back, so the rebuilt
     * object is a raw DtoParcel.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static final Parcelable.Creator<DtoParcel> CREATOR = new Creator<DtoParcel>() {
        @Override
        public DtoParcel createFromParcel(Parcel source) {
            // read back the value written by writeToParcel
            return new DtoParcel(source.readValue(DtoParcel.class.getClassLoader()));
        }

        @Override
        public DtoParcel[] newArray(int size) {
            return new DtoParcel[size];
        }
    };
}
