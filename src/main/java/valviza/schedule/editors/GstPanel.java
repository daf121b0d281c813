/*
 * Base for the task editor panels. It keeps a dirty flag and a single modification listener.
 * Subclasses call firePanelModified on each edit, and validation hooks default to doing nothing.
 */
package valviza.schedule.editors;

import java.awt.LayoutManager;
import java.util.Collection;

import javax.swing.JPanel;

import valviza.schedule.ScheduleEditContext;
import valviza.util.Problem;
import valviza.util.gui.DialogValidationManager;

public abstract class GstPanel extends JPanel
{
  public GstPanel()
  {
    super();
  }

  public GstPanel( boolean isDoubleBuffered )
  {
    super( isDoubleBuffered );
  }

  public GstPanel( LayoutManager layout, boolean isDoubleBuffered )
  {
    super( layout, isDoubleBuffered );
  }

  public GstPanel( LayoutManager layout )
  {
    super( layout );
  }

  public final boolean isDirty()
  {
    return m_Dirty;
  }

  public void clearDirtyFlag()
  {
    m_Dirty = false;
  }

  /**
   * Each subclass reports its validation problems, its edited text (InvocationPanel returns null),
   * and undoes its own listener registrations in detach.
   */
  abstract Collection<Problem> validateDialog( ScheduleEditContext context );
  abstract public String getText();
  abstract public void detach();

  //=======================================================================================================================
  //=== Listener.
  //=======================================================================================================================
  PanelModifiedListener m_PanelModifiedListener = null;
  /**
   * Only firePanelModified sets this flag and only clearDirtyFlag resets it.
   */
  private boolean m_Dirty = false;

  //-----------------------------------------------------------------------------------------------------------------
  public void setPanelModifiedListener( PanelModifiedListener interestedParty )
  //-----------------------------------------------------------------------------------------------------------------
  {
    // Only one listener is held; setting a second one without deleting the first fails the
    // assertion when assertions are enabled.
    assert m_PanelModifiedListener == null;
    m_PanelModifiedListener = interestedParty;
  }

  //-----------------------------------------------------------------------------------------------------------------
  public void deletePanelModifiedListener( PanelModifiedListener boredParty )
  //-----------------------------------------------------------------------------------------------------------------
  {
    // The caller must pass the same listener it registered.
    assert m_PanelModifiedListener == boredParty;
    m_PanelModifiedListener = null;
  }

  //-----------------------------------------------------------------------------------------------------------------
  protected void firePanelModified()
  //-----------------------------------------------------------------------------------------------------------------
  {
    // The listener is told before the flag is set, so a listener that calls isDirty during the
    // callback sees the earlier value.
    if ( m_PanelModifiedListener != null )
    {
      m_PanelModifiedListener.panelModified( this );
    }
    m_Dirty = true;
  }

  void attachValidation( DialogValidationManager validationManager )
  {
    // Default implementation does nothing.  Override to add additional validation.
  }

  void detachValidation( DialogValidationManager validationManager )
  {
    // Default implementation does nothing.  Override to detach additional validation.
  }
}
