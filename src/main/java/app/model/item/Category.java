/*
 * Parcelable holder for a category's title, subtitle, path and thumbnail strings, so an instance
 * can be passed between Android components inside a Bundle or Intent.
 */
package app.model.item;

import android.os.Parcel;
import android.os.Parcelable;

public class Category implements Parcelable {
    public String title;
    public String subtitle;

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getTitle() {
        return this.title;
    }
    public String path;

    public String getPath() {
        return this.path;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: title, subtitle, path,
     * thumbnail. Changing one order without the other puts values into the wrong fields.
     */
    public Category(Parcel parcel) {
        this.title = parcel.readString();
        this.subtitle = parcel.readString();
        this.path = parcel.readString();
        this.thumbnail = parcel.readString();
    }

    public String thumbnail;


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.title);
        parcel.writeString(this.subtitle);
        parcel.writeString(this.path);
        parcel.writeString(this.thumbnail);
    }




    /**
     * Leaves all four fields null until the setters or public fields are used.
     */
    public Category() {
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel and to allocate typed
     * arrays of them.
     */
    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel parcel) {
            return new Category(parcel);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
