package valviza.commonkit.views;

import valviza.commonkit.models.SearchObject;
import valviza.util.InvalidSearchException;

/**
 * An object that can <em>select</em> grains as directed through a 
 * {@link SearchObject}.
 */
public interface Selectable 
    {
    /**
     * Select a grain.
     * 
     * @param obj
     *     A <code>SearchObject</code> indicating the desired grain/selection.
     * @throws InvalidSearchException
     *     If the object cannot be selected.
     */
    void select(SearchObject obj) throws InvalidSearchException;

    /**
     * Visually <em>highlight</em> some <code>SearchObject</code>s.
     * <p/>
     * The semantics of "highlighting" vary by implementor.
     * 
     * @param objects
     *     An array of objects to highlight.
     */
    void highlight(SearchObject objects[]);
    }
