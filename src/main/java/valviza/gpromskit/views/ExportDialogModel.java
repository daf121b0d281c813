/*
 * Holds the editable export settings behind the export dialog, seeded from an InputFileExportData
 * and repackaged into a fresh one by getExportData whenever the dialog validates or starts an
 * export. The encryption flag, grain and dependencies are fixed at construction and decide which
 * fields are shown, which extension the input file gets and whether a decryption password is
 * allowed. getExportedFileList turns the dependencies into display paths, and validate reduces the
 * validator's problems to what the dialog shows. The export directory is shared through a static
 * default, so each new model starts from the directory last entered.
 */
package valviza.gpromskit.views;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import valviza.commonkit.models.ExportableGrain;
import valviza.commonkit.models.FileEntity;
import valviza.commonkit.models.FileLocationsPreferences;
import valviza.commonkit.models.Grain;
import valviza.export.InputFileExportData;
import valviza.export.InputFileExportDataBuilder;
import valviza.export.InputFileExportDependencies;
import valviza.export.InputFileExportValidator;
import valviza.gpromskit.models.EncryptedExportPasswordValidator;
import valviza.gpromskit.models.GpromsProject;
import valviza.gserver.GpromsFileEncryption;
import valviza.util.FileType;
import valviza.util.PSEResource;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.ServiceLocator;

public class ExportDialogModel
{
  /*
   * Attributes
   */
  private static File s_DefaultExportDirectory
    = new File(ServiceLocator.get(FileLocationsPreferences.class).getTransformedDefaultDirectory());
  private final Grain m_Grain;
  /**
   * Fixed at construction; it decides which dialog fields are shown and whether the input file
   * gets the encrypted or the plain extension.
   */
  private final boolean m_EncryptExportedFile;
  private String m_ExportDirectoryName;
  private String m_InputFileName;
  private boolean             m_HideOutput;
  private String              m_EncryptionPassword;
  private String              m_DecryptionPassword;
  /**
   * Precomputed dependencies, passed through unchanged to every InputFileExportData built by
   * getExportData.
   */
  private final InputFileExportDependencies m_ExportDependencies;
  private final EncryptedExportPasswordValidator m_PasswordValidator;
  private final InputFileExportValidator m_ExportValidator;

  /*
   * Constructors
   */
  public ExportDialogModel(InputFileExportData exportData) {
    // Uses real validators, with unitTesting false so the protected dependencies assert is active.
    this(exportData, new InputFileExportValidator(), new EncryptedExportPasswordValidator(), false);
  }

  @VisibleForTesting
  ExportDialogModel(InputFileExportData exportData, InputFileExportValidator validator, EncryptedExportPasswordValidator passwordValidator, boolean unitTesting) {
    // A null exportData or password validator throws NullPointerException, and a grain that is
    // neither exportable nor a project throws IllegalArgumentException.
    Preconditions.checkNotNull(exportData);
    m_PasswordValidator = Preconditions.checkNotNull(passwordValidator);
    m_Grain = exportData.getSourceGrain();
    Preconditions.checkArgument(m_Grain instanceof ExportableGrain || m_Grain instanceof GpromsProject,
                                "Grain is not exportable.");
    m_EncryptExportedFile = exportData.isEncrypted();
    // The directory is taken from the shared static default, not from exportData.
    m_ExportDirectoryName = s_DefaultExportDirectory.getAbsolutePath();
    m_InputFileName = exportData.getInputFileName();
    m_HideOutput = exportData.isHideOutput();
    m_EncryptionPassword = exportData.getEncryptionPassword();
    m_DecryptionPassword = exportData.getDecryptionPassword();
    m_ExportDependencies = exportData.getDependencies();
    m_ExportValidator = validator;

    // Outside unit tests, a grain with protected dependencies must be exported encrypted.
    assert unitTesting || m_EncryptExportedFile || !m_ExportDependencies.hasProtectedDependencies():
                       "Grain with protected dependencies cannot be exported in unencrypted format.";
  }

  /*
   * Public methods
   */
  public boolean isProjectBeingExported() {
    return m_Grain instanceof GpromsProject;
  }

  public String getExportDirectoryName() {
    return m_ExportDirectoryName;
  }
  
  public void setExportDirectoryName(String target) {
    m_ExportDirectoryName = target;
    // Also becomes the default directory for models created later.
    setDefaultExportDirectory(new File(target));
  }

  private static void setDefaultExportDirectory(File target) {
    s_DefaultExportDirectory = target;
  }

  public File getExportDirectory() {
    // Builds a new File from the current name on each call.
    return new File(getExportDirectoryName());
  }

  public String getInputFileName() {
    return m_InputFileName;
  }
  
  public void setInputFileName(String fileName) {
    m_InputFileName = fileName;
  }

  public boolean isHideOutput() {
    return m_HideOutput;
  }
  
  public void setHideOutput(boolean hideOutput) {
    m_HideOutput = hideOutput;
  }

  public String getEncryptionPassword() {
    return m_EncryptionPassword;
  }

  public void setEncryptionPassword(String password) {
    // A null password throws NullPointerException; an empty one is accepted.
    m_EncryptionPassword = Preconditions.checkNotNull(password);
  }

  public String getDecryptionPassword() {
    return m_DecryptionPassword;
  }

  public void setDecryptionPassword(String password) {
    m_DecryptionPassword = Preconditions.checkNotNull(password);
  }

