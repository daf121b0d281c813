/*
 * An editor pane whose constructors only pass their arguments through to JEditorPane; what sets it
 * apart is its updateUI.
 */
package valviza.commonkit.views;

import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;

public class FrozenLafEditorPane extends JEditorPane
{
    public FrozenLafEditorPane()
    {

    }

    public FrozenLafEditorPane(String type, String text)
    {
        super(type, text);
    }

    public FrozenLafEditorPane(String url) throws IOException
    {
        super(url);
    }

    public FrozenLafEditorPane(URL initialPage) throws IOException
    {
        super(initialPage);
    }

    // only installs a UI once; later look-and-feel changes are ignored
    @Override
    public void updateUI()
    {
        // The first call is made during construction and finds no UI, so it installs one; any
        // later call keeps that UI.
        if (getUI() == null)
            super.updateUI();
    }
}
