/*
 * Turns a grain into the view that shows it. A Group gets a new VariableTypesView with its
 * listeners installed. A VariableTypeEntity reuses the view registered for its parent group and
 * becomes the session's active grain. Any other grain yields null.
 */
package valviza.gpromskit.views.variabletypes;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Group;
import valviza.commonkit.views.AbstractGrainViewFactory;
import valviza.commonkit.views.GrainView;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.SessionView;
import valviza.gpromskit.models.VariableTypeEntity;
import valviza.util.ServiceLocator;

public class VariableTypesViewFactory extends AbstractGrainViewFactory {

  @Override
  public GrainView createView(Grain g) {

    if (g instanceof Group) {

      final VariableTypesView view = new VariableTypesView((Group) g);
      view.installListeners();

      return view;
    }

    if (!(g instanceof VariableTypeEntity))
      return null;

    // A variable type is shown in the view of its group, with the variable type
    // made the active grain.
    Group group = (Group) g.getParent();
    // The cast expects the view registered for the parent group to be a VariableTypesView; any
    // other view type there raises ClassCastException.
    VariableTypesView table = (VariableTypesView) ServiceLocator.get(GrainViewManager.class).getView(
      group);
    ServiceLocator.get(SessionView.class).getActiveGrains().setGrain(g);
    return table;
  }

}
