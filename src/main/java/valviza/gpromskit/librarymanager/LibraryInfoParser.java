package valviza.gpromskit.librarymanager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import valviza.gpromskit.util.PathMacro;
import valviza.util.Debug;
import valviza.util.FileUtilities;
import valviza.util.StringUtils;

public class LibraryInfoParser
{
  private static final String SHORT_NAME   = "ShortName";
  private static final String SUMMARY      = "Summary";
  private static final String NAME         = "Name";
  private static final String VERSION      = "Version";
  private static final String AUTHOR       = "Author";
  private static final String RELEASE_DATE = "ReleaseDate";
  private static final String LICENSES     = "Licenses";
  private static final String SORT_PRIORITY = "SortPriority";

  private static final String[] KEYS = { SHORT_NAME, SUMMARY, NAME, VERSION, AUTHOR, RELEASE_DATE, LICENSES, SORT_PRIORITY };

  private static final String ERROR_PREFIX = "<b>No additional library information available.</b><br><br>";
  private static final String DATE_PATTERN = "yyyy-MM-dd";

  /**
   * Parses the "library.dat" file represented by <code>file</code> and returns a <code>LibraryInfo</code>
   * object.
   *
   * @param file The library information file whose extracted data will be stored in the returned
   * <code>LibraryInfo</code> object. It is recommended that this files contains meta information
   * about the library.
   * @return A <code>LibraryInfo</code> object containing meta information of the <i>library directory</i>
   * that contains <code>file</code>.<br>
   * Note that the returned <code>LibraryInfo</code> object will not
   * be fully initialized, since the
   * {@linkplain LibraryInfo#setProjectFiles(java.util.List) project files} will not have been yet set.
   * @throws NullPointerException If <code>file</code> is <b>null</b>.
   * @throws IllegalArgumentException If <code>file</code> has no parent directory, or its parent
   * is not an existing directory.
   */
  public static LibraryInfo parse(File file)
  {
    if (file == null)
    {
      throw new NullPointerException();
    }

    file = file.getAbsoluteFile();

    File libraryDir = file.getParentFile(); // the Library Manager makes sure that this is non-null
    if (libraryDir == null)
    {
      throw new IllegalArgumentException();
    }

    String libraryDirName = libraryDir.getName();

    LibraryInfo info = new LibraryInfo();
    info.setDirectory(libraryDir);

    /* ####################################################
     * Set default information for the case of errors.
     * #################################################### */
    info.setShortName(libraryDirName);
    // Defaults are set before the file is touched. Every early return therefore yields an object
    // whose short name and summary are usable by the library sort, which would otherwise get
    // IllegalStateException.
    info.setSummary(libraryDirName);

    if (!isExistingFileWithExactSameNameOnDisk(file))
    {
      info.setError(true);
      info.setHtmlDescription(ERROR_PREFIX + "Could not access file \"" + file + "\".");
      return info;
    }
    String infoString;
    try
    {
      infoString = FileUtilities.read(file, -1);
    }
    catch (IOException e)
    {
      info.setError(true);
      info.setHtmlDescription
        (ERROR_PREFIX +
         "Failed to read \"" + file.getAbsolutePath() + "\". Common reasons for this are:<br>" +
         "&nbsp;&nbsp;* You do not have permission to read the file.<br>" +
         "&nbsp;&nbsp;* The file is in use by another program.<br><br>" +
         "The error that was reported was:<br><br>" + e.getMessage());
      return info;
    }

    // "\r\n" is listed first so that a CRLF counts as one line break. Otherwise the description
    // would gain an extra blank line for each line.
    String[] infoArray = infoString.split("\r\n|\n|\r");
    /* In the loop below we extract the key/value pairs. At this stage (i.e. before realizing exactly
     * which keys are specified) we start by placing the three default keys in the map.
     */
    Map<String, String> infoMap = new HashMap<String, String>();
    infoMap.put(SHORT_NAME, libraryDirName);
    infoMap.put(SUMMARY, libraryDirName);
    // Name defaults to the directory name only on this path. The error returns above leave it
    // null.
    infoMap.put(NAME, libraryDirName);

    int i;
    for (i = 0; i < infoArray.length; i++)
    {
      String line = infoArray[i].trim();
      if (line.isEmpty() ||
          line.startsWith("#"))
      {
        continue; // disregard lines that are empty or comments
      }

      String key = extractKeyFromLine(line);
      if (key == null)
      {
        // The first line that is not blank, not a '#' comment and not a known key ends the header.
        // That line and every line after it, including '#' lines, form the description.
        break; // line is not a key/value entry
      }

      // The value is everything after the first colon. For example "Version: 1:2" gives "1:2".
      String value = line.substring(line.indexOf(':') + 1).trim();
      if (!value.isEmpty()) // if the value is empty, do not overwrite the existing default or key/value pair (if any)
      {
        infoMap.put(key, value);
      }
    } // for (i = 0; i < infoArray.length; i++)

    StringBuilder sb = new StringBuilder();
    for (; i < infoArray.length; i++)
    {
      String line = StringUtils.stripEnd(infoArray[i]);
      sb.append(line + '\n');
    }
    String description = formatDescription(sb.toString(), libraryDir);

    int sortPriority = Integer.MAX_VALUE;

    String sortPriorityString = infoMap.get(SORT_PRIORITY);
    String badSortPriorityMsg = "Bad sort priority specified in '" + file.getAbsolutePath() +
                                "'. Using Integer.MAX_VALUE.";
    if (sortPriorityString != null)
    {
      try
      {
        sortPriority = Integer.parseInt(sortPriorityString);
        // Negative priorities count as bad and fall back to Integer.MAX_VALUE.
        if (sortPriority < 0)
        {
          Debug.log(badSortPriorityMsg);
          sortPriority = Integer.MAX_VALUE;
        }
      }
      catch (NumberFormatException e)
      {
        Debug.log(badSortPriorityMsg);
      }
    }

    String releaseDate = infoMap.get(RELEASE_DATE);
    // An invalid date is dropped here so that setReleaseDate below cannot throw.
    if (!LibraryInfo.isValidDate(releaseDate))
    {
      Debug.log("Bad date format used in '" + file.getAbsolutePath() + "'. Expected " + DATE_PATTERN +
                " but found '" + releaseDate + "'.");
      releaseDate = null;
    }

    info.setShortName(infoMap.get(SHORT_NAME));
    info.setSummary(infoMap.get(SUMMARY));

    info.setName(infoMap.get(NAME));
    info.setVersion(infoMap.get(VERSION));
    info.setAuthor(infoMap.get(AUTHOR));
    info.setReleaseDate(releaseDate);
    info.setLicenses(infoMap.get(LICENSES));
    info.setHtmlDescription(description);
    info.setSortPriority(sortPriority);

    return info;
  }

