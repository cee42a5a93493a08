/*
 * Another empty marker type; the class alone tells it apart from the others.
 */
package com.ixdetix.events;

public class OnLocationRequestStarted {
}
