/*
 * Checks text against Android's EMAIL_ADDRESS pattern over the whole string, returning NO_ERROR or
 * the resource id for code 3.
 */
package com.ixdetix.validation;

import android.util.Patterns;

import com.ixdetix.core.DG;

public class EmailValidation implements IValidation {

    public int validation(String data) {
        DG.d(this.getClass().toString(), "O nie - EmailValidation data: "+data);
        if (Patterns.EMAIL_ADDRESS.matcher(data).matches())
        {
            return NO_ERROR;
        } else {
            return ErrorValidation.get(3);
        }
    }
}
