/* Stand-in for RongCloud IM lib's MessageContent: the base of message types. */
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {

    public abstract byte[] encode();
}
