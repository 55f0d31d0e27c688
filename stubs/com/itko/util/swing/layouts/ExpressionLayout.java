/* Stand-in for the LISA host (see README): only what this plug-in calls, written from its callers. */
package com.itko.util.swing.layouts;

import java.awt.FlowLayout;

/** A LayoutManager; the host's expressions for placing components are not here. */
public class ExpressionLayout extends FlowLayout {
}
