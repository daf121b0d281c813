package valviza.util;

import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.io.Files;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.management.ManagementFactory;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.annotation.Nullable;

import valviza.util.sys.SystemUtils;

/**
 * This class contains various utility methods relating to files.
 * It also manages an application temporary directory.
 * The temporary directory is only available once <code>initAppTempDir()</code> has been called.
 * <code>initAppTempDir()</code> must be called prior to any call to <code>createTempFile()</code> or <code>createTempDir()</code>
 * and should be called as early in the application as possible.
 * Any call to <code>logAppTempDir()</code> also logs the J.V.M. name (for correlation).
 */
public final class FileUtilities {

	/**
	 * The age in milliseconds after which an unused temporary directory is obsolete
	 */
	private static final long OBSOLESCENCE_CUTOFF = 30L * 24L * 60L * 60L * 1000L; // 30 days

	// Static Fields:- The Application Temporary Directory
	private static File s_TempDir      = null; // The file handle for the Temporary Directory (derived from the user defined Temporary Directory or java.io.tmpdir)
	/**
	 * The empty string means no user directory; only setTempDirPath changes this value.
	 */
	private static String m_UserDefinedTempDir = ""; // A user defined value for the root Temporary Directory

	/**
	 * This accepts byte values 32 to 255 except 127, plus newline, carriage return, form feed and
	 * tab. End of stream (-1) is handled by the caller before this is reached.
	 */
	private static boolean isAcceptableAsText(int ch) {
		boolean result = false;
		if (ch >= 32) {
			result = (ch <= 255 && ch != 127) ? true : false;
		} else {
			switch (ch) {
			case '\n':
			case '\r':
			case '\f':
			case '\t' : result = true;
			default   : break;
			}
		}
		return result;
	}

	/**
	 * The destination comes first and the source second. The destination is created or truncated.
	 */
	public static void fileCopy(File out, File in)
			throws IOException {
		FileChannel  chanIn  = null;
		FileChannel  chanOut = null;
		try {
			chanIn  = new FileInputStream(in).getChannel();
			chanOut = new FileOutputStream(out).getChannel();
			long size = chanIn.size();
			long pos = 0;
			while (pos < size) {
				long n = chanIn.transferTo(pos,size - pos,chanOut);
				if (n <= 0) {
					break;
				}
				pos += n;
			}
		} finally {
			close(chanIn,chanOut);
		}
	}

	/**
	 * This method reads the whole contents of the URL passed in as UTF-8 text.
	 * @return The contents of the specified URL.
	 * @param url The identifier of the file to read.
	 */
	public static String readTextFromUrlUsingUtf8(URL url)
			throws IOException {
		return readTextFromUrl(url, Charsets.UTF_8);
	}

	/**
	 * This method reads the whole contents of the URL passed in as text in the platform default character-set.
	 * @return The contents of the specified URL.
	 * @param url The identifier of the file to read.
	 */
	public static String readTextFromUrlUsingDefaultCharset(URL url)
			throws IOException {
		return readTextFromUrl(url, null);
	}

	/**
	 * This method reads the whole contents of the URL passed in as text.
	 * @return The contents of the specified URL, in the specified character-set (or the default character set).
	 * @param url The identifier of the file to read.
	 * @param charset The character-set with which the text is to be rendered,
	 *                or null for the platform default.
	 */
	public static String readTextFromUrl(URL url, @Nullable Charset charset)
			throws IOException {

		Preconditions.checkNotNull(url);

		InputStream input = null;
		BufferedInputStream bIn = null;
		try {
			input  = url.openStream();
	        // available() is only an estimate, so the buffer starts at no less than 2056 bytes and
	        // grows as needed.
	        int initialSize = Math.max(input.available(), 2056);
			ByteArrayOutputStream buffer = new ByteArrayOutputStream(initialSize);
			bIn = new BufferedInputStream(input);
			int ch = bIn.read();
			while (ch != -1) {
				buffer.write(ch);
				ch = bIn.read();
			}
			buffer.flush();
			// A null charset decodes with the platform default.
			return charset == null ? buffer.toString() : buffer.toString(charset.name());
		} finally {
			// bIn is still null if openStream failed, and close skips nulls.
			close(bIn, input);
		}
	}

	/**
	 * This method reads up to 16K characters of the URL passed in.
	 * It returns false if the URL cannot be opened or a character is not acceptable as text.
	 * Otherwise this method returns true.
	 * @return Returns an indication (true/false) whether it is likely that the URL passed in refers to a text document.
	 * @param url The identifier of the uri to be ascertained as text.
	 */
	public static boolean isText(URL url) {
		Preconditions.checkNotNull(url);
		try {
			// The stream is closed by isTextStream in every case.
			InputStream input = new BufferedInputStream(url.openStream());
			return isTextStream(input);
		} catch (IOException ex) {
			return false;
		}
	}

	public static boolean isTextStream(InputStream input) {

		Preconditions.checkNotNull(input);

		int ch = 0;
		int count = 0;
		try {
			// Bytes rather than characters are tested, and at most 16384 of them. An empty stream
			// is accepted as text, and any failure other than EOF rejects it.
			ch = input.read();
			// read & test the first 16KB Characters...
			while (ch != -1 && count++ < 16384) {
				if (!isAcceptableAsText(ch)) {
					input.close();
					return false;
				}
				ch = input.read();
			}
		} catch (EOFException ex) {
			// we consider this to be OK ... might be a zero length file
			return true;
		} catch (Exception ex) {
			return false;
		} finally {
			close(input);
		}
		return true;
	}

	/**
	 * This method reads the URL passed in up to its first '&lt;' character.
	 * It returns false if a problem occurs.
	 * It returns true only if that character starts an XML declaration ("&lt;?xml").
	 * @return Returns an indication (true/false) whether it is likely that the URL passed in refers to an XML Document.
	 * @param url The identifier of the uri to be ascertained as an XML Document.
	 */
	public static boolean isLikelyConformingXML(URL url) {
		try {
			InputStream ist = url.openStream();
			if (ist == null) {
				Debug.log("FileUtilities.isLikelyXML: Could not open url stream",2);
				return false;
			}
			boolean flag = false;
			InputStreamReader isr = new InputStreamReader(ist);
			int ch = -1;
			// Everything before the first '<' is skipped, whitespace or not, and that '<' alone
			// decides the result. Input with no '<' returns false. Reading uses the platform
			// default charset.
			while ((ch = isr.read()) != -1) {
				if (!Character.isWhitespace(ch) && (ch == '<')) {
					char xmlDecl[] = {'<', '?', 'x', 'm', 'l'};
					int i;
					// The loop starts at 1 because '<' is already matched. i reaches 5 only if
					// "?xml" follows exactly, case-sensitively; an early end of input leaves it
					// short.
					for (i = 1; i < xmlDecl.length && ((ch = isr.read()) != -1); ++i) {
						if (ch != xmlDecl[i]) {
							break;
						}
					}
					if (i == xmlDecl.length) {
						flag = true;
					}
					break;
				}
			}
			isr.close();
			return flag;
		} catch (IOException exc) {
			return false;
		}
	}