  public String getWhatIsBeingExported() {
    return getHumanReadableDescriptionForGrain(m_Grain);
  }

  /**
   * A project named Plant gives "Project 'Plant'"; any other grain gives its type followed by its
   * quoted name.
   */
  private static String getHumanReadableDescriptionForGrain(Grain grain) {
    if(grain instanceof GpromsProject) {
      return "Project '" + grain.getName() + "'";
    }
    else {
      return grain.getType() + " '" + grain.getName() + "'";
    }
  }

  /**
   * Strips one leading slash or backslash and turns every slash or backslash into the platform
   * separator, so "/models/a" becomes "models" followed by the separator and "a".
   */
  private static String getFileName(FileEntity fe) {
    StringBuilder fileName = new StringBuilder (fe.getExportTarget(null).toString());
    if ('\\' == fileName.charAt(0) || '/' == fileName.charAt(0))
      fileName.deleteCharAt(0);
    for(int ii = 0; ii < fileName.length(); ii++)
      if ('\\' == fileName.charAt(ii) || '/' == fileName.charAt(ii))
        fileName.replace(ii, ii+1, File.separator);

    return fileName.toString();
  }

  public List<String> getExportedFileList() {
    LinkedList<String> exportedFileList = new LinkedList<>();

    // A null dependency list yields a single explanatory line in place of the file list.
    if(null == m_ExportDependencies.getDependencyList()) {
      exportedFileList.add(
        getHumanReadableDescriptionForGrain(m_Grain)  +
        " cannot be exported with " +
        "dependencies; see the list of Errors/Warnings for details."
      );
      return exportedFileList;
    }

    for(Grain g : m_ExportDependencies.getDependencyList()){
      // Dependencies that are not FileEntity instances are not listed.
      if(g instanceof FileEntity) {
        exportedFileList.add(getFileName((FileEntity)g));
      }
    }

    // Sorted before the input file is added, so the input file always stays first.
    Collections.sort(exportedFileList, String.CASE_INSENSITIVE_ORDER);

    // For directory "/out" and name "run" this gives "/out", separator, "input", separator, "run",
    // plus the encrypted or plain extension.
    StringBuilder inputFilePath = new StringBuilder();
    inputFilePath.append(m_ExportDirectoryName);
    inputFilePath.append(File.separator);
    inputFilePath.append("input");
    inputFilePath.append(File.separator);
    inputFilePath.append(m_InputFileName);
    inputFilePath.append(m_EncryptExportedFile
                           ? FileType.GENCRYPT.getExtension()
                           : FileType.GPROMS_PROBLEM.getExtension());
    exportedFileList.addFirst(inputFilePath.toString());

    // Entries with encrypted file names are wrapped in blue font markup, matching the file pane's
    // caption.
    for(int ii = 0; ii < exportedFileList.size(); ii++) {
      String fileName = exportedFileList.get(ii);
      if (GpromsFileEncryption.isEncryptedFileName(fileName)) {
        fileName = "<font color='blue'>" + fileName + "</font>";
        exportedFileList.set(ii, fileName);
      }
    }

    return exportedFileList;
  }

  public List<Problem> validate() {
    // Validates a fresh snapshot of the current settings together with the fixed dependencies and
    // the password validator.
    List<Problem> problems = m_ExportValidator.collateAllValidationProblems(
                                                 getExportData(),
                                                 m_ExportDependencies,
                                                 m_PasswordValidator
                                               );
    return sanitizeValidationProblemList(problems);
  }

  /**
   * For a warning followed by two errors only the first error is returned; with no errors, all
   * problems come back sorted by severity.
   */
  private List<Problem> sanitizeValidationProblemList(List<Problem> problems) {
    // Just return one error if there are errors to make Problems panel shorter;
    // otherwise return all problems sorted by severity.
    ImmutableList<Problem> errorList = Problems.filter(problems, Problem.Severity.ERROR);
    if(errorList.isEmpty()) {
      return Problems.sortBySeverity(problems);
    }

    return ImmutableList.of(errorList.get(0));
  }

  public boolean shouldEncryptionPasswordFieldBeShown() {
    return m_EncryptExportedFile;
  }

  public boolean shouldDecryptionPasswordFieldBeShown() {
    return isDecryptionPasswordPermitted();
  }

  /**
   * All three must hold: the resource flag, an encrypted export, and no protected dependencies.
   */
  private boolean isDecryptionPasswordPermitted() {
    //The export dependencies can include protected entities.
    //No decryption password is permitted if any are present.
    return PSEResource.INSTANCE.getBoolean("exporters.EncryptedInputFileExporter.allowDecryptionPassword")
           && m_EncryptExportedFile
           && !m_ExportDependencies.hasProtectedDependencies();
  }

  public boolean shouldHideOutputFieldBeShown() {
    return m_EncryptExportedFile;
  }

  /**
   * Returns a new object on every call, so the dialog's background export gets the settings as
   * they stand when it starts.
   */
  public InputFileExportData getExportData() {
    return new InputFileExportDataBuilder()
               .sourceGrain(m_Grain)
               .encryptExportFile(m_EncryptExportedFile)
               .encryptionPassword(m_EncryptionPassword)
               .decryptionPassword(m_DecryptionPassword)
               .exportDirectory(m_ExportDirectoryName)
               .inputFileName(m_InputFileName)
               .preComputedDependencies(m_ExportDependencies)
               .silentOuput(m_HideOutput)
               .build();
  }
}
