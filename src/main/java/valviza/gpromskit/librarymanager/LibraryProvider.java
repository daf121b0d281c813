package valviza.gpromskit.librarymanager;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import valviza.util.Debug;
import valviza.util.FileType;
import valviza.util.FileUtilities;
import valviza.util.sys.SystemUtils;

public class LibraryProvider
{
  private static final String LIBS_DIR = "libraries";
  private static final String LIBRARY_INFO_FILE_NAME = "library.dat";

  private static final String STARTUP_LIBRARIES_DELIMITER = ",";

  private static final FileFilter LIBRARY_INFO_FILE_FILTER = new FileFilter()
  {
    @Override
    public boolean accept(File pathname)
    {
      return LIBRARY_INFO_FILE_NAME.equals(pathname.getName());
    }
  };

  private static final String[] LIBRARY_PROJECT_FILE_EXTENSIONS =
    {
      FileType.PROJECT.getExtension(),
      FileType.PROJECT_PROTECTED.getExtension()
    };

  public static final FileFilter LIBRARY_PROJECT_FILE_FILTER =
    FileUtilities.getFileExtensionFilter(LIBRARY_PROJECT_FILE_EXTENSIONS);

  /**
   * Returns the absolute libraries directory of the Library Manager.<br>
   * The libraries directory is a directory named &quot;libraries&quot; that resides directly inside
   * the product home directory.<br>
   * The Library Manager uses this method for determining the libraries directory.
   *
   * @return The absolute libraries directory.
   */
  public static File getLibrariesDirectory()
  {
    return new File(SystemUtils.GPRODUCTHOME, LIBS_DIR).getAbsoluteFile();
  }

  /**
   * Returns the libraries that can be found in the {@linkplain #getLibrariesDirectory() libraries directory}.
   * The returned list is a sorted list (by {@linkplain LibraryInfo#getSortPriority() sort priority}
   * or {@linkplain LibraryInfo#getShortName() short name} of the libraries).
   *
   * @return The libraries that can be found in the {@linkplain #getLibrariesDirectory() libraries directory}.
   */
  public static List<LibraryInfo> getLibraries()
  {
    List<LibraryInfo> libraries = new ArrayList<LibraryInfo>();

    File librariesDir = getLibrariesDirectory();
    // listFiles returns null when the path is not a directory or an I/O error occurs.
    File[] files = librariesDir.listFiles(); // associated with "libraries" directory
    if (files == null)
    {
      Debug.warn("Failed to list the contents of the libraries directory '" + librariesDir.getAbsolutePath() + "'.");
      return libraries;
    }

    // The list is a fixed-size view of the array. It cannot grow, but it can be sorted in place.
    List<File> fileList = Arrays.asList(files); // files is guaranteed to be non-null
    // Collections.sort below is stable. Libraries with equal priority and short names that differ
    // only in case therefore keep this directory-name order, and warnings are logged in the same
    // order.
    FileUtilities.sortByName(fileList);

    for (File libraryDir : fileList)
    {
      if (!libraryDir.isDirectory()) // if this is not a directory, then this file is an error in the libraries directory
      {
        Debug.warn("Unexpected file '" + libraryDir.getName() + "' found in libraries directory '" + librariesDir + "'.");
        continue;
      }
      else if (!isLegalLibraryDirectoryName(libraryDir.getName()))
      {
        Debug.warn("Library with illegal name '" + libraryDir.getName() + "' found in libraries directory '" + librariesDir + "'.");
        continue;
      }

      File[] libraryFiles = libraryDir.listFiles(); // associated directory is a library
      if (libraryFiles == null)
      {
        Debug.warn("Failed to list files in library '" + libraryDir + "'.");
        continue;
      }

      List<File> libraryProjectFiles = new ArrayList<File>();

      for (File file : libraryFiles)
      {
        if (LIBRARY_PROJECT_FILE_FILTER.accept(file))
        {
          libraryProjectFiles.add(file);
        }
        else if (!LIBRARY_INFO_FILE_FILTER.accept(file) && !file.isDirectory())
        {
          Debug.warn("Unexpected file '" + file.getName() + "' found in library '" + libraryDir + "'.");
        }
      } // for (File file : libraryFiles)

      // A library is left out entirely if it has no project files, none of them are readable, or
      // two of them share a name.
      if (libraryProjectFiles.isEmpty())
      {
        Debug.warn("No projects found in library '" + libraryDir + "'.");
        continue;
      }
      else if (!canReadAtLeastOneOf(libraryProjectFiles))
      {
        Debug.warn("No readable projects found in library '" + libraryDir + "'.");
        continue;
      }
      else if (containsConflictingProjects(libraryProjectFiles))
      {
        Debug.warn("Library '" + libraryDir + "' contains conflicting projects (projects of the same name).");
        continue;
      }

      // Writable projects only produce a warning, and the library is still listed.
      for (File file : libraryProjectFiles)
      {
        if (FileUtilities.canReallyWrite(file))
        {
          Debug.warn("Project '" + file.getName() + "' in library '" + libraryDir  +"' is not read-only.");
        }
      }

      File libraryInfoFile = new File(libraryDir, LIBRARY_INFO_FILE_NAME);
      // The parse result may be in an error state. It is still listed, with the directory name as
      // its short name.
      LibraryInfo library = LibraryInfoParser.parse(libraryInfoFile);
      library.setProjectFiles(libraryProjectFiles);
      libraries.add(library);
    } // for (File libraryDir : fileList)

    // sort by sort priority, then by short name (case-insensitive)
    Collections.sort(libraries, new Comparator<LibraryInfo>()
        {
          @Override
          public int compare(LibraryInfo info1, LibraryInfo info2)
          {
            if (info1.getSortPriority() == info2.getSortPriority())
            {
              return info1.getShortName().compareToIgnoreCase(info2.getShortName());
            }
            // Priorities are compared rather than subtracted. Setters accept negative values, and
            // Integer.MAX_VALUE minus a negative value would overflow.
            return info1.getSortPriority() < info2.getSortPriority() ? -1 : 1;
          }
        });

    return libraries;
  }

