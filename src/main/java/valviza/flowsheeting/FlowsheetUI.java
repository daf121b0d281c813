/*
 * Defines a flowsheet view as the actions use it: the flowsheet and its selection, grid, zoom and
 * cursor settings, connection layout, listener registration and the interactor manager. Actions
 * read the selection and writability through it, and push back new selections, grid toggles and
 * layout requests.
 */
package valviza.flowsheeting;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Collection;

import valviza.flowsheeting.event.FlowsheetUIListener;
import valviza.flowsheeting.jgraph.handler.InteractorManager;

public interface FlowsheetUI {
    public Flowsheet getFlowsheet();
    public boolean isGridEnabled();
    public int getGridSize();
    
    public void setGridSize(int size);
    public void setGridEnabled(boolean grid);
        
    public void setFlowsheetCursor(Cursor cursor);
    
    public double getZoom();
    public void zoom(double factor);
    public void zoom(double factor, Point2D center);
    public void centreOn(Point2D point);
    
    public void layoutAllConnections();
    public void layoutConnections(Collection<? extends FsConnection> connections);
    
    public Collection<FsElement> getSelectedItems();
    public void doDropMenu(MouseEvent evt);
    /**
     * GroupAction calls this with an empty list before grouping and with the new group afterwards.
     */
    public void setSelectedItems(Collection<? extends FsElement> selection);
    public void deleteItems(Collection<? extends FsElement> itemsToDelete);
    
    public void addFlowsheetUIListener(FlowsheetUIListener listener);
    public void removeFlowsheetUIListener(FlowsheetUIListener listener);
    
    public Point getLastPopupRequestLocation();
    
    public InteractorManager getInteractorManager();
    
    public void repaint();
    
    public void setSelectionEnabled(boolean enabled);
}
