/*
 * Holds a section and row index pair, and can be rebuilt from a Parcel through CREATOR.
 */
package rocks.wildmud.libs;

import android.os.Parcel;
import android.os.Parcelable;

public class IndexPath {
    public int section;
    public int row;

    public static IndexPath instance(int section, int row){
        return new IndexPath(section, row);
    }

    public IndexPath(int section, int row){
        this.section = section;
        this.row = row;
    }

    /**
     * Reads section first and then row, so whatever wrote the parcel must have written the two
     * ints in that order.
     */
    public IndexPath(Parcel p){
        section = p.readInt();
        row = p.readInt();
    }

    public final static Parcelable.Creator<IndexPath> CREATOR = new Parcelable.Creator<IndexPath>() {
        @Override
        public IndexPath createFromParcel(Parcel source) {
            return new IndexPath(source);
        }

        @Override
        public IndexPath[] newArray(int size) {
            return new IndexPath[size];
        }
    };
}
