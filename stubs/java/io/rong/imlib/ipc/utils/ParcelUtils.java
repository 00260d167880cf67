/* Stand-in for RongCloud IM lib's ParcelUtils: int values in a Parcel. */
package io.rong.imlib.ipc.utils;

import android.os.Parcel;

public class ParcelUtils {

    public static int readIntFromParcel(Parcel in) {
        return in.readInt();
    }

    public static void writeToParcel(Parcel out, int value) {
        out.writeInt(value);
    }
}
