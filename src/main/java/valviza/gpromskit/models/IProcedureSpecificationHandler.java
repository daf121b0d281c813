package valviza.gpromskit.models;

import com.google.common.base.Objects;

import java.util.Collections;
import java.util.Map;

import javax.swing.text.BadLocationException;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import valviza.commonkit.models.AbstractDocumentEntity;
import valviza.gpparser.ParseFailedException;

/**
 * Tracks whether a model includes its initialisation procedure, and supplies undoable edits that
 * switch this flag.
 */
public abstract class IProcedureSpecificationHandler {

  public static class IProcedureException extends Exception {

    public IProcedureException(Exception e) {
      super(e);
    }

    public IProcedureException(String msg) {
      super(msg);
    }
  }

  /**
   * Class to handle specifics of an undoable include/unlink initialisation
   * procedure action, which can be on various levels of detail depending on how
   * complicated the parent entity is
   */
  private class UndoIPEdit {

    private boolean m_Link;
    private boolean m_KeepText;
    /**
     * Empty by default, so the single-argument constructor's edit never changes guarded text.
     */
    private Map<String, AbstractDocumentEntity.GuardedTextInfo> m_GuardedInfo = Collections.emptyMap();

    public UndoIPEdit(boolean link) {
      m_Link = link;
      m_KeepText = false;
    }

    public UndoIPEdit(boolean link, boolean keepText, Map<String, AbstractDocumentEntity.GuardedTextInfo> info) {
      m_Link = link;
      m_KeepText = keepText;
      m_GuardedInfo = info;
    }

    private void setGuarded(boolean guarded) throws IProcedureException {
      for (Map.Entry<String, AbstractDocumentEntity.GuardedTextInfo> entry : m_GuardedInfo.entrySet()) {
        // Entries without guarded-text info are skipped.
        if (entry.getValue() == null)
          continue;

        if (guarded)
          try {
            // Guarding re-adds the stored offset, length and newline count. A BadLocationException
            // here aborts the remaining entries.
            m_ModelEntity.addGuardedTextInfoAndSetTextGuarded(entry.getKey(), entry.getValue().getOffset(), entry.getValue().getLength(),
                    entry.getValue().getNewLineCount());
          } catch (BadLocationException e) {
            throw new IProcedureException(e);
          } else
          m_ModelEntity.removeGuardedTextInfoAndSetTextUnguarded(entry.getKey());
      }
    }

    public String getPresentationName() {
      return m_Link ? "Include Initiliation Procedure" : "Unlink Initialisation Procedure";
    }

    /**
     * Undo restores the opposite of m_Link. Kept text is guarded again only when m_KeepText is
     * set.
     */
    public void undo() throws IProcedureException {
      setIncludingSpecification(!m_Link);
      if (m_KeepText)
        setGuarded(true);
    }

    public void redo() throws IProcedureException {
      setIncludingSpecification(m_Link);
      if (m_KeepText)
        setGuarded(false);
      // Only linking starts a background parse; unlinking does not.
      if (m_Link)
        m_ModelEntity.backgroundParse();
    }
  }

  public class UndoableIPSpec extends AbstractUndoableEdit {

    private UndoIPEdit m_UndoIPEdit = null;

    public UndoableIPSpec(boolean link) {
      m_UndoIPEdit = new UndoIPEdit(link);
    }

    public UndoableIPSpec(boolean link, boolean keepText, Map<String, AbstractDocumentEntity.GuardedTextInfo> info) {
      m_UndoIPEdit = new UndoIPEdit(link, keepText, info);
    }

    @Override
    public void undo() throws CannotUndoException {
      // super.undo throws CannotUndoException when the edit cannot be undone, so the model is not
      // touched in that case.
      super.undo();

      try {
        m_UndoIPEdit.undo();
      } catch (IProcedureException e) {
        // Handler failures reach Swing's undo manager as the standard CannotUndoException.
        throw new CannotUndoException();
      }
    }

    @Override
    public void redo() throws CannotRedoException {
      super.redo();

      try {
        m_UndoIPEdit.redo();
      } catch (IProcedureException e) {
        throw new CannotRedoException();
      }
    }

    @Override
    public String getPresentationName() {
      return m_UndoIPEdit.getPresentationName();
    }
  }

  protected BaseModelEntity m_ModelEntity;
  // Flag indicating whether specification is included in this model
  protected Boolean m_IncludingSpecifications = null;

  public IProcedureSpecificationHandler(BaseModelEntity modelEntity) {
    m_ModelEntity = modelEntity;
  }

  /**
   * Searches for an initialisation procedure in the specification when no
   * specification is included; otherwise returns false.
   *
   * @return true if an initialisation procedure was found, false if not
   */
  public boolean hasUserInitialisationProcedure() {
    // Returns true only when the specification is not included and a procedure is found. A parse
    // failure counts as not found.
    if (!isIncludingSpecification())
      try {
        return m_ModelEntity.getManipulator().findInitialisationProcedure();
      } catch (ParseFailedException e) {
        return false;
      }
    else
      return false;
  }

  /**
   * Returns the flag indicating whether this model is making use of an initialisation procedure.
   * If the flag has not been set, the implementer's default is used.
   *
   * @return true indicates that the model is including a user-defined initialisation procedure, false that
   *         it is unlinked from the initialisation procedure
   */
  public boolean isIncludingSpecification() {
    if (null != m_IncludingSpecifications)
      return m_IncludingSpecifications;
    else
      return getDefaultForIsIncludingSpecification();
  }

  /**
   * Sets the flag indicating whether the model should be making use of its
   * underlying initialisation procedure. Only the flag is set here; the rest of
   * the handling is left to the implementers.
   *
   * @param include the required flag for linking to initialisation procedure
   */
  public void setIncludingSpecification(boolean include) {
    // Objects.equal is null-safe, so the first call always stores a value even while the flag is
    // still unset.
    if (!Objects.equal(m_IncludingSpecifications, include))
      m_IncludingSpecifications = include;
  }

  /**
   * Locates the initialisation procedure and moves it into the specification
   *
   * @return true if the process was successful, else false
   */
  public abstract boolean linkSpecification();

  /**
   * Splits out the initialisation procedure from the rest of the specification
   *
   * @param linkText indicates whether the initialisation procedure should be guarded or not
   */
  public abstract void unlinkSpecification(boolean linkText);

  protected abstract void linkGuardedText() throws BadLocationException, ParseFailedException;

  protected abstract void unlinkGuardedText(boolean linkText);

  /**
   * This method implements the logic of how the linking status for the initialisation procedure
   * is selected by default for a new project, a new preset, ...
   *
   * @return returns the default flag value, true or false
   */
  protected abstract boolean getDefaultForIsIncludingSpecification();
}
