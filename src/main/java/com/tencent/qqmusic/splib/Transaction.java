/*
 * Holds the ordered edits of one commit and sends them as a typed list of OpUnit, so each edit's
 * fields, including its abandoned flag, travel with it. The constructor keeps the list it is given
 * rather than a copy. OpUnitPool.recycle synchronizes on this same list while it removes edits.
 */
package com.tencent.qqmusic.splib;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/** The edits of one commit or apply, in order. */
public class Transaction implements Parcelable {
    @NonNull
    public final List<OpUnit> opUnits;

    public Transaction(@NonNull List<OpUnit> opUnits) {
        this.opUnits = opUnits;
    }

    protected Transaction(Parcel in) {
        // The read side always builds a fresh ArrayList, so the received list can be changed
        // whatever kind of list the sender held.
        opUnits = new ArrayList<>();
        in.readTypedList(opUnits, OpUnit.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(opUnits);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Transaction> CREATOR = new Creator<Transaction>() {
        @Override
        public Transaction createFromParcel(Parcel in) {
            return new Transaction(in);
        }

        @Override
        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }
    };

    @NonNull
    @Override
    public String toString() {
        return "Transaction" + opUnits;
    }
}
