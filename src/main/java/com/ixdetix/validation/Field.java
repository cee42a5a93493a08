/*
 * Wraps one EditText with a name and an optional list of validators. validation runs each
 * validator on the current text and collects every result other than NO_ERROR. Form uses that list
 * to choose the field's background. A Field built from a list holds only child fields, with no
 * EditText and no validators.
 */
package com.ixdetix.validation;

import android.widget.EditText;

import java.util.ArrayList;

public class Field {

    /**
     * Nazwa pola
     */
    public String name;

    /**
     * Pole textowe formularza
     */
    public EditText field;

    /**
     * Tablica dla fields
     */
    public ArrayList<Field> fields;

    /**
     * Walidacja
     */
    public ArrayList<IValidation> validation;

    /**
     * Konstruktor pola formularza
     * @param name
     * @param field
     */
    public Field(String name, EditText field, ArrayList<IValidation> validation) {
        this.field  = field;
        this.name = name;
        this.validation = validation;
    }

    /**
     * Pole formularza bez walidacji
     * @param name
     * @param field
     */
    public Field(String name, EditText field){
        this.field  = field;
        this.name = name;
    }

    public Field(ArrayList<Field> fields) {
        this.fields = fields;
    }

    /**
     * Returns an empty list when no validators were given. Otherwise each failing validator adds
     * one resource id, so several errors per field are possible.
     */
    public ArrayList<Integer> validation() {
        ArrayList<Integer> errors = new ArrayList<Integer>();
        if(this.validation == null){
            return errors;
        }
        for(IValidation idx : this.validation){
            // The text is read again for every validator, so all validators see the same current
            // value.
            int out = idx.validation(this.field.getText().toString());
            if(out != IValidation.NO_ERROR){
                errors.add(out);
            }
        }
        return errors;
    }

    public EditText getField() {
        return this.field;
    }

    public String getValue(){
        return this.field.getText().toString();
    }

    public void setValue(String value){
        this.field.setText(value);
    }

    public void setErrorStyle(int id){
        this.field.setBackgroundResource(id);
    }

    public void setNormalStyle(int id){
        this.field.setBackgroundResource(id);
    }

    /**
     * split treats the separator as a regular expression, so "." or "|" must be escaped, and
     * trailing empty pieces are dropped.
     */
    public static String[] explodeData(String data, String separator) {
        String[] includeData = data.split(separator);
        return includeData;
    }
}
