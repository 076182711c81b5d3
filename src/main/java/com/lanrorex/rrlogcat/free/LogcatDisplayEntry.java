/*
 * Holds one log row and carries it through a Parcel. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, and CREATOR is the static field Android looks up to
 * rebuild entries. Any field added to one side must be added to the other at the same position.
 */
package com.lanrorex.rrlogcat.free;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One parsed log line as shown in a LogcatFragment, with the grouping flags LogReaderTask sets and
 * the row's selection.
 */
public class LogcatDisplayEntry implements Parcelable {

    /**
     * Parcelable requires a public static field with this exact name.
     */
    public static final Parcelable.Creator CREATOR = new EntryCreator();

    String timestamp;
    char level;
    String tag;
    String pid;
    String message;
    boolean processStart;
    boolean processEnd;
    boolean sameTag;
    boolean noIcon;
    boolean selected;
    int groupParity;
    int tagIndent;

    LogcatDisplayEntry() {
    }

    LogcatDisplayEntry(Parcel in) {
        timestamp = in.readString();
        // level goes through the parcel as an int and is cast back to char. Every char value from
        // 0 to 65535 fits.
        level = (char) in.readInt();
        tag = in.readString();
        pid = in.readString();
        message = in.readString();
        // The five flags travel as one boolean array. readBooleanArray needs an array of the
        // written length, 5 here, and the index order must match writeToParcel.
        boolean[] flags = new boolean[5];
        in.readBooleanArray(flags);
        processStart = flags[0];
        processEnd = flags[1];
        sameTag = flags[2];
        noIcon = flags[3];
        selected = flags[4];
        groupParity = in.readInt();
        tagIndent = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(timestamp);
        out.writeInt(level);
        out.writeString(tag);
        out.writeString(pid);
        out.writeString(message);
        out.writeBooleanArray(new boolean[]{processStart, processEnd, sameTag, noIcon, selected});
        out.writeInt(groupParity);
        out.writeInt(tagIndent);
    }
}
