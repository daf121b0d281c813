package valviza.gpromskit.views.variabletypes.variabletypeeditor;

/**
 * Represents an editor of object instance(s) of a given type (T).
 * 
 */
public interface Editor<T> {

  /**
   * Allows the user to edit a newly created object.
   * 
   * @return An object - possibly an edited one - as determined by the user.
   * 
   * @throws EditCancelledException
   *           An exception which indicates that a user cancelled the edit step.
   */
  T editNew() throws EditCancelledException;

  /**
   * Allows the user to edit an existing object.
   * 
   * @param objectToEdit
   *          The object to edit.
   * 
   * @return An object - possibly an edited one - as determined by the user.
   * 
   * @throws EditCancelledException
   *           An exception which indicates that a user cancelled the edit step.
   */
  T editExisting(T objectToEdit) throws EditCancelledException;

  /**
   * Enables/disables editing.
   * 
   * @param isEnabled
   *          If true, enables editing, otherwise, hides/disables editing.
   */
  void enableEditing(boolean isEnabled);
}
