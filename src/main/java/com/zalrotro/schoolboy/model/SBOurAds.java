/*
 * Carries an in-house full-screen ad and its timing settings. It can be read from JSON through
 * Gson and passed between Android components as a Parcelable. The outer object nests AdsFs, with
 * the ad's ids, texts, priority and links, and SBTiming, with three long timing values. Each class
 * writes its fields to a Parcel in a fixed order and rebuilds itself through its CREATOR by
 * reading them back in that order. Any change to a field list must change writeToParcel and the
 * Parcel constructor together.
 */
package com.zalrotro.schoolboy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SBOurAds implements Parcelable {

    /**
     * The JSON key ads-fs contains a hyphen, which no Java field name can, so SerializedName maps
     * it to ads_fs.
     */
    @SerializedName("ads-fs")
    private AdsFs ads_fs;

    /*
    * timing": {
      "first_time": 5,
      "other_time": 0 ,
      "time" :30000
    }
    * */

    private SBTiming timing;

    public AdsFs getAds_fs() {
        return ads_fs;
    }


    public SBTiming getTiming() {
        return timing;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records each nested object's class name before its data. readParcelable
        // uses that name with the given class loader to find the right CREATOR. A null object is
        // written as null and read back as null.
        dest.writeParcelable(this.ads_fs, 0);
        dest.writeParcelable(this.timing, 0);
    }

    public SBOurAds() {
    }

    protected SBOurAds(Parcel in) {
        this.ads_fs = in.readParcelable(AdsFs.class.getClassLoader());
        this.timing = in.readParcelable(SBTiming.class.getClassLoader());
    }

    public static final Parcelable.Creator<SBOurAds> CREATOR = new Parcelable.Creator<SBOurAds>() {
        @Override
        public SBOurAds createFromParcel(Parcel source) {
            return new SBOurAds(source);
        }

        @Override
        public SBOurAds[] newArray(int size) {
            return new SBOurAds[size];
        }
    };

    public static class AdsFs implements Parcelable {
        private String id;
        private String app_id;
        private String title;
        private String description;
        /**
         * priority is kept as text, so comparing two priorities as strings would put 10 before 9.
         */
        private String priority;
        private String app_owner_id;
        private String icon_id;
        private String redirect_link;
        private String icon_link;

        public String getId() {
            return id;
        }

        public String getApp_id() {
            return app_id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getPriority() {
            return priority;
        }

        public String getApp_owner_id() {
            return app_owner_id;
        }

        public String getIcon_id() {
            return icon_id;
        }

        public String getRedirect_link() {
            return redirect_link;
        }

        public String getIcon_link() {
            return icon_link;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Nine strings go out in declaration order, and the constructor below reads the same
            // nine in that order, because a Parcel carries no field names.
            dest.writeString(this.id);
            dest.writeString(this.app_id);
            dest.writeString(this.title);
            dest.writeString(this.description);
            dest.writeString(this.priority);
            dest.writeString(this.app_owner_id);
            dest.writeString(this.icon_id);
            dest.writeString(this.redirect_link);
            dest.writeString(this.icon_link);
        }

        public AdsFs() {
        }

        protected AdsFs(Parcel in) {
            this.id = in.readString();
            this.app_id = in.readString();
            this.title = in.readString();
            this.description = in.readString();
            this.priority = in.readString();
            this.app_owner_id = in.readString();
            this.icon_id = in.readString();
            this.redirect_link = in.readString();
            this.icon_link = in.readString();
        }

        public static final Parcelable.Creator<AdsFs> CREATOR = new Parcelable.Creator<AdsFs>() {
            @Override
            public AdsFs createFromParcel(Parcel source) {
                return new AdsFs(source);
            }

            @Override
            public AdsFs[] newArray(int size) {
                return new AdsFs[size];
            }
        };
    }


    public static class SBTiming implements Parcelable {
        /**
         * Per the sample JSON above, first_time, other_time and time arrive as whole numbers,
         * which are read here as longs.
         */
        private long first_time;
        private long other_time;
        private long time;

        public long getFirst_time() {
            return first_time;
        }

        public long getOther_time() {
            return other_time;
        }

        public long getTime() {
            return time;
        }

        /**
         * Unlike AdsFs, the timing values have setters, so they can be changed in code before the
         * object is parcelled.
         */
        public void setFirst_time(long first_time) {
            this.first_time = first_time;
        }

        public void setOther_time(long other_time) {
            this.other_time = other_time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Three longs go out in a fixed order, and a missing one would shift every later read.
            dest.writeLong(this.first_time);
            dest.writeLong(this.other_time);
            dest.writeLong(this.time);
        }

        public SBTiming() {
        }

        protected SBTiming(Parcel in) {
            this.first_time = in.readLong();
            this.other_time = in.readLong();
            this.time = in.readLong();
        }

        public static final Parcelable.Creator<SBTiming> CREATOR = new Parcelable.Creator<SBTiming>() {
            @Override
            public SBTiming createFromParcel(Parcel source) {
                return new SBTiming(source);
            }

            @Override
            public SBTiming[] newArray(int size) {
                return new SBTiming[size];
            }
        };
    }
}
