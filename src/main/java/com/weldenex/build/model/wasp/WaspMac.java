/*
 * Mac packaging target settings: an icns icon, screen menu bar and brushed metal switches, and the
 * Dock application name.
 */
package com.weldenex.build.model.wasp;

import com.weldenex.platform.model.primitives.BooleanElement;
import com.weldenex.platform.model.primitives.FileElement;
import com.weldenex.platform.model.primitives.TextElement;

public interface WaspMac extends WaspTarget {
	FileElement getIcnsFile();
	BooleanElement isScreenMenu();
	BooleanElement isBrushedMetal();
	TextElement getApplicationDockName();
}
