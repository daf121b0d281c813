package valviza.gpromskit.unitspec;

import java.beans.PropertyChangeListener;

import valviza.gpromskit.unitspec.gen.Background;
import valviza.gpromskit.unitspec.gen.InitialisationProcedureType;
import valviza.gpromskit.unitspec.gen.Logo;
import valviza.gpromskit.unitspec.gen.ModelHelp;
import valviza.gpromskit.unitspec.gen.PMAGroup;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.gpromskit.unitspec.gen.Report;
import valviza.gpromskit.unitspec.gen.SelectorType;
import valviza.gpromskit.unitspec.gen.Tab;
import valviza.gpromskit.unitspec.gen.ValueTableTemplate;

/**
 * Interface declaring the definition in a unit model storage (UMS) in writable mode.
 * It extends {@link ReadableUms} with the methods that are useful for modifying (authoring) a UMS.
 */
public interface WritableUms extends ReadableUms {

  /**
   * Adds the specified background.
   *
   * @param background The background.
   */
  public void addBackground(Background background);

  /**
   * Adds the specified logo.
   *
   * @param logo The logo.
   */
  public void addLogo(Logo logo);

  /**
   * Adds the specified PMA.
   *
   * @param pma The PMA to add.
   */
  public void addPMA(PublicModelAttribute pma);

  /**
   * Adds the specified PMA group.
   *
   * @param pmaGroup The PMA group.
   */
  public void addPMAGroup(PMAGroup pmaGroup);

  /**
   * Adds the specified Selector.
   *
   * @param selectorType The Selector.
   */
  public void addSelector(SelectorType selectorType);

  /**
   * Adds the specified tab.
   *
   * @param tab The tab to add. Typically you should use
   *            {@link #setTab(valviza.gpromskit.unitspec.gen.Tab[])}.
   */
  public void addTab(Tab tab);

  /**
   * Removes the specified background if it exists.
   *
   * @param background The background to remove
   * @return A value of <b>true</b> if the background was removed
   */
  public boolean removeBackground(Background background);

  /**
   * Removes the specified PMA group if it exists.
   *
   * @param pmaGroup The PMA group to remove
   * @return A value of <b>true</b> if the PMA group was removed
   */
  public boolean removePMAGroup(PMAGroup pmaGroup);

  /**
   * Sets the base group.
   *
   * @param baseGroup The base group.
   */
  public void setBaseGroup(String baseGroup);

  /**
   * Sets the value table.
   *
   * @param valueTableTemplate The value table template.
   */
  public void setValueTable(ValueTableTemplate valueTableTemplate);

  /**
   * Removes all dangling PMA references from this ums.
   */
  public void removeDanglingPMARefs();

  /**
   * Removes the specified logo if it exists.
   *
   * @param logo The logo to remove
   * @return A value of <b>true</b> if the logo was removed
   */
  public boolean removeLogo(Logo logo);

  /**
   * Removes the specified selector if it exists.
   *
   * @param selectorType The selectorType to remove.
   * @return A value of <b>true</b> if the selectorType was removed
   */
  public boolean removeSelector(SelectorType selectorType);

  /**
   * Removes the specified PMA if it exists.
   *
   * @param pma The PMA to remove.
   * @return A value of <b>true</b> if the PMA was removed
   */
  public boolean removePMA(PublicModelAttribute pma);

  /**
   * Sets the specified initialization procedure. May be {@code null} to remove the initialization procedure.
   *
   * @param initialisationProcedure Initialisation procedure.
   */
  public void setInitialisationProcedure(InitialisationProcedureType initialisationProcedure);

  /**
   * Sets the model help.
   *
   * @param modelHelp The help.
   */
  public void setModelHelp(ModelHelp modelHelp);

  /**
   * Sets the reports.
   *
   * @param report the reports
   */
  public void setReport(Report[] report);

  /**
   * Sets the tabs.
   *
   * @param tab The tabs
   */
  public void setTab(Tab[] tab);

  /**
   * Adds the specified value change listener.
   *
   * @param listener The listener.
   */
  public void addPropertyChangeListener(PropertyChangeListener listener);

  /**
   * Removes the specified value change listener if it exists.
   *
   * @param listener The value change listener.
   * @return A value of <b>true</b> if the listener was removed
   */
  public boolean removePropertyChangeListener(PropertyChangeListener listener);
}
