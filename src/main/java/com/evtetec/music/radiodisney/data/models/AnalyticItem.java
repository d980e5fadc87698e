/*
 * Holds six string fields that describe one analytics entry and moves them across Android Parcels.
 * The Parcel constructor reads the fields in the same order that writeToParcel writes them.
 * CREATOR gives the framework a way to call that constructor when it rebuilds an instance. Any
 * field may be null: the no-arg constructor leaves them all unset, and writeString and readString
 * carry null through. toString prints all six fields for logging.
 */
package com.evtetec.music.radiodisney.data.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AnalyticItem implements Parcelable {

    private String position;
    private String mosaicPosition;
    private String type;
    private String name;
    private String parent;
    private String details;

    public AnalyticItem() {
    }

    /**
     * Package-private so that only CREATOR and same-package code can rebuild from a Parcel. It
     * reads strings strictly in writeToParcel's order, so a new field must be inserted at the same
     * position in both methods, or every later field shifts by one.
     */
    AnalyticItem(Parcel in) {
        position = in.readString();
        mosaicPosition = in.readString();
        type = in.readString();
        name = in.readString();
        parent = in.readString();
        details = in.readString();
    }

    public String getPosition() {
        return mosaicPosition;
    }

    public void setPosition(String position) {
        this.mosaicPosition = position;
    }

    public String getMosaicPosition() {
        return position;
    }

    public void setMosaicPosition(String mosaicPosition) {
        this.position = mosaicPosition;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    @Override
    public String toString() {
        return "AnalyticItem{" +
                "position='" + position + '\'' +
                ", mosaicPosition='" + mosaicPosition + '\'' +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", parent='" + parent + '\'' +
                ", details='" + details + '\'' +

                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the six fields in declaration order, mirroring the Parcel constructor exactly.
        dest.writeString(position);
        dest.writeString(mosaicPosition);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(parent);
        dest.writeString(details);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds only strings and no file descriptors.
        return 0;
    }

    // Parcelable.Creator
    public static final Parcelable.Creator<AnalyticItem> CREATOR
            = new Parcelable.Creator<AnalyticItem>() {

        // Creates an instance through the constructor that takes a Parcel.
        public AnalyticItem createFromParcel(Parcel in) {
            return new AnalyticItem(in);
        }

        public AnalyticItem[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the framework fills as it
            // unparcels each element.
            return new AnalyticItem[size];
        }
    };
}
