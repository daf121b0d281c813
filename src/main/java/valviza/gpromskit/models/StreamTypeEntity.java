package valviza.gpromskit.models;

import java.io.PrintWriter;

import valviza.gPROMS.IMajorEntity;
import valviza.gPROMS.IMajorEntityPackage.MajorEntityKind;
import valviza.gPROMS.IStreamTypeEntityHelper;

/**
 * The StreamType wrapper class.  This class handles grouping together the field-name strings
 * into a single entity field.
 */
public class StreamTypeEntity extends AbstractMajorEntity {

  public static final String KERNEL_MESSAGE_TYPE = "STREAM TYPE";
  public static final MajorEntityKind MEK = MajorEntityKind.MNK_STREAM_TYPE;
  public static final String DEFAULT_LANGUAGE_TEXT = "IS NoType";

  public StreamTypeEntity(IMajorEntity entityRef) {
	  super(entityRef);
  }

  public StreamTypeEntity(String name) {
	  super(name);
  }

  @Override
  public MajorEntityKind getMEK() {
	return MEK;
  }

  @Override
  public String getDefaultLanguageText() {
    return "";
  }

  /**
   * Returns the names of the fields of the stream type.
   */
  public String[] getFieldNames() {
    // Queries the server object on every call; nothing is cached here.
    return IStreamTypeEntityHelper.narrow(getServerObject()).GetFieldNames();
  }

  /**
   * Sets the names of the fields of the stream type.
   * @param fieldArray the array of field names
   */
  public void setFieldNames(String[] fieldArray) {
    // The names go to the server first; the document is then rebuilt from the server's
    // representation.
    IStreamTypeEntityHelper.narrow(getServerObject()).SetFieldNames(fieldArray);
    updateDocument();
  }

  @Override
  public String getStringRepresentation() {
    return IStreamTypeEntityHelper.narrow(getServerObject()).GetStringRepresentation();
  }

  /**
   * Updates the underlying model document.
   */
  private void updateDocument() {
    // Replaces the text with the server's representation and clears undo history, so undo cannot
    // restore text that no longer matches the server's fields.
    if(getFieldNames().length > 0) {
      // If there are fields in a streamtype, the document needs updating.
      // Otherwise, there is no such need.
      setText(getStringRepresentation());
      getUndoManager().discardAllEdits();
    }
  }

  @Override
  public void export(PrintWriter out) {
    exportSpecial(out, "DECLARE STREAM");
  }

  @Override
  protected final void preparse() {
    // Does no parsing, only marks the server object initialised. Final, so subclasses cannot add a
    // parse step.
    setServerObjectInitialised(true);
  }

}
