package com.taobao.aranger.utils;

import android.os.Parcel;

import com.taobao.aranger.core.entity.parser.api.IParameterWrapperParser;
import com.taobao.aranger.core.entity.wrapper.ParameterWrapper;

/**
 * Writes and reads arrays of parameter wrappers (a count, -1 for none, then each wrapper) and
 * single values (anything a Parcel can hold: primitives, strings, Parcelables, Serializables,
 * lists, maps, arrays).
 */
public class SerializeUtils {

    public static ParameterWrapper[] g(IParameterWrapperParser parser, Parcel parcel) {
        int count = parcel.readInt();
        if (count < 0) {
            return null;
        }
        ParameterWrapper[] wrappers = new ParameterWrapper[count];
        for (int i = 0; i < count; i++) {
            wrappers[i] = parser.parserParameterWrapperFromParcel(parcel);
        }
        return wrappers;
    }

    public static void i(IParameterWrapperParser parser, Parcel parcel, ParameterWrapper[] wrappers, int flags) {
        if (wrappers == null) {
            parcel.writeInt(-1);
            return;
        }
        parcel.writeInt(wrappers.length);
        for (ParameterWrapper wrapper : wrappers) {
            parser.writeParameterWrapperIntoParcel(wrapper, parcel, flags);
        }
    }

    /** Reads one value written by j with the same protocol version. */
    public static Object f(Parcel parcel, int protocolVersion) {
        return parcel.readValue(SerializeUtils.class.getClassLoader());
    }

    /** Writes one value; a null is written as a null either way, so the reading side stays in step. */
    public static void j(Parcel parcel, Object value, int protocolVersion, boolean writeNull) {
        parcel.writeValue(value);
    }
}
