/*
 * Callback that a host registers through Panel.setSettingsListener; SelectionActivity responds by
 * showing its settings dialog.
 */
package com.zaldelix.colordayswidget;

public interface SettingsListener {

void onSettings();	
	
}
