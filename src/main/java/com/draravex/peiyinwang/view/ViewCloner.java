/*
 * Declares a factory contract that builds a new View from a Context.
 */
package com.draravex.peiyinwang.view;

import android.content.Context;
import android.view.View;

public interface ViewCloner
{

	public View clone(Context context);
	

}
