/*
 * A callback with no arguments, which the leave-game dialog runs when its yes button is tapped.
 */
package com.garvovo.kidsmath.commons;

public interface InterfaceDialogClickListener {
	void onClick();
}
