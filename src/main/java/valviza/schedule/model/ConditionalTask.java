package valviza.schedule.model;

import valviza.gpparser.LanguageElement;

/**
 * Exposes a task's condition both as a source element and as plain text.
 */
public interface ConditionalTask {

    /**
     *
     * @return The range of source code that represents the condition expression
     */
    public LanguageElement getConditionRange();

    /**
     * 
     * @return The text of the condition expression
     */
    public String getConditionText();
}
