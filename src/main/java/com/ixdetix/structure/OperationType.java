/*
 * Tells whether a calendar operation sets a day's type or removes it.
 */
package com.ixdetix.structure;

/**
 * What a calendar operation does to its day: set its type, or remove it.
 */
public enum OperationType {
	ADD,
	REMOVE
}
