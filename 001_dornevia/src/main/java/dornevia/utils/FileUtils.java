/*
 * Extracts a ZIP stream into a directory, deletes a file or a whole directory tree, and writes a
 * byte array to a file. Extraction walks entries in stream order, creating directories as needed
 * and copying each file entry through a 1 KB buffer.
 */
package dornevia.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

	
	/**
	 * Extracts a ZIP archive into a target directory.
	 * 
	 * @param inputStream
	 *            The archive as a stream.
	 * @param directory
	 *            Target directory. If null, the current working directory is
	 *            used.
	 * @throws IOException
	 */

	public static void extractZipToDirectory(InputStream inputStream,
			File directory) throws IOException {
		extractZipToDirectory(inputStream, directory, false);
	}

	public static void extractZipToDirectory(InputStream inputStream,
			File directory, boolean verbose) throws IOException {

		// A null target falls back to the working directory from user.dir.
		if (directory == null)
			directory = new File(System.getProperty("user.dir", ""));

		directory.mkdirs();

		int BUFFER = 1024;
		SimpleDateFormat sdf = null;
		BufferedOutputStream dest = null;
		ZipInputStream zis = new ZipInputStream(inputStream);
		ZipEntry entry;
		if (verbose) {
			sdf = new SimpleDateFormat("mm:ss");
			System.out.println("Starting Time : "
					+ sdf.format(new java.util.Date()));
		}
		// The trailing separator makes the prefix check reject neighbours: with target /tmp/out,
		// an entry resolving to /tmp/outer/a, or to /tmp/a via "../a", lacks the prefix
		// "/tmp/out/" and is skipped.
		String rootPath = directory.getCanonicalPath() + File.separator;
		while ((entry = zis.getNextEntry()) != null) {
			if (verbose) {
				System.out.println("Extracting: "+ directory +"/"+ entry);
			}
			int count;
			byte data[] = new byte[BUFFER];

			File entryFile = new File(directory, entry.getName());

			// Skip entries that would end up outside the target directory
			if (!entryFile.getCanonicalPath().startsWith(rootPath))
				continue;

			String name = entry.getName().trim();
			// An entry is treated as a directory by its flag, an existing directory at that path,
			// or a name ending in a slash or backslash.
			if (entry.isDirectory() || entryFile.isDirectory()
					|| name.endsWith("/") || name.endsWith("\\")) {
				entryFile.mkdirs();
			} else {
				entryFile.getParentFile().mkdirs();

				FileOutputStream fos = new FileOutputStream(entryFile);
				dest = new BufferedOutputStream(fos, BUFFER);

				try {
					// read returns -1 at the end of the current entry, not of the archive.
					while ((count = zis.read(data, 0, BUFFER)) != -1) {
						dest.write(data, 0, count);
					}
					dest.flush();
				} finally {
					dest.close();
				}
			}
		}
		// Closing the ZipInputStream also closes the caller's inputStream.
		zis.close();

		if (verbose) {
			System.out.println("Ending Time : "
					+ sdf.format(new java.util.Date()));
		}
	}

	
	public static void deleteFile(File file) {
		// Children go first so each directory is empty when its own delete runs; failed deletes
		// are not reported.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
		}
		file.delete();
	}

	public static void writeBytesToFile(byte[] fileBytes, File file) throws IOException {
		FileOutputStream fos = new FileOutputStream(file);
		try {
			fos.write(fileBytes);
			fos.flush();
		} finally {
			fos.close();
		}
	}


}
