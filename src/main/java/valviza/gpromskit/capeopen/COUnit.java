/*
 * Contract for a unit's settings. It covers descriptive text (author, date, description, name,
 * version), the model with its parameters, ports and files, solver and output settings, and export
 * with encryption and decryption passwords. It also covers whether to create a new project or
 * write into an existing one. Most values come as getter/setter pairs, while some, such as the
 * model, process and task names, are read-only here.
 */
package valviza.gpromskit.capeopen;

import java.util.Collection;
import java.util.List;

import valviza.gserver.OutputLevel;

public interface COUnit
{
//    enums

	public static enum PMLMaterialVersion
	{
		/**
		 * The material version chosen for a unit is read back through getPMLMaterialVersion.
		 */
		PML_31,
		PML_32;
	}

//    constants

	public static final String NO_SAVED_VARIABLE_SET = "<none>";

//    instance methods

    String getAuthor();

	void setAuthor(String author);

	String getDate();

	void setDate(String date);

    String getDescription();

	void setDescription(String description);

    String getName();

	void setName(String name);

	String getVersion();

	void setVersion(String version);

	String getModelName();

	List<COParameter> getParameters();

	List<COPort> getPorts();

	String getSavedVariableSet();

    boolean isGrmsEnabled();

    OutputLevel getOutputLevel();

	int getSolverTolerance();

	PMLMaterialVersion getPMLMaterialVersion();

	List<COFile> getFiles();

	boolean getExportToDisk();

	void setExportToDisk(boolean exportToDisk);

	String getEncryptionPassword();

	void setEncryptionPassword(String password);

	String getDecryptionPassword();

	void setDecryptionPassword(String password);

	String getExportDirectoryName();

	void setExportDirectoryName(String exportDirectoryName);

	List<String> getExportedFileList();

	/**
	 * Errors come back as a Collection rather than a List, so callers get no promise of order or
	 * index access.
	 */
	Collection<String> getErrorList();

	boolean getCreateNewProject();

	String getNewProjectName();

	void setNewProjectName(String newProjectName);

	/**
	 * Read alongside setNewProjectName and getCreateNewProject when a new project is to be made.
	 */
	boolean isNewProjectNameUnique();

    String getProcessName();

    String getTestProcessName();

    String getTaskName();

	String getXMLEntityName();

	String getCalculateFileName();

	void setCreateNewProject(boolean createNewProject);

	/**
	 * Counterpart to isNewProjectNameUnique for the case where getCreateNewProject is false.
	 */
	boolean isExistingProjectWritable();

	boolean isSilentOutputLevel();

	void setSolverTolerance(int solverTolerance);

	void setSavedVariableSet(String savedVariableSet);

	void setOutputLevel(OutputLevel outputLevel);

	void setGrmsEnabled(boolean grmsEnabled);

	String getInputFileName();

}
