package valviza.common.swing.palette;

import java.util.Collections;
import java.util.List;

import javax.swing.ListModel;

/**
 * PaletteGroup represents a collection of {@link PaletteItem}s. Each PaletteItem
 * doesn't represent one individual item, but rather represents a group of PaletteItems
 * that behave as though they are a single PaletteItem only differing in their 
 * transferables. This allows a single tool to be used to move any of the PaletteItems
 * but otherwise be displayed as one entry in the PaletteGroup.
 */
public interface PaletteGroup extends ListModel {

	/**
	 * Also the key under which DisplayOptions records collapsed groups.
	 */
	String getTitle();

	/**
	 * gets a {@link List} of {@link PaletteItem}s representing
	 * all the PaletteItem's contained in this PaletteGroup.
	 * @return {@link List}
	 */
	List<? extends PaletteItem> getPaletteItems();

	/**
	 * gets a {@link PaletteItem}representing one particular view of this PaletteGroup.
	 * @param location
	 * @return {@link PaletteItem}
	 */
	PaletteItem getElementAt(int location);

	/**
	 * @param item An item that needs to be found.
	 * @return the position of the item. <b>-1</b> if the item is not found.
	 */
	int indexOf(PaletteItem item);

	/**
	 * Set the collapsed/expanded state of this PaletteGroup. Collapsed tells this
	 * PaletteGroup that only one item should be visible. When expanded the
	 * PaletteGroup will behave as though it contains just the PaletteItems in the 
	 * PaletteGroup. If true the PaletteGroup should collapse and only display one
	 * (default) item, if false all items should be displayed.
	 * @param collapsedState specifies the state of the PaletteGroup
	 */
	void setCollapsed(boolean collapsedState);

	/**
	 * specifies whether this PaletteGroup is currently collapsed to a single item.
	 * @return state true if the PaletteGroup is collapsed and false if not.
	 */
	boolean isCollapsed();
	
	/**
	 * marks the indexed element as selected.
	 * 
	 * @param index
	 */
	void setSelectedIndex(int index);
	
	/**
	 * reports the index of the item that is currently selected.
	 * 
	 * @return int value of the selected index, -1 if nothing is selected.
	 */
	int getSelectedIndex();
	
	/**
	 * marks the PaletteGroup as not having any selected items.
	 */
	void clearSelectedIndex();

	/**
	 * Determines if the PaletteGroup is currently available for use or if it
	 * needs to be marked unavailable.
	 * @return boolean true if the PaletteGroup should be displayed.
	 */
	boolean isVisible();
	
	/**
	 * This  listener will get notification of changes to a PaletteGroup.
	 * 
	 * @param listener
	 */
	void addPaletteGroupListener(PaletteGroupListener listener);
	
	/**
	 * This  listener will no longer get notification of changes to a PaletteGroup.
	 * 
	 * @param listener
	 */
	void removePaletteGroupListener(PaletteGroupListener listener);

	/**
	 * Shared placeholder that holds no state: its setters do nothing, so one instance can serve
	 * every component. It reports size 0, invisible, not collapsed and nothing selected.
	 */
	PaletteGroup EMPTY_PALETTE_GROUP = new AbstractPaletteGroup() {

		@Override
		public List<PaletteItem> getPaletteItems() {
			return Collections.emptyList();
		}

		@Override
		public PaletteItem getElementAt(int location) {
			// Null for every index. Callers that do not bound their index by getSize must check
			// for null.
			return null;
		}

		@Override
		public int indexOf(PaletteItem item) {
			// -1 for any item, matching the not-found value.
			return -1;
		}

		/**
		 * get size of the list.
		 * @return
		 */
		@Override
		public int getSize() {
			return 0;
		}

		/**
		 * gets the title.
		 * @return
		 */
		@Override
		public String getTitle() {
			return "";
		}

		/**
		 * Does nothing for the Empty Group.
		 * 
		 * @param collapsedState collapsed state. 
		 */
		@Override
		public void setCollapsed(boolean collapsedState) {
		}

		/**
		 * is empty palette group collapsed.
		 * @return
		 */
		@Override
		public boolean isCollapsed() {
			return false;
		}

		/**
		 * is empty palette group visible.
		 * @return
		 */
		@Override
		public boolean isVisible() {
			return false;
		}

		/**
		 * set the selected index. Method does nothing.
		 * 
		 * @param index
		 */
		@Override
		public void setSelectedIndex(int index) {
			
		}

		/**
		 * always return -1
		 * 
		 * @return
		 */
		@Override
		public int getSelectedIndex() {
			// Selection loops therefore always skip this group.
			return -1;
		}

		/**
		 * Does nothing for the Empty Group.
		 */
		@Override
		public void clearSelectedIndex() {
		}
	};
}
