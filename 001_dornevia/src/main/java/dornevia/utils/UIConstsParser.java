/*
 * Reads a line-based key=value format into Properties. Lines starting with # and lines with no '='
 * are skipped. Keys are trimmed and lower-cased; values are trimmed and lose one pair of
 * surrounding double quotes. A key ending in " M" starts a value spanning several lines, which
 * runs until a line reading (MULTI-LINE-END) in any case and is joined with the platform line
 * separator. Later duplicates of a key overwrite earlier ones, and save writes text back to a
 * file, UTF-8 by default.
 */
package dornevia.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.util.Properties;


public class UIConstsParser {
	
	public static Properties parse(String fileName) throws IOException {
		return parse(new File(fileName));
	}

	public static Properties parse(File file) throws IOException {
		return parse(file.toURL());
	}

	public static Properties parse(URL url) throws IOException {
		return parse(url,"UTF-8");
	}

	/**
	 * The stream is closed in finally, even when parsing throws.
	 */
	public static Properties parse(URL url,String charset) throws IOException {
		InputStream inputStream = url.openStream();
		try {
			return parse(inputStream,charset);
		}
		finally {
			inputStream.close();
		}
	}

	public static Properties parse(InputStream inputStream) throws IOException {
	  return parse(inputStream, "UTF-8");
	}

	public static Properties parse(InputStream inputStream, String charset) throws IOException {
		try {
			String lineSeparator = System.lineSeparator();

			Properties properties = new Properties();
			InputStreamReader inputStreamReader;
			// A null charset falls back to the platform default encoding.
			if ( charset != null) {
					inputStreamReader = new InputStreamReader(inputStream, charset);
			}
			else {
					inputStreamReader = new InputStreamReader(inputStream);
			}
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			String line = bufferedReader.readLine();
			while(line != null) {
				line = line.trim();
				if ( line.startsWith("#")) {
					line = bufferedReader.readLine();
					continue;
				}

				// The line is split at the first '=', so a value may itself contain '='.
				int pos = line.indexOf("=");
				if (pos == -1) {
					line = bufferedReader.readLine();
					continue;
				}
				// A line such as "help.text M=..." is multi-line: the character before '=' is M or
				// m and the one before that is a space. "M=x" is not, because pos is then 1.
				boolean isSingleRowValue = true;

				//check if the value spans multiple lines (key ends with " M")

				if ( pos >= 2 ) {
						char mLetter = line.charAt(pos - 1 );
						char space = line.charAt(pos - 2);
						if ( (mLetter == 'M' || mLetter == 'm') && space == ' ') {
							isSingleRowValue = false;
						}
				}

				if ( isSingleRowValue ) {
					String key = line.substring(0, pos).trim().toLowerCase();
					String val = line.substring(pos + 1).trim();
					val = checkQuotes(val);
					properties.put(key, val);
					line = bufferedReader.readLine();
				}
				else {
					// Cuts the key before the M, and trim removes the space that preceded it, so
					// "help.text M" becomes "help.text".
					String key = line.substring(0, pos -1).trim().toLowerCase();
					// Text after '=' on the opening line becomes the first line of the value.
					line = line.substring(pos + 1);
					String val = null;
					while ( line != null) {
							line = line.trim();
							// Blank lines inside the block are dropped rather than kept as empty
							// lines.
							if ( line.length() == 0 ) {
							 line = bufferedReader.readLine();
							 continue;
							}
							else if ( line.toUpperCase().equals("(MULTI-LINE-END)") ) {
							  break;
							}
							line = checkQuotes(line);
							if ( val == null)
								val = line;
							else
								val += lineSeparator + line;

							line = bufferedReader.readLine();
					 }
					 // A marker straight after the opening line gives "". If the input ends
					 // without a marker, the text gathered so far is still stored.
					 if ( val == null)
								val = "";
					properties.put(key, val);
					// Steps past the end-marker line so that it is not parsed as a key.
					if ( line != null) {
						line = bufferedReader.readLine();
					}
				}
			}
			bufferedReader.close();
			return properties;
		}
		catch(IOException exp) {
			throw exp;
		}
	}

	/**
	 * Strips quotes only when the value both starts and ends with one. The inner spaces are kept,
	 * so "\" a \"" becomes " a ".
	 */
	private static String checkQuotes(String val) {
		if (val.startsWith("\"") &&
														 val.endsWith("\""))
				val = val.substring(1, val.length() - 1);
			return val;
	}

	public static void save(File file, String text) throws Exception {
		save(file, text,"UTF-8");
	}

	/**
	 * Replaces any existing file content. A null charset uses the platform default encoding.
	 */
	public static void save(File file, String text, String charset) throws Exception {
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			try {
				Writer writer  = null;
				if (charset == null) {
					writer = new OutputStreamWriter(fileOutputStream);
				}
				else {
					writer = new OutputStreamWriter(fileOutputStream, charset);
				}
				writer.write(text);
				writer.flush();
				writer.close();
			}
			finally {
				fileOutputStream.close();
			}
		}
		catch(Exception exp) {
			throw exp;
		}

	}
}
