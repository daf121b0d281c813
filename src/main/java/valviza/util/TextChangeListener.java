package valviza.util;

/**
 * Listener interface for being notified of changes to a text.
 */
public interface TextChangeListener
{

    /**
     * Carries no detail of what changed; listeners must query the text themselves.
     */
    public void textChanged();

}
