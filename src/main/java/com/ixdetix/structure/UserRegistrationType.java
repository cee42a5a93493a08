/*
 * Tells whether a user account is registered or temporary.
 */
package com.ixdetix.structure;

public enum UserRegistrationType {
	Registered,
	Temporary,
}
