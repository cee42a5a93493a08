/*
 * Base for forms that keep named Fields, validate them and switch each EditText's background
 * between a normal and an error drawable. A field is checked on its own when its EditText loses
 * focus, and all fields are checked together by validation. Subclasses hold the field name keys
 * and may override changeStyle to add styling.
 */
package com.ixdetix.validation;

import android.view.View;

import com.kwazir.angel.R;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class Form {

    /**
     * Status wszytkich pol formularza
     */
    protected HashMap<String, Field> field = new HashMap<String, Field>();

    /**
     * Bledy formularza
     */
    protected ArrayList<Integer> errors = new ArrayList<Integer>();

    /**
     * Style resources
     */
    public final static int resourceEditTextStyle = R.drawable.edit_text_login;
    public static final int resourceEditTextStyleError = R.drawable.error_input_form;

    /**
     * Dodaje pola formularza
     *
     * @param field
     */
    public void add(final Field field) {
        // Fields are keyed by name, so adding a second field with the same name replaces the first
        // in the map. The first field's focus listener stays attached.
        this.field.put(field.name, field);
        // This replaces any focus listener already set on the EditText.
        field.getField().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    changeStyle(field, field.validation());
                }
            }
        });

    }

    public void add(ArrayList<Field> fields) {
        for (final Field field : fields) {
            this.field.put(field.name, field);
            field.getField().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        changeStyle(field, field.validation());
                    }
                }
            });

        }
    }

    /**
     * Returns the same shared list each time, cleared and refilled. HashMap order means error ids
     * come in no fixed field order.
     */
    public ArrayList<Integer> validation() {
        this.errors.clear();
        for (Field field : this.field.values()) {
            ArrayList<Integer> error = field.validation();
            errors.addAll(error);
            this.changeStyle(field, error);
        }
        return errors;
    }

    /**
     * An empty error list restores the normal background; any error sets the error background.
     */
    public void changeStyle(Field field, ArrayList<Integer> error) {
        if (error.size() == 0) {
            field.setNormalStyle(resourceEditTextStyle);
        } else {
            field.setErrorStyle(resourceEditTextStyleError);
        }
    }

}
