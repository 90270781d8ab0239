package ui;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File operations of the installation.
 */
public class FileUtility {

	/**
	 * Copies the folder srcDir with all it holds into destDir, creating the folders that are
	 * missing and replacing files that are there. A file that can't be copied is reported and
	 * skipped.
	 */
	public static void copyDir(String srcDir, String destDir) {
		File dest = new File(destDir);
		dest.mkdirs();
		File[] files = new File(srcDir).listFiles();
		if (files == null)
			return;
		for (File f : files) {
			File target = new File(dest, f.getName());
			if (f.isDirectory())
				copyDir(f.getPath(), target.getPath());
			else
				try {
					Files.copy(f.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
}
