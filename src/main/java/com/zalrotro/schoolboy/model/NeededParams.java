/*
 * Holds what something costs or requires: amounts of rub and gold, a list of dependency names, a
 * level and an item name. It can also travel between Android components as a Parcelable. Callers
 * fill it through the setters and ask hasRequirements whether any limit is set. CREATOR rebuilds
 * it field by field, in the same order that writeToParcel wrote them.
 */
package com.zalrotro.schoolboy.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class NeededParams implements Parcelable {
    private long rub;
    private long gold;
    private String[] dependencies;
    private int level;
    private String item;

    /**
     * True when rub, gold or level is non-zero, or when dependencies holds at least one entry.
     * item is not checked, so an object with only item set reports no requirements. && binds
     * tighter than ||, so the null check guards the length read.
     */
    public boolean hasRequirements() {
        return rub != 0 || gold != 0 || dependencies != null && dependencies.length != 0 || level != 0;
    }

    public long getRub() {
        return rub;
    }

    public void setRub(long rub) {
        this.rub = rub;
    }

    public long getGold() {
        return gold;
    }

    public void setGold(long gold) {
        this.gold = gold;
    }

    public String[] getDependencies() {
        return dependencies;
    }

    public void setDependencies(String[] dependencies) {
        this.dependencies = dependencies;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public String toString() {
        // A null or empty dependency array prints as an empty string rather than null or [].
        return String.format("rub: %d, gold: %d, dep: %s, lev: %d",
                rub, gold, dependencies != null && dependencies.length != 0 ? Arrays.toString(dependencies) : "", level);
    }

    public NeededParams() {
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, so a new field goes
        // at the same position in both.
        dest.writeLong(this.rub);
        dest.writeLong(this.gold);
        dest.writeStringArray(this.dependencies);
        dest.writeInt(this.level);
        dest.writeString(this.item);
    }

    protected NeededParams(Parcel in) {
        this.rub = in.readLong();
        this.gold = in.readLong();
        // createStringArray gives back null when writeStringArray was given null, so a missing
        // array is still null after the trip.
        this.dependencies = in.createStringArray();
        this.level = in.readInt();
        this.item = in.readString();
    }

    public static final Parcelable.Creator<NeededParams> CREATOR = new Parcelable.Creator<NeededParams>() {
        @Override
        public NeededParams createFromParcel(Parcel source) {
            return new NeededParams(source);
        }

        @Override
        public NeededParams[] newArray(int size) {
            return new NeededParams[size];
        }
    };
}
