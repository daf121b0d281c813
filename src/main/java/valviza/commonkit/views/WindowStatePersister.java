/*
 * Keeps a window's bounds in the user preferences under the base key plus ".Bounds" and puts them
 * back on request. Saving writes the text of Rectangle.toString, and restoring reads that entry as
 * key-value pairs and rebuilds x, y, width and height from them. While listening, the bounds are
 * saved when the window is resized, gains focus or is closing. displayOptionPane wraps a single
 * dialog display: it restores first, shows the pane and saves once the dialog returns.
 */
package valviza.commonkit.views;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowListener;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import valviza.userprefs.UserPreferencesLocator;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;

/**
 * Persists the state (bounds) of a window.
 */
public class WindowStatePersister {
    private final String m_BoundsKey;
    private final Window m_Window;
    
    /**
     * componentMoved is empty, so a move alone saves nothing; the new position is recorded at the
     * next resize, focus gain or close.
     */
    private ComponentListener m_ComponentListener =
        new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                saveCurrentState();
            }
            
            @Override
            public void componentMoved(ComponentEvent e) { }
        };
        
    private WindowFocusListener m_FocusListener =
        new WindowFocusListener() {
            @Override
            public void windowGainedFocus(WindowEvent e) {
                saveCurrentState();
            }
            
            @Override
            public void windowLostFocus(WindowEvent e) { }
        };
        
    private WindowListener m_WindowListener =
        new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                saveCurrentState();
            }
        };
    
    /**
     * Does not attach listeners; the bounds are saved once, after displayDialog returns, and the
     * pane's choice is returned unchanged.
     */
    public static int displayOptionPane(String basePropertyKey, JDialog dialog, JOptionPane pane) {
        WindowStatePersister persister = new WindowStatePersister(basePropertyKey, dialog);
        persister.restoreState();

        int choice = PSEOptionPane.displayDialog(dialog, pane);

        persister.saveCurrentState();
        
        return choice;
    }
    
    public WindowStatePersister(String basePropertyKey, Window window) {
        m_BoundsKey = basePropertyKey + ".Bounds";
        m_Window = window;
    }
    
    /**
     * Adds the same listener instances that stopListening removes, so the two calls must be used
     * in pairs on this persister.
     */
    public void startListening() {
        m_Window.addComponentListener(m_ComponentListener);
        m_Window.addWindowFocusListener(m_FocusListener);
        m_Window.addWindowListener(m_WindowListener);
    }
    
    public void stopListening() {
        m_Window.removeComponentListener(m_ComponentListener);
        m_Window.removeWindowFocusListener(m_FocusListener);
        m_Window.removeWindowListener(m_WindowListener);
    }
    
    public void saveCurrentState() {
        Rectangle bounds = m_Window.getBounds();
        
        // Example: bounds (10, 20, 300, 200) are stored as
        // "java.awt.Rectangle[x=10,y=20,width=300,height=200]", whose name=value pairs
        // decodeRectangle reads back.
        UserPreferencesLocator.get().putString(
                                        m_BoundsKey, 
                                        bounds.toString());
    }
    
    /**
     * Applies only the stored width and height and keeps the window's current location; nothing
     * happens when no bounds are stored.
     */
    public void restoreSizeOnly() {
        Rectangle bounds = decodeRectangle(UserPreferencesLocator.get().getKeyValuePairs(m_BoundsKey, ""));
        if (bounds != null) {
            m_Window.setSize(bounds.width, bounds.height);
        }
    }
    
    public void restoreState() {
        restoreState(null);
    }
    
    /**
     * Stored bounds take precedence over defaultBounds; if both are missing, the window is left as
     * it is. The chosen bounds pass through DialogUtilities.moveInScreen before they are applied.
     */
    public void restoreState(Rectangle defaultBounds) {
        Rectangle bounds = decodeRectangle(UserPreferencesLocator.get().getKeyValuePairs(m_BoundsKey, ""));
        
        if (bounds == null) {
            bounds = defaultBounds;
        }
        
        if (bounds != null) {
            m_Window.setBounds(DialogUtilities.moveInScreen(bounds));
        }
    }
    
    /**
     * A missing entry gives map.get null, and Integer.parseInt(null) throws NumberFormatException,
     * so an absent or malformed value yields null rather than a partial rectangle.
     */
    private Rectangle decodeRectangle(Map<String, String> map) {
        try {
            Rectangle r = new Rectangle();
            r.x = Integer.parseInt(map.get("x"));
            r.y = Integer.parseInt(map.get("y"));
            r.width = Integer.parseInt(map.get("width"));
            r.height = Integer.parseInt(map.get("height"));
            return r;
        } catch (NumberFormatException ex) {
            return null;
        }
    }
    
    protected Window getWindow() {
        return m_Window;
    }
}
