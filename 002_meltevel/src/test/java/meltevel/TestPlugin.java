package meltevel;

import meltevel.plugin.Plugin;

/**
 * The plugin that ProgramJobsTest packs into a jar in the program's ext
 * directory.
 */
public class TestPlugin implements Plugin {
	static volatile int inits;
	static volatile boolean ran;

	public void init() {
		inits++;
	}

	public void run() {
		ran = true;
	}

	public void destroy() {
	}
}
