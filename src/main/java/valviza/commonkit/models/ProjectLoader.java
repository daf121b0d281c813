package valviza.commonkit.models;

import java.net.URL;

import valviza.util.FileType;

/**
 * A Simple interface for Project Loaders.
 * 
 */
public interface ProjectLoader {

  /**
   * Returns true if this loader supports the loading specified file type.
   */
  public boolean canLoad(FileType type);

  /**
   * Returns true if this loader supports the importing specified file type.
   */
  public boolean canImport(FileType type);

  /**
   * Opens a project that is located at the specified URL.
   * @param url The location of the file to be loaded
   * @return A new Project.
   * @throws ProjectCreationException if there was a problem loading the project.
   */
  public Project openProject(URL url) throws ProjectCreationException;
}
