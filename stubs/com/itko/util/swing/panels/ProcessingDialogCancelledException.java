/* Stand-in for the LISA host (see README): only what this plug-in calls, written from its callers. */
package com.itko.util.swing.panels;

/** The user cancelled a processing dialog. */
public class ProcessingDialogCancelledException extends Exception {
}
