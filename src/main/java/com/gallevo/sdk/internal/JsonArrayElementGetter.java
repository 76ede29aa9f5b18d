/*
 * Kotlin one-argument function that maps an integer index to the element at that index of one
 * fixed JSONArray, used to turn a range of indexes into a lazy sequence of elements.
 */
package com.gallevo.sdk.internal;

import org.json.JSONArray;

final class JsonArrayElementGetter extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    
    final JSONArray array;

    public JsonArrayElementGetter(JSONArray array) {
        super(1);
        this.array = array;
    }

    @Override
    public final Object invoke(Object input) {
        try {
            int index = ((Number)input).intValue();
            return array.get(index);
        } catch (Throwable th) {
            // A JSONException, for example from an out-of-range index, is rethrown as is, without
            // wrapping.
            throw sneakyThrow(th);
        }
    }

    /**
     * The generic cast lets a checked exception leave without being declared; the RuntimeException
     * return type only lets callers write "throw".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T)t;
    }
}
