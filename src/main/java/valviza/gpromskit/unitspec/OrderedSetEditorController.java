/*
 * Contract for ordered set delegate controllers: wire their listeners, and provide the source set
 * items that selections are validated against.
 */
package valviza.gpromskit.unitspec;

import java.util.Set;

public interface OrderedSetEditorController {

  public Set<String> getSourceSetItems();

  public void initListeners();
}
