/*
 * Swing action that parses the active parsable entity, which it takes from the active view's model
 * or else the first active grain. actionPerformed passes the instance's strictness and a force
 * flag to the static doAction. After parsing, a top-level entity that is the first active grain is
 * replaced by its project as the active grain. A failed parse of an entity with a parent switches
 * its open component view to the Language tab. getComplementarySyntaxChecker builds a second
 * instance with the opposite strictness.
 */
package valviza.gpromskit.controllers;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

import valviza.commonkit.controllers.AbstractActiveGrainAction;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainTab;
import valviza.commonkit.models.ParsableEntity;
import valviza.commonkit.models.Project;
import valviza.commonkit.views.ComponentView;
import valviza.commonkit.views.GrainView;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.SessionView;
import valviza.commonkit.views.ViewPanel;
import valviza.util.ServiceLocator;

/**
 * Action that checks the syntax of the active parsable entity.
 */
public class EntityCheckSyntaxAction extends AbstractActiveGrainAction
{
    private boolean             m_StrictMode = false;
    
    private EntityCheckSyntaxAction(String key, boolean strictMode)
    {
        super(key);
        m_StrictMode = strictMode;
    }
    
    public EntityCheckSyntaxAction() {
        // Boolean.getBoolean is true only when the system property gproms.strict exists and equals
        // "true", ignoring case.
        this("entityCheckSyntax", Boolean.getBoolean("gproms.strict"));
    }
    
    /*
     * @see AbstractAction#actionPerformed(ActionEvent)
     */
    public void actionPerformed(ActionEvent evt)
    {
        boolean force = false;
        if (m_StrictMode) {
            Object defVal = getValue(DEFAULT);
            // Force applies only in strict mode, when the DEFAULT value is the same reference as
            // the key literal.
            force = (defVal == "entityParseLanguage");
        }
        doAction(m_StrictMode, force);
    }

    /*
     * @see AbstractActiveGrainAction#grainChanged(Grain)
     */
    protected void grainChanged(Grain g)
    {
        // The action stays enabled only while getEntity can find an entity.
        setEnabled(getEntity() != null);
    }
    
    /**
     * Run the action.
     */
    public static void doAction(boolean strict, boolean force)
    {
        ParsableEntity e = getEntity();
        if (e == null) {
            return;
        }
        // Marking the entity as modified before parse makes parse see it as changed.
        if (force) {
            e.setModifiedSinceParsed(true);
        }
        boolean parseResult = e.parse(strict);
        
        // With no parent the entity is top-level, so focus moves to its project instead.
        if (e.getParent() == null) {
            /*
             * make sure the project is brought into focus if the entity
             * is the current active grain
             */
            Project p = e.getProject();
            if (ServiceLocator.get(SessionView.class).
                    getActiveGrains().first() == e) {
                ServiceLocator.get(SessionView.class).
                        getActiveGrains().setGrain(p);
            }
        }
        // Only failures of entities with a parent switch views.
        if ( !parseResult && e.getParent() != null) {
            /*
             * gone wrong. Switch to Language view
             */
            GrainView<?> gv = ServiceLocator.get(
                    GrainViewManager.class).getOpenView(e);
            // Views other than ComponentView have no ViewPanel, so nothing is switched for them.
            if (gv != null && gv instanceof ComponentView) {
                ViewPanel<?> vp = ((ComponentView)gv).getViewPanel();
                if (vp != null) {
                    vp.showTab(GrainTab.LANGUAGE);
                }
            }
        }
    }
    
    /**
     * Returns the current document entity or null if not available
     * @return ParsableEntity
     */
    private static ParsableEntity getEntity()
    {
        GrainView<?> view = ServiceLocator.get(GrainViewManager.class).
                getActiveView();
        // The active view's model takes precedence over the session's first active grain.
        if (view != null && view.getModel() instanceof ParsableEntity) 
            return ParsableEntity.class.cast(view.getModel());
        
        // check to see if the active model is the entity
        if (ServiceLocator.get(SessionView.class).
                getActiveGrains().first() instanceof ParsableEntity) {
            return ParsableEntity.class.cast(ServiceLocator.get(SessionView.class).
                    getActiveGrains().first());
        }
        return null;
    }
    
    public static EntityCheckSyntaxAction getComplementarySyntaxChecker()
    {
        // construct a default (complementary) action
        EntityCheckSyntaxAction synChecker = new EntityCheckSyntaxAction("entityParseLanguage",
                !Boolean.getBoolean("gproms.strict"));
        // It is enabled whether or not an entity is active, unlike grainChanged's rule.
        synChecker.setEnabled(true);
        KeyStroke ak = (KeyStroke)synChecker.getValue(ACCELERATOR_KEY);
        // The shift F4 default is used only when no accelerator is already set for this key.
        if (ak == null) {
            ak = KeyStroke.getKeyStroke("shift F4");
            synChecker.putValue(ACCELERATOR_KEY, ak);
        }
        return synChecker;
    }
}
