/*
 * Lists the stages of pattern setup: None, Enter and Done.
 */
package com.ixdetix.structure;

public enum PatternSetupType {
	None,
	Enter,
	Done
}
