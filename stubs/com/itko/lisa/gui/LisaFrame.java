/* Stand-in for the LISA host (see README): only what this plug-in calls, written from its callers. */
package com.itko.lisa.gui;

import java.io.File;

/** Only the current project of the host's main window, whose folder the host sets. */
public class LisaFrame {
	public static class Project {
		private File projectDir;

		public File getProjectDir() {
			return projectDir;
		}

		public void setProjectDir(File projectDir) {
			this.projectDir = projectDir;
		}
	}

	public static class MainPanel {
		private final Project project = new Project();

		public Project getCurrentProject() {
			return project;
		}
	}

	private static final MainPanel mainPanel = new MainPanel();

	public static MainPanel getLisaMainPanel() {
		return mainPanel;
	}
}