	public static File writeToTemporaryFile(String text, String prefix, String suffix, PrintWriter ioConsole)
			throws IOException {
		return writeToTemporaryFile(text, prefix, suffix, getTempDir(), ioConsole, Charset.defaultCharset());
	}

	public static File writeToTemporaryUtf8File(String text, String prefix, String suffix)
			throws IOException {
		return writeToTemporaryFile(text, prefix, suffix, getTempDir(), null, Charsets.UTF_8);
	}

	private static File writeToTemporaryFile(String text, String prefix, String suffix, File directory, PrintWriter ioConsole, Charset charset)
			throws IOException {
		File temp = createTempFile(prefix,suffix,directory,ioConsole);
		BufferedWriter output = Files.newWriter(temp, charset);
		output.write(text);
		output.flush();
		output.close();
		return temp;
	}

	/**
	 * Recursively delete the contents and then the directory passed in.
	 * @param ioConsole An optional console for log messages.
	 * @param dir The directory to delete.
	 * @param exists If true, there will be an <code>IOException</code> raised if the specified directory does not exist.
	 *               This is a sensible condition during normal operation.
	 * @throws IOException This may be due to one of the following conditions:-
	 * <ul> <li>The directory does not exist.</li>
	 *      <li>The calling process does not have read-write access to the file.</li>
	 *      <li>The <code>dir</code> is not a directory but a file.</li>
	 * </ul>
	 */
	public static void deleteDirectory(File dir, boolean exists, PrintWriter ioConsole)
			throws IOException {
		String msg = "Could not delete " + dir + ": ";
		// Existence is checked first, so with exists set to false a missing directory is silently
		// a no-op.
		if (!dir.exists()) {
			if (exists) {
				throw new IOException(msg + "it does not exist.");
			}
			return;
		}
		if (!dir.canWrite()) {
			throw new IOException(msg + "it is read-only.");
		}
		if (!dir.isDirectory()) {
			throw new IOException(msg + "it is not a directory.");
		}

		// Recursively delete files and directories.
		File[] files = dir.listFiles();
		if (files == null) {
			throw new IOException(msg + "could not list files - this should never happen!");
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Children are deleted with exists set to true and no console, so only the top
				// directory is reported. Each file goes through deleteFile and its retry delay.
				deleteDirectory(file, true, null);
			} else {
				deleteFile(file);
			}
		}
		// The message below is printed whether the directory was removed now or only scheduled for
		// deletion on exit.
		if (!dir.delete()) {
			// To delay deleting a file by registering it for deletion
			// when the application exits
			dir.deleteOnExit();
		}
		if (ioConsole != null) {
			ioConsole.println("Deleted directory: " + dir);
		}
	}

	/**
	 * Delete the file or empty directory specified by the parameter.
	 * @param f The file or directory to be deleted, must be empty if a directory.
	 * @throws IOException This may be due to one of the following conditions:-
	 * <ul> <li>The directory or file does not exist.</li>
	 *      <li>The calling process does not have read-write access to the file.</li>
	 * </ul>
	 * If the file or directory is not deleted by 5 attempts at one second intervals, it is marked for deletion on exit.
	 */
	public static void deleteFile(File f)
			throws IOException {
		String msg = "Could not delete " + f + ": ";
		if (!f.exists()) {
			throw new IOException(msg + "it does not exist.");
		}
		if (!f.canWrite()) {
			throw new IOException(msg + "it is read-only.");
		}
		if (f.isDirectory()) {
			File[] files = f.listFiles();
			if (files == null) {
				throw new IOException(msg + "could not list files - this should never happen!");
			}
			if (files.length != 0) {
				throw new IOException(msg + "it is a non-empty directory.");
			}
		}
		// Try to delete the file or directory.
		// If the file is still open, delete() may fail.
		// If this is the case, try again after a delay, up to five times.
		int count = 0;
		// The first attempt runs immediately, and each later attempt waits one second. Five
		// attempts means at most four seconds of sleeping per file. A directory full of stuck
		// files therefore adds that delay for each one.
		while (f.exists() && count != 5) {
			if (count++ > 0) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException exc) {
					// Nothing we can do
				}
			}
			f.delete();
		}
		// If we couldn't delete the file or directory,
		// register it for deletion when the application exits.
		if (f.exists()) {
			Debug.warn(msg + count + " attempts failed");
			f.deleteOnExit();
		}
	}

	/**
	 * Recursively fill up the <code>list</code> with all the
	 * files found in the <code>directory</code>
	 *
	 * @param directory The directory to be searched for files
	 * @param list The list that the files will be put in
	 */
	public static void listAllFiles(File directory, List<File> list) {
		// When the argument cannot be listed, for example a plain file, the argument itself is
		// added. Entries that are neither files nor directories are skipped. The list is appended
		// to, never cleared.
		File[] files = directory.listFiles();
		if (files == null) {
			// this cannot be listed as a directory, add itself
			list.add(directory);
		} else {
			for (File file : files) {
				if (file.isFile()) {
					list.add(file);
				} else if (file.isDirectory()) {
					listAllFiles(file, list);
				}
			}
		}
	}

	/**
	 * Determine if the filename matches the extension in a case-insensitive way.
	 * filename Filename of file.
	 * extension The extension that the file should have.
	 * return <code>true</code> if filename ends with the extension otherwise <code>false</code>.
	 */
	public static boolean matchExtension(String filename, String extension) {
		// If the extension is longer than the name, toffset is negative and regionMatches returns
		// false. No dot is required; for example "A.GIF" and "agif" both match ".gif".
		int len = extension.length();
		int toffset = filename.length() - len;
		return filename.regionMatches(true, toffset, extension, 0, len);
	}

	/**
	 * Determine if the file has the extension in a case-insensitive way.
	 * If the file is a directory it is ignored and not matched.
	 * file   , the file.
	 * extension , the extension the file should have.
	 * return <code>true</code> if file is not a directory and its name ends with the extension otherwise <code>false</code>.
	 */
	public static boolean matchExtension(File file, String extension) {
		boolean result = false;
		// Directories never match, so the extension filters never accept a directory.
		if (!file.isDirectory()) {
			String filename = file.getName();
			result = matchExtension(filename, extension);
		}
		return result;
	}

	/**
	 * Get a file filter for the specified extension.
	 * @param extension  the file extension, starting with a '.'.
	 * @return  a file filter for the specified extension.
	 */
	public static FileFilter getFileExtensionFilter(final String extension) {
		return getFileExtensionFilter(new String[] {extension});
	}

	/**
	 * Get a file filter for the specified extensions.
	 * @param extensions  the file extensions, starting with a '.'.
	 * @return  a file filter for the specified extensions.
	 */
	public static FileFilter getFileExtensionFilter(
			final String[] extensions) {
		// These asserts run only when assertions are enabled.
		assert extensions != null;
		for (String ext : extensions) {
			assert ext != null && ext.startsWith(".");
		}

		return new FileFilter() {
			@Override
			public boolean accept(File path) {
				for (String extension : extensions) {
					if (matchExtension(path, extension)) {
						return true;
					}
				}
				return false;
			}
		};
	}

	/**
	 * Get the list of subdirectories of the specified top directory
	 * which contain at least one file with the specified extension.
	 * @param topDir  the top directory
	 * @param extension  the file extension, starting with a '.'
	 * @return  the (never null) list of subdirectory files
	 */
	public static List<File> getAllSubdirectories(File topDir,
			String extension) {
		return getAllSubdirectories(topDir, getFileExtensionFilter(extension));
	}

	/**
	 * Get the list of subdirectories of the specified top directory
	 * which contains at least one file that matches the specified filter.
	 * @param topDir  the top directory
	 * @param filter  the file filter
	 * @return  the (never null) list of subdirectory files
	 */
	public static List<File> getAllSubdirectories(File topDir,
			FileFilter filter) {
		List<File> subdirs = getAllSubdirectories(topDir);
		for (Iterator<File> it = subdirs.iterator(); it.hasNext(); ) {
			File dir = it.next();
			if (!dir.isDirectory()) {
				it.remove();
				continue;
			}
			// Only direct children are tested against the filter. Entries that stopped being
			// directories after listing are dropped.
			File[] files = dir.listFiles(filter);
			if (files == null || files.length <= 0) {
				it.remove();
			}
		}
		return subdirs;
	}

	/**
	 * Get the list of subdirectories of the specified top directory.
	 * This method also includes subdirectories of subdirectories, recursively.
	 * The list only contains descendent subdirectories, not the specified top directory itself.
	 * If the specified directory does not exist, this method returns an empty list.
	 * @param topDir  the top directory
	 * @return  the list of subdirectories (never null)
	 */
	public static List<File> getAllSubdirectories(File topDir) {
		List<File> subdirs = new ArrayList<File>();
		if (topDir != null && topDir.isDirectory()) {
			listAllSubdirectories(topDir, subdirs);
			// Sorting uses File's natural order, which compares whole paths with the platform's
			// case rules.
			Collections.sort(subdirs);
		}
		return subdirs;
	}

	/**
	 * List all the subdirectories of the specified directory.
	 * This method also lists subdirectories of subdirectories, recursively.
	 * @param dir   the parent directory
	 * @param dirs  the list where the results are stored
	 */
	private static void listAllSubdirectories(File dir, List<File> dirs) {
		assert dir != null;
		// The list is built depth-first, each directory before its descendants. Directories that
		// cannot be listed are skipped silently.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					dirs.add(f);
					listAllSubdirectories(f, dirs);
				}
			}
		}
	}

	/**
	 * Determine whether the specified file is a valid ZIP file.
	 * @param f  the file to be checked (may not be a ZIP file)
	 * @return true only if the specified file is a valid ZIP file
	 */
	public static boolean isZipFile(File f) {
		try {
			// ZipException is a subclass of IOException, so it must be caught first. Opening
			// succeeds only if the archive structure can be read.
			new ZipFile(f).close();
			return true;
		} catch (ZipException ex) {
			// Invalid zip format
		} catch (IOException ex) {
			// Invalid input
		}
		return false;
	}

	/**
	 * Create the specified directory and any missing parent directories,
	 * if necessary.
	 * @param dir  the directory; any missing directories in its parentPath will be created.
	 * @param ioConsole An optional console for logging messages.
	 * @throws IOException  if an I/O error occurred or
	 *                      if the directory could not be created.
	 */
	public static void mkdirs(File dir, PrintWriter ioConsole)
			throws IOException {
		// Create the parent directories.
		if (dir == null) {
			return;
		}
		// Parents are created first, without the console, so only the innermost creation is
		// logged. The recursion ends where getParentFile returns null, at the root or at the first
		// segment of a relative path. An existing non-directory at any level raises an IOException
		// naming that level.
		mkdirs(dir.getParentFile());
		// Create the specified directory.
		if (dir.exists()) {
			if (!dir.isDirectory()) {
				throw new IOException("'" + dir + "' is not a directory.");
			}
		} else if (!dir.mkdirs()) {
			throw new IOException("'" + dir + "' could not be created.");
		} else if (ioConsole != null) {
			ioConsole.println("Created directory " + dir);
		}
	}

	/**
	 * Create the specified directory and any missing parent directories,
	 * if necessary.
	 * @param dir  the directory; any missing directories in its parentPath will be created.
	 * @throws IOException  if an I/O error occurred or
	 *                      if the directory could not be created.
	 */
	public static void mkdirs(File dir)
			throws IOException {
		mkdirs(dir,null);
	}

	/**
	 * Get the extension (including the dot) for the specified file path.
	 * @param name  the path name of the file (e.g. abc.gif)
	 * @return the path extension, including the dot (e.g. .gif);
	 *         an empty string if the file has no extension; or null if the filePath is null.
	 */
	public static String getExtension(String name) {
		if (name == null) {
			return null;
		}
		// The last dot decides; for example "a.tar.gz" gives ".gz", "name." gives "." and
		// ".profile" gives ".profile".
		int dot = name.lastIndexOf('.');
		if (dot >= 0 && dot < name.length()) {
			return name.substring(dot);
		} else {
			return "";
		}
	}

	/**
	 * Get the extension (including the dot) for the specified file.
	 * @param f  the file (e.g. abc.gif); may be null.
	 * @return the path extension, including the dot (e.g. .gif);
	 *         an empty string if the file has no extension; or null if the file is null.
	 */
	public static String getExtension(File f) {
		if (f == null) {
			return null;
		} else {
			return getExtension(f.getName());
		}
	}

	/**
	 * Get the extension (including the dot) for the specified file.
	 * @param url  the URL (e.g. abc.gif); may be null
	 * @return the path extension, including the dot (e.g. .gif);
	 *         an empty string if the file has no extension; or null if the file is null.
	 */
	public static String getExtension(URL url) {
		if (url == null) {
			return null;
		} else {
			return getExtension(getDecodedPath(url));
		}
	}

	/**
	 * Trim the file extension from the specified file name.
	 * @param     name  The file in question.
	 * @return a file name with any file-extension removed.
	 */
	public static String trimExtension(String name) {
		if (name == null) {
			return null;
		}
		// Surrounding whitespace is also removed; for example " a.b.c " gives "a.b", and
		// ".profile" gives "".
		String nm = name.trim();
		int dot = nm.lastIndexOf('.');
		return dot >= 0 ? nm.substring(0,dot) : nm;
	}

	/**
	 * Trim the file extension from the file-name specified by the URL.
	 * @param     url  The URL of the file in question.
	 * @return a file name with any file-extension removed.
	 */
	public static String trimExtension(URL url) {
		if (url == null) {
			return null;
		}
		return trimExtension(getDecodedPath(url));
	}

	/**
	 * Only these nine characters are rejected, along with null and empty names.
	 */
	public static boolean isLegalFileName(String fileName) {
		if (fileName == null || fileName.isEmpty()) {
			return false;
		}
		for (int i = 0, len = fileName.length(); i < len; i++) {
			switch (fileName.charAt(i)) {
			case '/':
			case '\\':
			case ':':
			case '*':
			case '?':
			case '"':
			case '<':
			case '>':
			case '|':
				return false;
			default:
				break;
			}
		}
		return true;
	}

	public static boolean isValidName(String name) {
		if (name == null || name.isEmpty()) {
			return false;
		}
		int len = name.length();
		for (int i = 0; i < len; i++) {
			// Character.isLetterOrDigit accepts non-ASCII letters and digits too. Keep this
			// character set identical to sanitiseName's.
			char ch = name.charAt(i);
			if (!Character.isLetterOrDigit(ch)
					&& ch != ' '
					&& ch != '_'
					&& ch != '.'
					&& ch != '-') {
				return false;
			}
		}
		return true;
	}

	public static String sanitiseName(String name) {
		if (name == null) {
			return null;
		}
		char[] ca = name.toCharArray();
		for (int i = 0; i != ca.length; i++) {
			// One character is replaced per UTF-16 unit, so the length is kept. A supplementary
			// character becomes two underscores.
			char ch = ca[i];
			if (!Character.isLetterOrDigit(ch)
					&& ch != ' '
					&& ch != '_'
					&& ch != '.'
					&& ch != '-') {
				ca[i] = '_';
			}
		}
		return new String(ca);
	}

	/**
	 * Create a temporary file in the application temporary directory using the Java <code>File.createTempFile</code> utility method.
	 * This method also ensures that the File is deleted on exit.
	 * @param     prefix      The prefix string to be used in generating the file's name
	 * @param     suffix      The suffix string to be used in generating the file's name; may be null, in which case the suffix  ".tmp" will be used
	 * @param     ioConsole   The console for error and log output, may be null.
	 * @return    a File object representing the created file.
	 */
	public static synchronized File createTempFile(String prefix, String suffix, PrintWriter ioConsole) throws IOException {
		return createTempFile(prefix, suffix, getTempDir(), ioConsole);
	}

	/**
	 * Create a temporary file using the Java <code>File.createTempFile</code> utility method.
	 * This method also ensures that the File is deleted on exit.
	 * @param     prefix      The prefix string to be used in generating the file's name
	 * @param     suffix      The suffix string to be used in generating the file's name; may be null, in which case the suffix  ".tmp" will be used
	 * @param     directory   The directory in which the file is to be created.
	 * @param     ioConsole   The console for error and log output, may be null.
	 * @return    a File object representing the created file.
	 */
	public static synchronized File createTempFile(String prefix, String suffix, File directory, PrintWriter ioConsole) throws IOException {
		// A null directory means the system temporary directory. That is what callers get when
		// getTempDir still returns null.
		File result = File.createTempFile(prefix,suffix,directory);
		result.deleteOnExit();
		if (ioConsole != null) {
			ioConsole.println("Created temporary file " + result.getName());
		}
		return result;
	}

	/**
	 * Once called, creates a temporary directory.
	 * This directory is used for the lifetime of the application and is registered for deletion on exit.
	 * @param ioConsole may be null, and is only used to log the actual creation of this directory.
	 */
	public static synchronized void initAppTempDir(PrintWriter ioConsole) {
		// A second call keeps the existing directory and only warns, so every temporary file of
		// the run shares one directory.
		if (s_TempDir != null) {
			Debug.warn("Application temporary directory already initalised!");
		} else {
			File parent = null;  // The File handle for the Specific Temporary Directory
			if (!m_UserDefinedTempDir.equals("")) {
				parent = new File(m_UserDefinedTempDir);
			} else if (!SystemUtils.IS_OS_WINDOWS) {
				try {
					File tst = new File("/var/tmp");
					if (tst.isDirectory()) {
						// A probe file is created to prove /var/tmp can actually be written to.
						// Any failure leaves parent null, so the system default is used instead.
						File tmp = File.createTempFile("Test", ".txt",tst);
						tmp.delete();
						parent = tst;
					}
				} catch (Exception exc) {
					// Ignore but use the System Default
				}
			}
			// create the Root Temporary Directory.
			s_TempDir = createTempDir("gMB",".d",parent);
			logAppTempDir(ioConsole);
		}
	}

	/**
	 * To be used at any time after the call to initAppTempDir(PrintWriter ioConsole) to log the application temporary directory.
	 * @param ioConsole May be null.
	 */
	public static synchronized void logAppTempDir(PrintWriter ioConsole) {
		if (s_TempDir != null && ioConsole != null) {
			ioConsole.print("Created application temporary directory " + s_TempDir.getAbsolutePath());
			String jvmName = ManagementFactory.getRuntimeMXBean().getName();
			ioConsole.println(" (JVM: " + jvmName + ")");
		}
	}

	/**
	 * Create a temporary directory using the Java <code>File.createTempFile</code> utility method.
	 * This method also ensures that the directory is deleted on exit.
	 * @param     prefix Prefix to strings created temporary subdirectory name. 
	 *                   A prefix less than three characters long causes it to be left padded with underscor ("_") characters.
	 * @param     suffix Refer to <code>File.createTempFile(String prefix, String suffix, File directory)</code>
	 * @param    parent The directory in which to create the sub-directory; if null, the application temporary directory is used.
	 * @return    The sub-directory created within the specified parent directory, or null if it could not be created.
	 */
	public static File createTempDir(String prefix, String suffix, File parent) {
		if (prefix.length() < 3) {
			// File.createTempFile rejects a prefix shorter than three characters. Adding three
			// underscores always reaches that length; for example "ab" becomes "___ab".
			prefix = "___" + prefix; // Prepend Underscors to restore Java Minimum prefix length
		}
		// java.io.File parent when the file is to be created.
		if (parent == null) {
			parent = s_TempDir; // Access to Static member (may be null, in which case the system default is used)
		}
		File result = null;
		int count   = 0;
		// Protect against a directory name conflict on the OS
		while (result == null && count < 10) {
			try {
				// create a temporary file of the same name to get a unique directory name...
				File tmp = File.createTempFile(prefix,suffix,parent);
				result   = new File(tmp.getParentFile(),tmp.getName());
				tmp.delete();
				// A unique name is obtained by creating a temporary file and deleting it, and then
				// a directory is made with the same name. Another process can take the name in
				// between, so a failed mkdir counts as a conflict and is retried, up to 10
				// attempts in all.
				if (result.mkdir()) {
					// just in case we don't get to complete cleanup
					result.deleteOnExit();
				} else {
					result = null;
					count++;
				}
			} catch (IOException exc) {
				// Handle and count an odd exception from the java temporary file creation process.
				count++;
			}
		}

		if (result == null) {
			Debug.warn("Unable to create temporary sub-directory in '" + parent.getAbsolutePath() + "'");
		}
		return result;
	}

	/**
	 * @return The temporary directory, or null if <code>initAppTempDir()</code> has not been called.
	 */
	public static File getTempDir() {
		// This is null before initAppTempDir, or if creating the directory failed.
		return s_TempDir;
	}

	/**
	 * Test whether this abstract pathname really is writable. Unlike <code>File.canWrite()</code>,
	 * this method verifies that Windows descretionary access control lists (DACL) aren't preventing us from writing to a file,
	 * that UNIX root isn't locked out, and that the file system isn't full.
	 * @return {@code true} if and only if the file specified by this abstract pathname exists <b>and</b> we can write to it
	 */
	public static boolean canReallyWrite(File file) {
		if (file.isFile()) {
			return canReallyWriteToFile(file);
		}
		if (file.isDirectory()) {
			return canReallyWriteToDirectory(file);
		}
		return false;
	}

	private static boolean canReallyWriteToFile(File file) {
		assert file.isFile();
		boolean fileExisted = file.exists();
		OutputStream os = null;
		try {
			// Append mode opens for writing without truncating existing contents.
			os = new FileOutputStream(file, true);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			close(os);
			if (os != null && !fileExisted) {
				file.delete();  // don't leave an empty file behind if we created it
			}
		}
	}

	private static boolean canReallyWriteToDirectory(File dir) {
		assert dir.isDirectory();
		try {
			// Creating a real file is the test; the result of the delete is ignored.
			File.createTempFile("tmp",null,dir).delete();  // file might not be deleted?  Unlikely, but...
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Test whether this abstract pathname really is readable. Unlike <code>File.canRead()</code>,
	 * this method verifies that Windows descretionary access control lists (DACL) aren't preventing us from reading from a file,
	 * and that UNIX root isn't locked out.
	 * @return {@code true} if and only if the file specified by this abstract pathname exists <b>and</b> we can read it
	 */
	public static boolean canReallyRead(File file) {
		if (file.isFile()) {
			return canReallyReadFile(file);
		}
		if (file.isDirectory()) {
			return canReallyReadDirectory(file);
		}
		return false;
	}

	private static boolean canReallyReadFile(File file) {
		assert file.isFile();
		InputStream is = null;
		try {
			is = new FileInputStream(file);  // this opens the file, and throws FileNotFoundException if we don't have permission
			//                              // (we make sure that the file exists before calling this method)
			return true;
		} catch (FileNotFoundException e) {
			return false;
		} finally {
			close(is);
		}
	}

	private static boolean canReallyReadDirectory(File dir) {
		assert dir.isDirectory();
		// listFiles returns null when the directory cannot be read.
		return dir.listFiles() != null;
	}

	/**
	 * Set the directory in which the application temporary directory is to be created.
	 * It must be run before <code>initAppTempDir()</code>.
	 * @param tempPath The name of a directory to use for temporary files.
	 */
	public static synchronized void setTempDirPath(String tempPath)
			throws IOException {

		File testTemp = new File(tempPath);
		// The path is only stored after all checks pass; on failure the previous value is kept. It
		// takes effect only in initAppTempDir.
		if (s_TempDir != null) {
			throw new IOException("Cannot use Temporary Directory '" + tempPath + "'\n"
					+ "As the Temporary Directory is currently in use."
					);
		}
		if (!testTemp.isDirectory()) {
			throw new IOException("Cannot use Temporary Directory '" + tempPath + ".\n"
					+ "The specified path is not a directory.\n"
					+ "Reverting to System Temporary Directory."
					);
		}
		if (!testTemp.canWrite()) {
			throw new IOException("Cannot use Temporary Directory '" + tempPath + ".\n"
					+ "The specified directory is not Writable.\n"
					+ "Reverting to System Temporary Directory."
					);
		}
		m_UserDefinedTempDir = tempPath;
	}

	/**
	 * Get the system-wide temporary directory used by the JVM (java.io.tmpdir)
	 * @return the system temporary directory, or null if it could not be determined.
	 */
	public static File getSystemTempDir() {
		File sysTempDir = null;
		try {
			// A real file is created to learn java.io.tmpdir from its parent, and it is deleted at
			// once. On failure the error is reported and null is returned.
			File tmp = File.createTempFile("gMB",".d");
			sysTempDir = tmp.getParentFile();
			tmp.delete();
		} catch (IOException exc) {
			ErrorService.error(exc);
		}
		return sysTempDir;
	}

	/**
	 * Read the first line of text from the specified File.
	 * @param     fil     The File to be read.
	 * @return The first line of text in the file, or null.
	 */
	public static String readFirstLine(File fil) throws IOException {
		FileReader fr = null;
		String     line   = null;
		BufferedReader br = null;

		try {
			// The platform default charset is used. An empty file returns null.
			fr = new FileReader(fil);
			br = new BufferedReader(fr);
			line = br.readLine();
		} finally {
			close(br,fr);
		}
		return line;
	}

	/**
	 * Release the exclusive lock on the FileLock if it is not null.
	 * Any exceptions are handled silently.
	 * @param lock The lock to be released; may be null.
	 */
	public static void unlock(FileLock lock) {
		if (lock != null) {
			try {
				lock.release();
			} catch (Exception exc) {
				Debug.caught(exc);
			}
		}
	}

	/**
	 * Returns the length of the specified URL, if known, else -1.
	 * @param url The URL of the file to be reasured in size.
	 */
	public static long getLength(URL url) {

		try {
			// An existing local path gives the file size. Otherwise the connection's content
			// length is used, which is -1 when unknown.
			File file = getDecodedPathAsFile(url);
			if (file.exists()) {
				return file.length();
			} else {
				return url.openConnection().getContentLength();
			}
		} catch (IOException exc) {
			// no need to log this error... we just accept it.
			return -1;
		}
	}

	/**
	 * Delete all obsolete (older than 30 days) subdirectories from the parent
	 * directory of the application temporary directory.
	 */
	public static void deleteObsoleteTempDirs() {
		// This method should only be called when the temporary directory has
		// been set up first, so if this fails then all bets are off.
		ErrorService.errorIfNull(s_TempDir);
		// This pattern must keep matching the names createTempDir builds from the "gMB" prefix and
		// ".d" suffix used in initAppTempDir; matches() needs the whole name, so for example
		// "gMB123.d" qualifies and "gMB123.d.bak" does not.
		final Pattern pattern = Pattern.compile("gMB.*\\.d");
		// OBSOLESCENCE_CUTOFF is 30 * 24 * 60 * 60 * 1000 = 2,592,000,000 ms, which is more than
		// an int can hold; that is why it is built from long factors. A directory qualifies when
		// it was last modified more than that long before now.
		final long obsolescence = new Date().getTime() - OBSOLESCENCE_CUTOFF;
		int count = delete(
				s_TempDir.getParentFile().listFiles(new FileFilter() {
					@Override
					public boolean accept(File file) {
						Matcher matcher =
								pattern.matcher(file.getName());
						return file != s_TempDir
								&& matcher.matches()
								&& file.canWrite()
								&& file.lastModified() < obsolescence;
					}
				}
						)
				);
		if (count > 0) {
			Debug.log("Deleted " + count + " obsolete directories");
		}
	}

	/**
	 * Delete a set of files and folders.
	 * @param trash   the list of File objects
	 * @return the number of files and folders that were actually deleted
	 */
	public static int delete(File[] trash) {
		// The result counts only entries for which no exception was raised.
		int count = 0;
		for (int index = 0; index != trash.length; index++) {
			try {
				// exists is passed as false, so an entry that vanished after listing is treated as
				// deleted. Failures are logged and skipped and are not counted. A directory that
				// is only scheduled for deletion on exit still counts.
				if (trash[index].isDirectory()) {
					deleteDirectory(trash[index], false, null);
				} else {
					deleteFile(trash[index]);
				}
				count++;
			} catch (IOException exc) {
				Debug.caught(exc);
			}
		}
		return count;
	}

	/**
	 * Get a date-stamp from the file system and return its value as the number of ms since the epoch.
	 * This can then be compared with Java's date-time-stamp
	 * to determine if the system clock is significantly out of sync with the file system...
	 * Returns 0 if the date-stamp cannot be obtained.
	 */
	public static long getFileSystemTime(File ref) {
		long returnVal = 0;

		File ftd;
		if (ref.isDirectory()) {
			ftd = ref;
		} else {
			ftd = ref.getParentFile();
		}
		if (!ftd.canWrite()) {
			return returnVal;
		}

		File dtFile;
		try {
			// The timestamp comes from the file system holding the directory, not from this JVM's
			// clock.
			dtFile = File.createTempFile("Time","Date",ftd);
		} catch (IOException e) {
			return returnVal;
		}
		returnVal = dtFile.lastModified();
		dtFile.delete();
		return returnVal;
	}

	/**
	 * Copy all characters from the Reader to the Writer.
	 * Neither the reader nor the writer is closed.
	 * Both reader and writer will be buffered internally.
	 * @param from Reader to copy all characters from
	 * @param to Writer to copy all characters to
	 * @exception IOException if an I/O error occurs
	 */
	public static void copy(
			Reader from, Writer to)
					throws IOException {
		BufferedReader input  = new BufferedReader(from);
		BufferedWriter output = new BufferedWriter(to);

		final int EOF = -1;
		char [] buf = new char[16384];

		// BufferedReader.read on a non-empty array returns at least one character or -1 at end, so
		// this loop cannot spin on zero.
		int nRead = input.read(buf);
		while (nRead != EOF) {
			output.write(buf,0,nRead);
			nRead = input.read(buf);
		}
		// The flush is required. The BufferedWriter wrapper is discarded without being closed, so
		// anything still buffered in it would otherwise never reach the writer passed in.
		output.flush();
	}
	/**
	 * Copy all bytes from the InputStream to the OutputStream.
	 * This method does not close either the InputStream nor the OutputStream.
	 * Both streams will be internally buffered.
	 * @param from The InputStream to read from
	 * @param to The OutputStream to write to
	 * @exception IOException if an I/O error occurs
	 */
	public static void copy(
			InputStream from, OutputStream to)
					throws IOException {
		BufferedInputStream input  = new BufferedInputStream(from);
		BufferedOutputStream output = new BufferedOutputStream(to);
		// copyNB flushes the buffered wrapper, which is what pushes the last bytes through to the
		// stream passed in.
		copyNB(input,output);
	}
	/**
	 * Copy all bytes from the InputStream to the OutputStream.
	 * This method does not close either the InputStream nor the OutputStream.
	 * Neither stream will be internally buffered.
	 * @param from InputStream to copy all bytes from
	 * @param to OutputStream to copy all bytes to
	 * @exception IOException if an I/O error occurs
	 */
	public static void copyNB(
			InputStream from, OutputStream to)
					throws IOException {

		final int EOF = -1;
		byte [] b = new byte[16384];

		int nRead = from.read(b);
		while (nRead != EOF) {
			to.write(b,0,nRead);
			nRead = from.read(b);
		}
		to.flush();
	}

	public static URI getResourceURI(String resource, String parentDir) {
		URI uri = null;
		try {
			// Any string with a known protocol is taken as a URL, and parentDir is ignored for it.
			// Otherwise a relative file is resolved against parentDir unless parentDir is null,
			// empty or ".". normalize() then removes "." and ".." segments.
			URL url = new URL(resource);
			uri = NetUtils.toURI(url);
		} catch (MalformedURLException mue) {
			File file = new File(resource);
			if (parentDir != null && parentDir.length() > 0 && !parentDir.equals(".") &&
					!file.isAbsolute()) {
				file = new File(parentDir,resource);
			}
			uri = file.toURI().normalize();
		}
		return uri;
	}

	public static URI getResourceURI(String resource) {
		return getResourceURI(resource, null);
	}

	public static URL getResourceURL(String resource, String parentDir) {
		URL url = null;
		try {
			url = new URL(resource);
		} catch (MalformedURLException exc) {
			File file = new File(resource);
			if (parentDir != null && parentDir.length() > 0 && !parentDir.equals(".") &&
					!file.isAbsolute()) {
				file = new File(parentDir,resource);
			}
			try {
				// If canonicalisation fails, the error is logged and the non-canonical file is
				// still converted. A conversion failure returns null.
				file = file.getCanonicalFile();
			} catch (IOException ioe) {
				Debug.log(ioe.toString());
			}
			try {
				url = toURL(file);
			} catch (MalformedURLException mue) {
				Debug.log(mue.toString());
			}
		}
		return url;
	}

	public static File getResourceFile(String resource, String parentDir) {
		File file = null;
		try {
			URL url = new URL(resource);
			file = getDecodedPathAsFile(url);
		} catch (MalformedURLException exc) {
			file = new File(resource);
			if (parentDir != null && parentDir.length() > 0 && !parentDir.equals(".") &&
					!file.isAbsolute()) {
				file = new File(parentDir,resource);
			}
			// Unlike getResourceURL, a canonicalisation failure here returns null. The URL branch
			// is not canonicalised at all.
			try {
				file = file.getCanonicalFile();
			} catch (IOException ioe) {
				Debug.log(ioe.toString());
				return null;
			}
		}
		return file;
	}

	public static List<String> getDecodedPaths(Iterable<URL> urls) {
		List<String> result = Lists.newArrayList();
		for (URL url : urls) {
			result.add(getDecodedPath(url));
		}
		return result;
	}

	public static String getDecodedPath(URL url) {
		assert url != null;
		URI uri = NetUtils.toURI(url);
		// URI.getPath decodes percent escapes; for example file:/a%20b.txt gives "/a b.txt".
		return uri.getPath();
	}

	public static File getDecodedPathAsFile(URL url) {
		String path = getDecodedPath(url);
		return new File(path);
	}

	public static URL toURL(File file) throws MalformedURLException {
		return file.toURI().toURL();
	}

	public static URL toURL(String filename) {
		if (filename == null) {
			return null;
		}

		if (filename.startsWith("\"") && filename.endsWith("\"")
				&& filename.length() > 1) {
			// The length check keeps a lone '"' from reaching substring(1, 0). For example
			// "\"C:\\a b\"" becomes C:\a b.
			filename = filename.substring(1, filename.length() - 1);
		}

		URL url;
		try {
			// Only a string with a known protocol parses as a URL. A Windows path such as C:\x
			// fails here and is converted as a file instead, with a relative path resolved against
			// the working directory.
			url = new URL(filename);
		} catch (MalformedURLException ex) {
			try {
				url = toURL(new File(filename));
			} catch (MalformedURLException ex2) {
				return null;
			}
		}

		return url;
	}

	/**
	 * Get the URL for the specified resource string.
	 * If the resource is not a URL, it is treated as a file name and converted to the URL of its canonical file.
	 * @param resource  the resource string (e.g. file name, or full URL)
	 * @return the resource URL, or null if it could not be converted to a URL.
	 */
	public static URL getResourceURL(String resource) {
		return getResourceURL(resource, null);
	}

	/**
	 * Get the File for the specified resource string.
	 * @param resource  the resource string (e.g. file name, or full URL)
	 * @return the resource File.
	 */
	public static File getResourceFile(String resource) {
		File file = null;
		try {
			URL url = new URL(resource);
			file = getDecodedPathAsFile(url);
		} catch (MalformedURLException exc) {
			// Unlike the two-argument form, this form neither resolves against a parent directory
			// nor canonicalises.
			file = new File(resource);
		}
		return file;
	}

	/**
	 * determines whether or not the file named by the URI specified exists.
	 * @param uri The URI to be check for file existence.
	 * @return Whether or not the file named by the URI specified exists.
	 * @exception IllegalArgumentException scheme is not "file"
	 */
	public static boolean fileExists(URI uri) {
		// A relative URI has a null scheme and is also rejected here. The path used is the decoded
		// one.
		if (!"file".equalsIgnoreCase(uri.getScheme())) {
			throw new IllegalArgumentException();
		}
		return new File(uri.getPath()).exists();
	}

	/**
	 * determines whether or not the file named by the URL specified exists.
	 * @param url The URL to check for file existence.
	 * @return Whether or not the file named by the URL specified exists.
	 * @exception IllegalArgumentException scheme is not "file"
	 */
	public static boolean fileExists(URL url) {
		if (!"file".equalsIgnoreCase(url.getProtocol())) {
			throw new IllegalArgumentException();
		}
		return getDecodedPathAsFile(url).exists();
	}

	public static String getFileName(URL url, boolean includeExtension) {
		String name = getDecodedPathAsFile(url).getName();
		if (!includeExtension) {
			name = trimExtension(name);
		}
		return name;
	}

	public static List<URL> toUrls(Collection<File> files) {
		List<URL> urls = Lists.newArrayListWithCapacity(files.size());
		try {
			for (File file : files) {
				// One failure discards the whole conversion and is rethrown unchecked.
				urls.add(toURL(file));
			}
			return urls;
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads the first {@code len} characters of text (or the whole file,
	 * if {@code len < 0})
	 *
	 * @param file the file to read
	 * @param len the number of characters to attempt read
	 * @return the String read from the file
	 * @throws java.io.IOException if there is an I/O error while reading the file
	 */
	public static String read(File file, int len) throws IOException {
		if (file == null) {
			throw new IllegalArgumentException();
		}

		StringBuilder sb = new StringBuilder();
		BufferedReader br = new BufferedReader(new FileReader(file));
		try {
			int c;
			// Characters are decoded with the platform default charset and counted as UTF-16
			// units. With len 0 one character is consumed and "" is returned. A negative len reads
			// to the end.
			while ((c = br.read()) != -1
					&& (len < 0 || sb.length() != len)) {
				sb.append((char) c);
			}
		} finally {
			br.close();
		}
		return sb.toString();
	}

	/**
	 * A null target is skipped. A failing close is logged, and the remaining targets are still
	 * closed. Pass outer wrappers before the streams they wrap.
	 */
	public static void close(Closeable... targets) {
	    for (Closeable c : targets) {
	        try {
	            if (c != null) {
	                c.close();
	            }
	        } catch (Exception e) {
	            Debug.caught(e);
	        }
	    }
	}
	
	public static void sortByName(List<File> files) {
		Collections.sort(files, new Comparator<File>(){

			@Override
			public int compare(File f1, File f2) {
				// Only names are compared, case-sensitively, so "B" sorts before "a". Equal names
				// keep their order because the sort is stable.
				return f1.getName().compareTo(f2.getName());
			}});
	}

	/**
	 * An empty collection returns true.
	 */
	public static boolean areAbsolute(Collection<File> files) {
		for (File file : files) {
			if (!file.isAbsolute()) {
				return false;
			}
		}
		return true;
	}

	/**
	 *
	 * @param file the file or folder to find in its parent
	 * @return the file that has the same name as {@code file} but is
	 * <b>guaranteed to exist</b> and to have matching properties
	 * with those indicated by {@code file}, such as (for folders only)
	 * the upper/lower case and extension, or null if no such file can be found
	 * because {@code file} does not exist or its parent does not contain its
	 * supposed equivalent
	 */
	public static File getFileOnDisk(File file) {
		if (file == null) {
			return null;
		}

		file = file.getAbsoluteFile();
		final File parentFile = file.getParentFile();

		// A root path has no parent, so it yields null.
		if (parentFile == null) {
			return null;
		}

		final File absoluteFile = file.getAbsoluteFile();
		File[] files = parentFile.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				// File.equals follows the platform's case rules. On a case-insensitive system the
				// listed entry matches and is returned with its on-disk spelling.
				return pathname.equals(absoluteFile);
			};
		});

		if (files != null && files.length == 1) {
			return files[0];
		}

		return null;
	}

	/**
	 *
	 * @param url the url of a file
	 * @return the url of a file that has the same name as {@code url} but is
	 * <b>guaranteed to exist</b> and to have matching properties,
	 * such as upper/lower case, as indicated by {@code url}, or null if
	 * no such url can be found
	 * @see #getFileOnDisk(File)
	 */
	public static URL getUrlOfFileOnDisk(URL url) {
		File file = getFileOnDisk(getDecodedPathAsFile(url));
		if (file == null) {
			return null;
		}
		try {
			return toURL(file);
		} catch (MalformedURLException e) {
			return null;
		}
	}

	public static List<File> getFilesFromPaths(String paths, String delimiter) {
		// split takes a regular expression, so delimiters such as "|" or "." must be escaped.
		// Trailing empty segments are dropped, but an empty input still yields one File for "".
		String[] subPaths = paths.split(delimiter);
		List<File> files = new ArrayList<File>();
		for (String subPath: subPaths) {
			files.add(new File(subPath));
		}
		return files;

	}

	public static String getAbsolutePathsFromFiles(List<File> files, String delimiter) {
		StringBuilder paths = new StringBuilder();
		for (File file: files) {
			paths.append(file.getAbsolutePath());
			paths.append(delimiter);
		}
		// remove the trailing delimiter, if any paths were appended
		if (!files.isEmpty()) {
			// The single trailing delimiter is removed; for example ["/a", "/b"] with ";" builds
			// "/a;/b;" and returns "/a;/b". An empty list returns "".
			paths.delete(paths.length() - delimiter.length(), paths.length());
		}
		return paths.toString();
	}

	public static String getResourceAbsolutePath(Class<?> refClass,
			String classRelativePath) {

		URL dirURL = refClass.getResource(classRelativePath);
		// Resources inside an archive do not use the file protocol, so they yield null.
		if (dirURL != null && dirURL.getProtocol().equals("file")) {
			try {
				return new File(dirURL.toURI()).getPath();
			} catch (Exception ex) {
				return null;
			}
		}

		return null;
	}

	public static File getLastModifiedFile(File... files) {
		if (files.length == 0) {
			throw new IllegalArgumentException();
		}
		// Ties keep the earlier file. A missing file reports 0 and so loses to any existing one.
		File lastModifiedFile = files[0];
		long lastModifiedTime = lastModifiedFile.lastModified();
		for (File f : files) {
			if (f.lastModified() > lastModifiedTime) {
				lastModifiedFile = f;
				lastModifiedTime = f.lastModified();
			}
		}
		return lastModifiedFile;
	}

	/**
	 * Converts a file to a standard form that is independant of the OS the application ius running on.
	 * This mainly involves transforming '\' characters to '/'. 
	 * @param file The file to be converted to a standard representation.
	 * @return The File's representation in standard String form.
	 */
	public static String toStandardString(File file) {
		return toStandardString(file.getPath());
	}

	public static String toStandardString(String path) {
		// Backslashes are converted only where they are the separator; elsewhere they are legal
		// name characters and are kept.
		if (File.separatorChar == '\\') {
			return path.replaceAll("\\\\", "/");
		} else {
			return path;
		}
	}
}
