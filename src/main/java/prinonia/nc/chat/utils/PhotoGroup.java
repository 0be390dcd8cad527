/*
 * Holds a folder name with its photo paths and writes both to a Parcel, so a list of groups can
 * pass between Android components; PhotoFile parcels its single path. Each Parcel constructor
 * reads fields in exactly the order writeToParcel writes them, so adding a field means changing
 * both sides together.
 */
package prinonia.nc.chat.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder (bucket) of the device's photos, as PhotoGroupScanner finds them.
 */
public class PhotoGroup implements Parcelable {
    public String name;
    /**
     * The public constructor starts this as an empty ArrayList, and PhotoGroupScanner appends to
     * it.
     */
    public List<PhotoFile> photos;

    public PhotoGroup(String name) {
        this.name = name;
        this.photos = new ArrayList<>();
    }

    /**
     * One photo: its file path.
     */
    public static class PhotoFile implements Parcelable {
        public String path;

        public PhotoFile(String path) {
            this.path = path;
        }

        protected PhotoFile(Parcel in) {
            // Reads back the one string that writeToParcel wrote.
            this.path = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.path);
        }

        /**
         * Parcel looks this field up by the exact name CREATOR, here through createTypedArrayList
         * in PhotoGroup.
         */
        public static final Creator<PhotoFile> CREATOR = new Creator<PhotoFile>() {
            @Override
            public PhotoFile createFromParcel(Parcel source) {
                return new PhotoFile(source);
            }

            @Override
            public PhotoFile[] newArray(int size) {
                return new PhotoFile[size];
            }
        };
    }

    protected PhotoGroup(Parcel in) {
        this.name = in.readString();
        // Rebuilds the list written by writeTypedList, using PhotoFile.CREATOR for each element;
        // it must follow the name read.
        this.photos = in.createTypedArrayList(PhotoFile.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        // writeTypedList writes each PhotoFile through its own writeToParcel.
        dest.writeTypedList(this.photos);
    }

    public static final Creator<PhotoGroup> CREATOR = new Creator<PhotoGroup>() {
        @Override
        public PhotoGroup createFromParcel(Parcel source) {
            return new PhotoGroup(source);
        }

        @Override
        public PhotoGroup[] newArray(int size) {
            return new PhotoGroup[size];
        }
    };
}
