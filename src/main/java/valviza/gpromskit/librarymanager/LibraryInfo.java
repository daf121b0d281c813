package valviza.gpromskit.librarymanager;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import valviza.util.FileUtilities;

/**
 * Metadata of one library directory. The getters for directory, short name and summary throw
 * IllegalStateException until a value is set; all other text fields may stay null.
 */
public class LibraryInfo
  {
    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String DATE_REGEX = "\\d{4}-\\d{2}-\\d{2}";

    private File m_Directory;
    private List<File> m_ProjectFiles;
    private String m_ShortName;
    private String m_Summary;
    private String m_Name;
    private String m_Version;
    private String m_Author;
    private String m_ReleaseDate;
    private String m_Licenses;
    private String m_HtmlDescription;
    /**
     * Any int is accepted here. Only LibraryInfoParser replaces negative values with
     * Integer.MAX_VALUE.
     */
    private int m_SortPriority;
    private boolean m_Error;

    {
      m_ProjectFiles = new ArrayList<File>();
      // An unspecified priority is the largest int, so such a library sorts after every library
      // that gives a priority.
      m_SortPriority = Integer.MAX_VALUE;
      m_Error = false;
    }

    public LibraryInfo()
      {
      }

    /**
     * Returns the directory of this library.
     *
     * @return the directory of this library. This is the directory that contains the project files
     * and the {@value LibraryProvider#LIBRARY_INFO_FILE_NAME} file.
     * @throws IllegalStateException If the directory has not been specified.
     */
    public File getDirectory()
    {
      if (m_Directory == null)
      {
        throw new IllegalStateException();
      }

      return m_Directory;
    }

    /**
     * Specifies the library <code>directory</code>.
     *
     * @param directory The library directory, which is the directory that contains the project files
     * and the {@value LibraryProvider#LIBRARY_INFO_FILE_NAME} file.
     * @throws NullPointerException If <code>directory</code> is <b>null</b>.
     * @throws IllegalArgumentException If <code>directory</code> does not exist or does not represent a
     * directory.
     */
    public void setDirectory(File directory)
    {
      if (directory == null)
      {
        throw new NullPointerException();
      }

      // The path is stored as an absolute path so later use does not depend on the working
      // directory. The directory check runs on that same absolute path.
      File absoluteDirectory = directory.getAbsoluteFile();

      if (!absoluteDirectory.isDirectory())
      {
        throw new IllegalArgumentException();
      }

      m_Directory = absoluteDirectory;
    }

    /**
     * Returns an unmodifiable list of the project files contained in this library. (Use {@link #setProjectFiles(List)}
     * to change the returned list.)
     * @return An unmodifiable list of the project files contained in this library.
     * This will be a sorted list.
     */
    public List<File> getProjectFiles()
    {
      // This is a read-only view, not a copy, so a later setProjectFiles call changes what it
      // shows.
      return Collections.unmodifiableList(m_ProjectFiles);
    }

    /**
     * Specifies the <code>files</code> that contain the projects of this library.
     * Any such file that does not represent an absolute file is converted to an absolute file. The
     * list is then sorted by name.
     *
     * @param files A list representing the files that contain the projects of this library.
     */
    public void setProjectFiles(List<File> files)
    {
      // Clearing first makes each call replace the list rather than append to it. A null list
      // throws NullPointerException from the loop, after the old entries are already gone.
      m_ProjectFiles.clear();

      for (File file : files)
      {
        m_ProjectFiles.add(file.getAbsoluteFile());
      }

      FileUtilities.sortByName(m_ProjectFiles);
    }

    /**
     * Returns the short name of this library as specified in the {@value LibraryProvider#LIBRARY_INFO_FILE_NAME}
     * file.<br>
     * By default the short name is the same as the name of the library's directory.
     *
     * @return The shory name of this library.
     * @throws IllegalStateException If the short name has not been specified.
     */
    public String getShortName()
    {
      if (m_ShortName == null)
      {
        throw new IllegalStateException();
      }

      return m_ShortName;
    }

    /**
     * Specifies the short name of this library.
     *
     * @param shortName The short name of this library.
     * @throws NullPointerException If <code>shortName</code> is <b>null</b>.
     */
    public void setShortName(String shortName)
    {
      if (shortName == null)
      {
        throw new NullPointerException();
      }

      m_ShortName = shortName;
    }

    /**
     * Returns the summary of this library.
     *
     * @return The summary of this library.
     * @throws IllegalStateException If the summary has not been specified.
     */
    public String getSummary()
    {
      if (m_Summary == null)
      {
        throw new IllegalStateException();
      }

      return m_Summary;
    }

    /**
     * Specifies the summary of this library.
     *
     * @param summary The summary of this library.
     * @throws NullPointerException If <code>summary</code> is <b>null</b>.
     */
    public void setSummary(String summary)
    {
      if (summary == null)
      {
        throw new NullPointerException();
      }

      m_Summary = summary;
    }

    /**
     * Returns the name of this library as specified in the {@value LibraryProvider#LIBRARY_INFO_FILE_NAME}
     * file. Note that this method may return <b>null</b>.
     *
     * @return The name of this library, or <b>null</b>.
     */
    public String getName()
    {
      return m_Name;
    }

    /**
     * Specifies the name of this library.
     *
     * @param name The name of this library, or <b>null</b>.
     */
    public void setName(String name)
    {
      m_Name = name;
    }

    /**
     * Returns the version string of this library as specified in the {@value LibraryProvider#LIBRARY_INFO_FILE_NAME}
     * file.<br>
     * Beware that this method may return <b>null</b>.
     *
     * @return The version string of this library, or <b>null</b>.
     */
    public String getVersion()
    {
      return m_Version;
    }

    /**
     * Specifies the version string of this library.
     *
     * @param version The version string of this library, or <b>null</b>.
     */
    public void setVersion(String version)
    {
      m_Version = version;
    }

    /**
     * Returns the author(s) of this library as specified in the {@value LibraryProvider#LIBRARY_INFO_FILE_NAME}
     * file.<br>
     * Beware that this method may return <b>null</b>.
     *
     * @return The authors(s) of this library, or <b>null</b>.
     */
    public String getAuthor()
    {
      return m_Author;
    }

    /**
     * Specifies the author(s) of this library.
     *
     * @param author The author(s) of this library, or <b>null</b>.
     */
    public void setAuthor(String author)
    {
      m_Author = author;
    }

    /**
     * Returns the release date of this library as specified in the {@linkplain LibraryProvider#LIBRARY_INFO_FILE_NAME}
     * file.<br>
     * Beware that this method may return <b>null</b>.
     *
     * @return The release date of this library in the format <code>yyyy-mm-dd</code>, or <b>null</b>.
     */
    public String getReleaseDate()
    {
      return m_ReleaseDate;
    }

    /**
     * Specifies the release date of this library.
     *
     * @param date The release date of this library in the format <code>yyyy-mm-dd</code>, or
     * <b>null</b> to unspecify the release date.
     * @throws IllegalArgumentException If the specified <code>date</code> is neither <b>null</b> nor
     * a valid date specified in the format <code>yyyy-mm-dd</code>.
     */
    public void setReleaseDate(String date)
    {
      // On an invalid date this throws, and the previously stored date is left unchanged.
      if (!isValidDate(date))
      {
        throw new IllegalArgumentException();
      }

      m_ReleaseDate = date;
    }

    /**
     * Returns the licenses under which this library is released as specified in
     * the {@value LibraryProvider#LIBRARY_INFO_FILE_NAME} file.<br>
     * Beware that this method may return <b>null</b>.
     *
     * @return The licenses under which this library is released, or <b>null</b>.
     */
    public String getLicenses()
    {
      return m_Licenses;
    }

    /**
     * Specifies the licenses under which this library is released.
     *
     * @param licenses The licenses under this library is released, or <b>null</b>.
     */
    public void setLicenses(String licenses)
    {
      m_Licenses = licenses;
    }

    /**
     * Returns the HTML code for the description of this library. This description is the (by now formatted)
     * content of the {@value LibraryProvider#LIBRARY_INFO_FILE_NAME} file (starting after the last "key:value" entry).
     * @return The HTML code for the description of this library,
     * or <b>null</b> if there is no description.
     */
    public String getHtmlDescription()
    {
      return m_HtmlDescription;
    }

    /**
     * Specifies the HTML code for the description of this library.
     * @param description The HTML code for the description of this library,
     * or <b>null</b>.
     */
    public void setHtmlDescription(String description)
    {
      m_HtmlDescription = description;
    }

    /**
     * Returns the sort priority of this library as specified in the {@value LibraryProvider#LIBRARY_INFO_FILE_NAME}
     * file. Libraries whose priority is less are listed first.<br>
     * By default the priority is Integer.MAX_VALUE.
     *
     * @return The sort priority of this library.
     */
    public int getSortPriority()
    {
      return m_SortPriority;
    }

    /**
     * Specifies the sort priority of this library.
     *
     * @param sortPriority The sort priority of this library.
     * @see #getSortPriority()
     */
    public void setSortPriority(int sortPriority)
    {
      m_SortPriority = sortPriority;
    }

    /**
     * Returns whether the <code>LibraryInfo</code> object itself is is an error state.
     * Note that this has nothing to do with whether or not the library errored. For example, if the
     * <code>LibraryInfo</code> object could not be initialized due to an error, this methods returns
     * <b>true</b>.<br>
     * By default the error state is <b>false</b>.
     *
     * @return Whether the <code>LibraryInfo</code> object itself is is an error state.
     */
    public boolean isError()
    {
      return m_Error;
    }

    /**
     * Specifies whether the <code>LibraryInfo</code> object itself is in an error state.
     *
     * @param error Whether the <code>LibraryInfo</code> object itself is in an error state.
     * @see #isError()
     */
    public void setError(boolean error)
    {
      // Only the flag changes. Short name, summary and description keep whatever the parser set,
      // so an error-state object can still be listed and sorted.
      m_Error = error;
    }

    /**
     * Determines whether the specified <code>date</code> is a valid date in the Library Manager
     * or is <b>null</b>. A valid date must be a <code>String</code> specified in
     * the format <code>yyyy-mm-dd</code>.
     *
     * @param date The date to check.
     * @return Whether <code>date</code> is a valid date or is <b>null</b>.
     */
    static boolean isValidDate(String date)
    {
      // Null counts as valid and means no release date, so setReleaseDate(null) clears the date.
      if (date == null)
      {
        return true;
      }
      else if (!date.matches(DATE_REGEX))
      {
        return false;
      }

      // The regex runs first because it requires exactly four year digits and two month and day
      // digits, which the pattern alone does not enforce. Non-lenient parsing then rejects
      // out-of-range fields such as month 13 or day 30 of month 02.
      SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN);
      dateFormat.setLenient(false);

      try
      {
        dateFormat.parse(date); // does not use return value
        return true;
      }
      catch (ParseException ex)
      {
        return false;
      }
    }
  }
