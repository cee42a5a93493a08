/*
 * Login form that, after the base style change, adds left padding to fields with errors. A field
 * that turns valid gets the normal background but keeps that padding.
 */
package com.ixdetix.validation;

import com.kwazir.angel.R;

import java.util.ArrayList;

public class LoginForm extends Form{

    public final static String NAME = "name";

    @Override
    public void changeStyle(Field field, ArrayList<Integer> error){
        super.changeStyle(field, error);

        if(error.size() > 0){
            // setBackgroundResource can replace the view's padding with the drawable's, so the
            // padding is set again after it.
            int padding = field.getField().getResources().getDimensionPixelOffset(R.dimen.edit_text_left_padding_login);
            //set left padding
            field.getField().setPadding(padding, 0, 0, 0);
        }

    }

}
