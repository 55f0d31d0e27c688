/* Stand-in for the LISA host (see README): only what this plug-in calls, written from its callers. */
package com.itko.lisa.repo;

import java.io.File;

public class ProjectManager {
	/** The state property that the host sets to the current project folder. */
	public static final String PROJECT_DIR = "PROJECT_DIR";

	/** A path under projectDir becomes {{PROJECT_DIR}}/rest, which TestExec.parseInState turns back; others stay. */
	public static String convertPathToPropertyString(String path, String projectDir) {
		String prefix = projectDir + File.separator;
		return path.startsWith(prefix) ? "{{" + PROJECT_DIR + "}}" + File.separator + path.substring(prefix.length()) : path;
	}
}
