/*
 * Rejects empty text with code 2's resource id. Whitespace-only text passes, since only length is
 * checked.
 */
package com.ixdetix.validation;

public class NotNullValidation implements IValidation {

    @Override
    public int validation(String data) {
        if(data.length() > 0){
            return NO_ERROR;
        } else {
            return ErrorValidation.get(2);
        }
    }
}