  /**
   * Names containing STARTUP_LIBRARIES_DELIMITER are rejected. For example, a directory "a,b" is
   * skipped with a warning.
   */
  private static boolean isLegalLibraryDirectoryName(String name)
  {
    // for the time being we only prohibit comma:
    return name.indexOf(STARTUP_LIBRARIES_DELIMITER) == -1;
  }

  private static boolean canReadAtLeastOneOf(List<File> files)
  {
    for (File file : files)
    {
      if (FileUtilities.canReallyRead(file))
      {
        return true;
      }
    }
    return false;
  }

  private static boolean containsConflictingProjects(List<File> files)
  {
    // Every pair is compared, so the cost grows with the square of the number of files. A single
    // file or an empty list never conflicts.
    if (files == null)
    {
      return false;
    }
    for (int i = 0; i < files.size(); i++)
    {
      for (int j = i + 1; j < files.size(); j++)
      {
        if (projectsConflict(files.get(i), files.get(j)))
        {
          return true;
        }
      }
    }
    return false;
  }

  public static boolean isLocatedWithinALibraryDirectory(File file)
  {
    // A library file resides directly inside a library directory, which in turn resides directly
    // inside the libraries directory; so the file's grandparent must be the libraries directory.
    if (file == null)
    {
      return false;
    }
    File parent = file.getParentFile();
    if (parent == null)
    {
      return false;
    }
    File grandparent = parent.getParentFile();
    if (grandparent == null)
    {
      return false;
    }

    // File.equals compares path strings without resolving ".." or links. A path that reaches the
    // libraries directory through such segments therefore does not match.
    return grandparent.getAbsoluteFile().equals(getLibrariesDirectory());
  }

  /**
   * Determines whether <code>f1</code> and <code>f2</code> describe projects of the same name.<br>
   * The names of the two files are compared case-insensitively, excluding their file extensions,
   * so project files with different extensions but the same name conflict.
   *
   * @param f1 A project file.
   * @param f2 A project file.
   * @return Whether the Library Manager considers f1 and f2 to describe projects of the same name.
   */
  public static boolean projectsConflict(File f1, File f2)
  {
    String projectName1 = FileUtilities.trimExtension(f1.getName());
    String projectName2 = FileUtilities.trimExtension(f2.getName());

    // For example, "Model.x" and "model.y" conflict, because the extensions are dropped and the
    // comparison ignores case.
    return projectName1.equalsIgnoreCase(projectName2);
  }
}
