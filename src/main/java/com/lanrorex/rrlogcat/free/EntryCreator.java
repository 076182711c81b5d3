/*
 * Rebuilds LogcatDisplayEntry objects from a Parcel through the entry's Parcel constructor, and
 * makes typed LogcatDisplayEntry arrays for newArray.
 */
package com.lanrorex.rrlogcat.free;

import android.os.Parcel;
import android.os.Parcelable;

final class EntryCreator implements Parcelable.Creator {
   public Object createFromParcel(Parcel in) {
      return readEntry(in);
   }

   public LogcatDisplayEntry readEntry(Parcel source) {
      return new LogcatDisplayEntry(source);
   }

   public Object[] newArray(int size) {
      return newEntryArray(size);
   }

   public LogcatDisplayEntry[] newEntryArray(int size) {
      return new LogcatDisplayEntry[size];
   }
}
