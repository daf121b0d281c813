/*
 * Opens a file-backed grain's backing file in an external editor and tracks it until the editor
 * reports back. doEdit marks the entity as being edited externally, stores its grain path in
 * m_FileMap keyed by file, and spawns the editor with this action as listener. Each callback
 * resolves the grain again from that path and forwards the event to the grain's cached document
 * view if there is one. Except for editorOpening, each callback also drops the mapping, clears the
 * editing flag and refreshes the enabled state. Enablement follows isAllowed; the no-argument
 * update also requires exactly one active grain.
 */
package valviza.gpromskit.controllers;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.HashMap;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import valviza.commonkit.controllers.AbstractActiveGrainAction;
import valviza.commonkit.models.FileBackedEntity;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainUtilities;
import valviza.commonkit.views.ExternalEditorSupport;
import valviza.commonkit.views.FileBackedDocView;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.SessionView;
import valviza.grain.event.GrainAdapter;
import valviza.grain.event.GrainWritableEvent;
import valviza.util.ErrorService;
import valviza.util.ServiceLocator;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.PSESwingUtilities;

public class EditExternallyAction extends AbstractActiveGrainAction implements ExternalEditorSupport.EditorListener{
    private static final String KEY = "editExternal";

    /**
     * Maps each open editor's file to the grain path; callbacks look the grain up from the path
     * each time.
     */
    private HashMap<File,String> m_FileMap = new HashMap<File,String>();

    public EditExternallyAction()
    {
        super(KEY);
        // Recomputes enablement when a grain's writability changes, because a read-only grain may
        // not be edited.
        setGrainListener(new GrainAdapter() {
            @Override
            public void grainWritableChange(GrainWritableEvent evt) {
                updateState(evt.getGrain());
            }
        });
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        doEdit(ServiceLocator.get(SessionView.class).getActiveGrains().first());
    }

    public void doEdit(Grain g)
    {
        // doEdit must be called on the event dispatch thread.
        ErrorService.errorIfFalse(SwingUtilities.isEventDispatchThread());
        // Applies the same test as enablement, so a direct call on a read-only, encrypted or
        // already-edited grain throws.
        if (!isAllowed(g))
            throw new IllegalArgumentException();

        FileBackedEntity entity = (FileBackedEntity) g;

        // The flag is set before updateState, so isAllowed now fails and the action disables; this
        // prevents a second editor from opening on the same grain.
        entity.setExternallyEditing(true);
        updateState();
        File file = entity.getBackingFile();
        // The file-to-path entry must exist before the editor starts, because every callback looks
        // the grain up through it.
        m_FileMap.put(file, GrainUtilities.getGrainPath(entity));
        ExternalEditorSupport.spawnExternalEditor(DialogUtilities.getWindowForComponent(null), file, this);
    }

    @Override
    protected void grainChanged(Grain g)
    {
        updateState(g);
    }

    private void updateState()
    {
        if(ServiceLocator.get(SessionView.class).getActiveGrains().count() != 1)
        {
            setEnabled(false);
            return;
        }
        updateState(ServiceLocator.get(SessionView.class).getActiveGrains().first());
    }

    private void updateState(Grain g)
    {
        setEnabled(isAllowed(g));
    }

    private boolean isAllowed(Grain g)
    {
        // A grain qualifies only if it is file-backed, writable, not encrypted and not already
        // open in an external editor.
        return (g instanceof FileBackedEntity && g.isWritable() && !g.isEncrypted() && !((FileBackedEntity)g).isExternallyEditing());
    }

    @Override
    public void editorCancelled(File file)
    {
        String path = m_FileMap.get(file);
        Grain g = GrainUtilities.getGrainFromPath(path);
        m_FileMap.remove(file);
        // The editing flag is cleared whether or not a view is open; only the notification depends
        // on the view.
        FileBackedDocView<?> bView = (FileBackedDocView<?>) ServiceLocator.get(GrainViewManager.class).getCachedView(g);
        ((FileBackedEntity) g).setExternallyEditing(false);
        if(bView != null)
            bView.editorCancelled(file);
        updateState();
    }

    @Override
    public void editorError(File file, Exception error)
    {
        String path = m_FileMap.get(file);
        Grain g = GrainUtilities.getGrainFromPath(path);
        m_FileMap.remove(file);
        FileBackedDocView<?> bView = (FileBackedDocView<?>) ServiceLocator.get(GrainViewManager.class).getCachedView(g);
        // With an open view the view handles the error; without one, the error message is shown in
        // a dialog here.
        if(bView != null) {
        	((FileBackedEntity) g).setExternallyEditing(false);
            bView.editorError(file, error);
        }
        else {
        	((FileBackedEntity) g).setExternallyEditing(false);
            PSEOptionPane.showMessageDialog(DialogUtilities.getWindowForComponent(null), "An error occurred running the external editor:\n"+error.getMessage(), "External editor", JOptionPane.ERROR_MESSAGE);
        }
        updateState();
    }

    @Override
    public void editorOpening(File file, String editor)
    {
        // The mapping is kept here because a closing, cancel or error callback is still expected.
        String path = m_FileMap.get(file);
        Grain g = GrainUtilities.getGrainFromPath(path);
        FileBackedDocView<?> bView = (FileBackedDocView<?>) ServiceLocator.get(GrainViewManager.class).getCachedView(g);
        if(bView != null)
            bView.editorOpening(file, editor);
    }

    @Override
    public void editorClosed(File file, boolean modified)
    {
        String path = m_FileMap.get(file);
        m_FileMap.remove(file);
        final Grain g = GrainUtilities.getGrainFromPath(path);
        // If the path no longer resolves to a grain, only the mapping is dropped and the state is
        // refreshed.
        if (g != null)
        {
            FileBackedDocView<?> bView = (FileBackedDocView<?>) ServiceLocator.get(GrainViewManager.class).getCachedView(g);
            if (bView != null)
                bView.editorClosed(file, modified);
            ((FileBackedEntity) g).setExternallyEditing(false);
            // setModified is requested only when the editor reports changes, and it goes through
            // invokeLaterIfNotOnEdt.
            if (modified && path != null)
            {
                //force changes on grain
                PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable() {
                    public void run() {
                        g.setModified(); }
                });
            }
        }
        // The editing flag has been cleared, so this can re-enable the action for the active
        // grain.
        updateState();
    }

}
