/*
 * Contract that returns the names of the items selected for a given user object.
 */
package valviza.commonkit.print.filter;

import java.util.List;

public interface PrintFilter
{
    public List<String> getSelectedItems(Object userObject);
}
