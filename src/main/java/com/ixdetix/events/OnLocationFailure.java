/*
 * An empty marker type with no fields, so only its class carries meaning.
 */
package com.ixdetix.events;

public class OnLocationFailure {
}
