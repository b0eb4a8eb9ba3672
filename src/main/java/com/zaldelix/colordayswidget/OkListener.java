/*
 * Callback with a single no-argument onClick, stored by the dialogs' setListener.
 */
package com.zaldelix.colordayswidget;

public interface OkListener 
{
	public void onClick();
}
