/*
 * Carries one share-grid entry (label, icon resource and target type as an enum ordinal) and
 * writes to and reads from a Parcel, so lists of items fit into fragment arguments.
 */
package cn.bratetra.pieuilibs.share;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class ShareItem implements Parcelable {


    public String name;
    public int drawableId;
    public int type;

    public ShareItem() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: name, drawableId, type.
     */
    protected ShareItem(Parcel in) {
        name = in.readString();
        drawableId = in.readInt();
        type = in.readInt();
    }

    public static final Creator<ShareItem> CREATOR = new Creator<ShareItem>() {
        @Override
        public ShareItem createFromParcel(Parcel in) {
            return new ShareItem(in);
        }

        @Override
        public ShareItem[] newArray(int size) {
            return new ShareItem[size];
        }
    };

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }

        if (object instanceof ShareItem) {
            ShareItem item = (ShareItem) object;
            // Items are equal when their names match and are non-null, or when their types match;
            // for example, two items with type 0 but different icons are equal.
            return (name != null && name.equals(item.name)) || type == item.type;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, drawableId, type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(drawableId);
        dest.writeInt(type);
    }
}
