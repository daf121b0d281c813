package valviza.gpromskit.views.variabletypes.variabletypeeditor;

/**
 * Exception which represents a cancellation of the process of editing an object
 * returned by the editor's {@link Editor#editNew()} or
 * {@link Editor#editExisting(T)} method.
 * 
 */
public class EditCancelledException extends Exception {
}
