/*
 * Maps numeric error codes to string resource ids, which validators return as their failure value.
 */
package com.ixdetix.validation;

import com.kwazir.angel.R;

import java.util.HashMap;

public class ErrorValidation {

    public static HashMap<Integer, Integer> error = new HashMap<Integer, Integer>();

    static {
        error.put(2, R.string.field_is_empty);
        error.put(3, R.string.email_is_invalid);
        error.put(4, R.string.password_is_not_the_same);
    }

    public static int get(int index) {
        // Unboxes the lookup, so any index other than 2, 3 or 4 throws a NullPointerException.
        return error.get(index);
    }
}
