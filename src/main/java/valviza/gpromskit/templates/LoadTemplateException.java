/*
 * Checked exception for a template that cannot be loaded, carrying an optional message and cause,
 * with a generic default message.
 */
package valviza.gpromskit.templates;

public class LoadTemplateException extends Exception {

    public LoadTemplateException() {
        super("Failed to load template.");
    }


    public LoadTemplateException(String message) {
        super(message);
    }


    public LoadTemplateException(String message, Throwable cause) {
        super(message, cause);
    }

}
