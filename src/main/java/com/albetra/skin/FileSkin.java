/*
 * Skin constructed with a path; its applyTheme sets only the primary colour.
 */
package com.albetra.skin;

import java.io.File;

public class FileSkin extends SkinConfig {

	FileSkin(String path) {
		super(path);
	}

	@Override
	public void applyTheme(String path) {
		primaryColor = "#33bdf5";
		File file = new File(path);
	}

}
