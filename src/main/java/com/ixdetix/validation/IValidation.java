/*
 * Validators return NO_ERROR on success, otherwise a string resource id from ErrorValidation.
 */
package com.ixdetix.validation;

public interface IValidation {

    public static int NO_ERROR = 1;
    public static int IS_ERROR = -1;

    public int validation(String data);

}
