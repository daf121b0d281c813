package valviza.gpromskit.views.connectiontype;

import valviza.util.gui.TristateCheckBox;

/**
 * A ConnectionStyle that can stand for several connections at once. The override states can be
 * INDETERMINATE when the items disagree, and the differing flags tell editors to show no single
 * value.
 */
public interface OverridableConnectionStyle extends ConnectionStyle {

  /**
   * Returns the state of the custom link colour override.
   * 
   * @return the link colour override state
   */
  TristateCheckBox.State getLinkColourOverrideState();

  /**
   * Sets the state of the custom link colour override.
   * 
   * @param state the new link colour override state
   */
  void setLinkColourOverrideState(TristateCheckBox.State state);

  /**
   * Returns whether the link colours of the styled items are not all equal.
   * 
   * @return whether the link colours differ
   */
  boolean isLinkColourDiffering();

  /**
   * Returns the state of the custom link thickness override.
   * 
   * @return the link thickness override state
   */
  TristateCheckBox.State getLinkThicknessOverrideState();

  /**
   * Sets the state of the custom link thickness override.
   * 
   * @param state the new link thickness override state
   */
  void setLinkThicknessOverrideState(TristateCheckBox.State state);

  /**
   * Returns whether the link thicknesses of the styled items are not all equal.
   * 
   * @return whether the link thicknesses differ
   */
  boolean isLinkThicknessDiffering();
}
