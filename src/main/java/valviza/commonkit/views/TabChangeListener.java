package valviza.commonkit.views;

/** Listener that is notified when the user switches between tabs. @see GrainViewTabbedPane */
public interface TabChangeListener
{
	/** Called when the user switches between tabs. */
	public void tabChanged(TabChangeEvent e);
}
