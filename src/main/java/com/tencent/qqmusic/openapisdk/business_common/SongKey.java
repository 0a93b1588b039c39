/*
 * Identifies a song by its numeric id together with a type code, and can be passed through Android
 * Parcels and used as a hash key. Two keys are equal only when both fields match.
 */
package com.tencent.qqmusic.openapisdk.business_common;

import android.os.Parcel;
import android.os.Parcelable;

public class SongKey implements Parcelable {

    public long id;
    public int  type;

    public SongKey(long id, int type) {
        this.id = id;
        this.type = type;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, long id then int type.
     * Changing one order without the other corrupts the copy.
     */
    protected SongKey(Parcel in) {
        this.id = in.readLong();
        this.type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SongKey> CREATOR = new Creator<SongKey>() {
        @Override
        public SongKey createFromParcel(Parcel source) {
            return new SongKey(source);
        }

        @Override
        public SongKey[] newArray(int size) {
            return new SongKey[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SongKey)) {
            return false;
        } else {
            SongKey songObj = (SongKey) obj;
            return this.id == songObj.id && this.type == songObj.type;
        }
    }


    @Override
    public int hashCode() {
        // Equal keys give equal hashes. For example, id 5 with type 2 gives 502, but id 1 with
        // type 100 gives 200, the same as id 2 with type 0. The cast keeps only the low 32 bits.
        return (int) (this.id * 100L + this.type);
    }

    @Override
    public String toString() {
        return "SongKey{" +
                "id=" + id +
                ", type=" + type +
                '}';
    }
}
