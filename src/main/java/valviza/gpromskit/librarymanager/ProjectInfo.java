/*
 * A plain holder whose final fields are set once by the constructor; toString gives only the name,
 * so anything that shows these objects by their string form shows just the project name.
 */
package valviza.gpromskit.librarymanager;

import java.io.File;

/**
 * What the library manager needs to know of an open project: its name, its file (null for a
 * project with no URL) and whether it has unsaved changes.
 */
public class ProjectInfo
  {
    public final String name;
    public final File file;
    public final boolean modified;

    public ProjectInfo(String name, File file, boolean modified)
      {
        this.name = name;
        this.file = file;
        this.modified = modified;
      }

    @Override
    public String toString()
    {
      return name;
    }
  }
