/*
 * Password recovery form; it only adds the key for its email field.
 */
package com.ixdetix.validation;

public class RecoveryPasswordForm extends Form{

    public final static String EMAIL = "email";

}
