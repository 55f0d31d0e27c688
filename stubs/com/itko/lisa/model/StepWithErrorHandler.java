/* Stand-in for the LISA host (see README): only what this plug-in calls, written from its callers. */
package com.itko.lisa.model;

/** Marks a step that goes on at its own error node when it fails. */
public interface StepWithErrorHandler {
}