  private static boolean isExistingFileWithExactSameNameOnDisk(File file)
  {
    File fileOnDisk = FileUtilities.getFileOnDisk(file);
    // If the name found on disk differs from the requested name, even only in case, the file is
    // treated as inaccessible.
    return (fileOnDisk != null &&
            fileOnDisk.isFile() &&
            fileOnDisk.getName().equals(file.getName()));
  }

  /**
   * If the specified <code>line</code> in the {@value LibraryProvider#LIBRARY_INFO_FILE_NAME}
   * starts with one of the {@linkplain #KEYS known keys} (case-sensitive), the method returns that key.
   * Otherwise it returns <b>null</b>.
   *
   * @param line A line in the file.
   * @return A known key corresponding to <code>line</code> or <b>null</b>.
   */
  private static String extractKeyFromLine(String line)
  {
    for (String key : KEYS)
    {
      // Keys are case-sensitive and the colon must follow directly, so "Name : x" is not a key and
      // ends the header. "ShortName:" never matches "Name:" because the match must start at the
      // beginning of the line.
      if (line.startsWith(key + ':'))
      {
        return key;
      }
    }

    return null;
  }

  private static String formatDescription(String desc, File libraryDir)
  {
    String trimmedDesc = desc.trim();
    if (trimmedDesc.trim().isEmpty())
    {
      return null;
    }

    // The HTML marker is tested on the trimmed text, ignoring case. HTML is used as written apart
    // from macro replacement. Plain text keeps its leading indentation because stripEnd runs on
    // the untrimmed text.
    if (trimmedDesc.length() >= 6 &&
        trimmedDesc.substring(0, 6).equalsIgnoreCase("<html>"))
    {
      return PathMacro.replaceAllMacros(libraryDir, trimmedDesc);
    }

    return StringUtils.toHTML(StringUtils.stripEnd(desc));
  }
}
