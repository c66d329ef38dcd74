/*
 * Holds one ringtone category (id, name, total count kept as a string, icon URL) so it can be
 * passed between Android components as a Parcelable. The Parcel constructor, reached through
 * CREATOR, reads the four strings back in the same order writeToParcel writes them.
 */
package com.lanmefen.international.ringtonemodel.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RingtoneCatModel implements Parcelable {
    public String iconUrl;
    public String categoryName;

    public String categoryId;

    public String totalCount;

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public RingtoneCatModel() {

    }

    public RingtoneCatModel(Parcel in) {
        categoryId = in.readString();
        categoryName = in.readString();
        totalCount = in.readString();
        iconUrl = in.readString();
    }

    public static final Creator<RingtoneCatModel> CREATOR = new Creator<RingtoneCatModel>() {

        public RingtoneCatModel createFromParcel(Parcel source) {
            return new RingtoneCatModel(source);
        }

        public RingtoneCatModel[] newArray(int size) {
            return new RingtoneCatModel[size];
        }

    };


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order must stay id, name, count, icon to match the Parcel constructor; a parcel
        // carries no field names, so reordering only one side would put values into the wrong
        // fields.
        parcel.writeString(categoryId);
        parcel.writeString(categoryName);
        parcel.writeString(totalCount);
        parcel.writeString(iconUrl);

    }
}
