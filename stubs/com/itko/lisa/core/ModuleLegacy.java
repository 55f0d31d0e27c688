/* Stand-in for the LISA host (see README): only what this plug-in calls, written from its callers. */
package com.itko.lisa.core;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ModuleLegacy {
	public static final ModuleLegacy resources = new ModuleLegacy();

	/** A blank placeholder: the host's icons are not here. */
	public Icon getIcon(String key, Object... args) {
		return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
	}
}
