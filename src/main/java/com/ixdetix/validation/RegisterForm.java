/*
 * Registration form field keys. LOGIN uses the same "name" key as LoginForm.NAME.
 */
package com.ixdetix.validation;

public class RegisterForm extends Form{

    public final static String LOGIN = "name";

    public final static String EMAIL = "email";

    public static final String PASSWORD = "password";


}
