/*
 * Provides the copy, cut, delete and paste Swing actions for grains selected in the session view,
 * all held by one shared instance. Copy turns each selected Entity, plus the Entity descendants of
 * any selected Group, into an XML string and puts the list on the clipboard under the grain string
 * array flavour. Paste reads those strings back and adds each one as a new entity of the active
 * project. Each inner action works out its enabled state from the selection, using a per-class
 * resource lookup that is cached in m_ActionSupportedMap. Cut is a copy followed by a delete that
 * does not prompt, and every clipboard write refreshes the paste action's state.
 */
package valviza.commonkit.controllers;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

import valviza.commonkit.models.Entity;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainCreationException;
import valviza.commonkit.models.Group;
import valviza.commonkit.models.ParsableEntity;
import valviza.commonkit.models.Project;
import valviza.commonkit.views.SessionView;
import valviza.gpromskit.util.GrainDataFlavor;
import valviza.gpromskit.util.GrainStringArraySelection;
import valviza.grain.event.GrainAdapter;
import valviza.grain.event.GrainWritableEvent;
import valviza.util.ArrayUtilities;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.PSEResource;
import valviza.util.ServiceLocator;
import valviza.util.WriteContext;
import valviza.util.gui.BackgroundTaskManager;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEClipboardUtils;
import valviza.util.gui.PSEOptionPane;

public class ClipboardActions implements ClipboardOwner {

	/**
	 * Created eagerly when the class loads, so the four actions and the support cache are shared
	 * by every caller of getInstance.
	 */
	private static ClipboardActions s_Instance = new ClipboardActions();

	/**
	 * Maps a class key joined to an action key to whether the resources list that action for the
	 * class; actionSupported fills it lazily and nothing clears it.
	 */
	private Map<String, Boolean> m_ActionSupportedMap = new HashMap<String, Boolean>();

	private EntityCopyAction m_CopyAction = new EntityCopyAction();
	private EntityCutAction m_CutAction = new EntityCutAction();
	private EntityDeleteAction m_DeleteAction = new EntityDeleteAction();
	private EntityPasteAction m_PasteAction = new EntityPasteAction();

	public static ClipboardActions getInstance() {
		return s_Instance;
	}

	private ClipboardActions() {
		// Nothing
	}

	/**
	 * Replaces the clipboard with the given XML strings and registers this object as owner, then
	 * re-evaluates paste against the current active grains, because new clipboard data can turn
	 * paste on or off.
	 */
	private void setClipboardContents(final Collection<String> newContents) {
		PSEClipboardUtils.setContents(new GrainStringArraySelection(newContents), this);

		m_PasteAction.selectionChanged(null,
				ServiceLocator.get(SessionView.class).getActiveGrains().getGrainList());
	}

	/**
	 * Returns an array of Strings corresponding to the contents of the clipboard,
	 * if compatible with the gPROMS Grain DataFlavor. Does not perform versioning
	 * checks.
	 *
	 * @return The clipboard contents if available and compatible, null otherwise.
	 *         May return an empty array.
	 */
	private String[] getClipboardContents() {
		try {
			// The flavour is checked before the fetch so that other content yields null rather
			// than an exception; IO and flavour failures are logged and also end in null.
			if (!PSEClipboardUtils.isDataFlavourSupported(GrainStringArraySelection.STRING_ARRAY_FLAVOR))
				return null;

			return (String[]) PSEClipboardUtils.getTransferData(GrainStringArraySelection.STRING_ARRAY_FLAVOR);
		} catch (IOException ex) {
			Debug.caught(ex);
		} catch (UnsupportedFlavorException ex) {
			Debug.caught(ex);
		}
		return null;
	}

	/**
	 * Tests whether the clipboard contents are compatible with the gPROMS Grain
	 * Data Flavour.
	 *
	 * @return true if compatible grain data is available
	 */
	private boolean isCompatibleGrainDataAvailable() {
		// The first offered flavour equal to the grain string array flavour decides the result
		// through its project version, so grain data of a newer version reads as unavailable.
		DataFlavor[] flavours = PSEClipboardUtils.getAvailableDataFlavours();
		for (DataFlavor flavour : flavours) {
			if (flavour.equals(GrainStringArraySelection.STRING_ARRAY_FLAVOR))
				return hasCompatibleGrainVersion(flavour);
		}
		return false;
	}

	/**
	 * Accepts only the grain string array flavour with a project version of 9 or less, so version
	 * 9 passes and 10 fails; any other flavour gives false.
	 */
	private boolean hasCompatibleGrainVersion(final DataFlavor flavor) {
		if (GrainStringArraySelection.STRING_ARRAY_FLAVOR.equals(flavor))
			if (GrainDataFlavor.getProjectVersion(flavor) <= 9)
				return true;
		return false;
	}

	/**
	 * Tests whether the resources list the given action for the given grain class.
	 * Results are cached per class and action.
	 */
	private boolean actionSupported(final Class<? extends Grain> c, final String actionKey) {
		final String classKey = PSEResource.getInstance().getKeyFor(c);
		// The two keys are joined with no separator, which gives one cache entry per class and
		// action pair.
		final String mapKey = classKey + actionKey;
		Boolean enabled = m_ActionSupportedMap.get(mapKey);
		if (enabled == null) {
			// Reads the string array stored under the class key followed by ".Action" and checks
			// whether actionKey is one of its entries.
			final String[] commands = PSEResource.getInstance().getStringArray(classKey + "." + "Action"); //$NON-NLS-1$ //$NON-NLS-2$
			enabled = ArrayUtilities.contains(commands, actionKey) ? Boolean.TRUE : Boolean.FALSE;
			m_ActionSupportedMap.put(mapKey, enabled);
		}
		return enabled;
	}

	public Action getCopyAction() {
		return m_CopyAction;
	}

	public Action getCutAction() {
		return m_CutAction;
	}

	public Action getPasteAction() {
		return m_PasteAction;
	}

	public Action getDeleteAction() {
		return m_DeleteAction;
	}

	@Override
	public void lostOwnership(final Clipboard clipboard, final Transferable contents) {
		// We don't care.
	}

	/**
	 * An Entity is written directly and a Group adds every Entity descendant it matches; other
	 * grains are skipped with a warning, and even an empty list still replaces the clipboard.
	 */
	private void copy(List<Grain> selectedGrains) {
		final List<String> xml = new ArrayList<String>();
		for (final Grain grain : selectedGrains) {
			if (grain instanceof Entity) {
				xml.add(Entity.class.cast(grain).toXMLString(WriteContext.COPY_CONTEXT));
			} else if (grain instanceof Group) {
				final List<Entity> entities = Group.class.cast(grain).getMatchingDescendants(Entity.class);
				for (final Entity entity : entities) {
					xml.add(entity.toXMLString(WriteContext.COPY_CONTEXT));
				}
			} else {
				Debug.warn("Unexpected grain type in copy: " + grain.getClass().getName()); //$NON-NLS-1$
			}
		}

		setClipboardContents(xml);
	}

	/**
	 * The copy runs first so the XML is captured before the grains are removed, and the delete
	 * then runs without asking.
	 */
	private void cut(List<Grain> selectedGrains) {
		copy(selectedGrains);
		delete(selectedGrains, false);
	}

	private void delete(List<Grain> selectedGrains, boolean prompt) {
		// Without prompting, choice starts at YESTOALL, so no dialog is shown and each grain is
		// removed; with prompting it starts at YES, which only forces the first dialog.
		int choice = prompt ? PSEOptionPane.YES_OPTION : PSEOptionPane.YESTOALL_OPTION;
		int noDeletedGrains = 0;
		Grain newSelectedGrain = null;
		int count = selectedGrains.size();
		// count drops only when a dialog is shown, so for three grains the dialogs use the YYNNC
		// option set, then YYNNC again, then plain Yes/No/Cancel for the last one.
		for (final Grain grain : selectedGrains) {

			// Skip showing the dialogue if the user has chosen to delete all the entities
			if (choice != PSEOptionPane.YESTOALL_OPTION) {
				// Show the confirm deletion dialogue and store in choice
				choice = PSEOptionPane.showConfirmDialog(
						DialogUtilities.getWindowForComponent(null),
						"Are you sure that you want to delete '" + grain.getName() + "'?", "Delete Entity",
						--count == 0 ? PSEOptionPane.YES_NO_CANCEL_OPTION : PSEOptionPane.YYNNC_OPTION,
						PSEOptionPane.QUESTION_MESSAGE);
			}

			// YESTOALL stays in choice and suppresses later dialogs; NO skips only this grain and
			// leaves choice at NO, so the next grain is still asked; Cancel, NOTOALL and a closed
			// dialog all become CANCEL, which ends the loop.
			switch (choice) {
			case PSEOptionPane.YES_OPTION:
			case PSEOptionPane.YESTOALL_OPTION:
				// The closest relative is read before the removal, and only the value from the
				// last deleted grain survives the loop.
				newSelectedGrain = grain.getClosestRelative();
				grain.getProject().removeEntity((Entity) grain);
				noDeletedGrains++;
				break;
			case PSEOptionPane.NO_OPTION:
				break;
			case PSEOptionPane.CANCEL_OPTION:
			case PSEOptionPane.NOTOALL_OPTION:
			case PSEOptionPane.CLOSED_OPTION:
				choice = PSEOptionPane.CANCEL_OPTION;
				break;
			default:
				ErrorService.error("Unrecognised case."); //$NON-NLS-1$
				break;

			}
			if (choice == PSEOptionPane.CANCEL_OPTION)
				break;
		}

		// The selection moves only when every grain was deleted, so after any NO or cancel the
		// tree selection is left as it was.
		if (noDeletedGrains == selectedGrains.size())
			ServiceLocator.get(SessionView.class).expandSelectAndScrollGrain(newSelectedGrain);
	}

	private void paste(final String[] xmlEntities, Project p) {
		List<Grain> pasted = new ArrayList<Grain>();
		for (final String xml : xmlEntities) {
			try {
				final Grain grain = p.addNewEntity(p, xml, true);
				// Creator and creation date are cleared on the new grain, and modification
				// tracking is switched on before the grain is marked modified.
				grain.setCreatedBy(null);
				grain.setCreatedDate(null);
				grain.enableModified(true);
				grain.setModified();

				// Parsable entities are not parsed inline; their parse is queued as a low-priority
				// task on the event dispatch thread.
				if (grain instanceof ParsableEntity) {
					ParsableEntity parsable = (ParsableEntity) grain;
					BackgroundTaskManager.getInstance().addLowPriorityTaskForEDT("Deferred parse of: " + parsable.getName(),
							new ParseEntityRunnable(parsable, false));
				}
				pasted.add(grain);
			} catch (GrainCreationException ex) {
				// Entities that cannot be created are skipped
			}
		}

		// loadFinished runs only once all strings have been added, and the pasted grains then
		// become the expanded, scrolled-to selection; if nothing could be created, the view is
		// left untouched.
		if (!pasted.isEmpty()) {
			for (Grain g : pasted) {
				g.loadFinished();
			}
			final Grain[] selectedAndUpdatedNodeList = pasted.toArray(new Grain[pasted.size()]);
			ServiceLocator.get(SessionView.class).expandSelectAndScrollGrains(selectedAndUpdatedNodeList);
			ServiceLocator.get(SessionView.class).getActiveGrains().setGrains(pasted);
		}
	}

	private class EntityCopyAction extends AbstractActiveGrainAction {
		public EntityCopyAction() {
			super("editCopy"); //$NON-NLS-1$
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			copy(ServiceLocator.get(SessionView.class).getActiveGrains().getGrainList());
		}

		/**
		 * Enabled only for a non-empty selection in which each grain's class lists this action in
		 * the resources and no grain is protected.
		 */
		@Override
		public void selectionChanged(List<Grain> oldGrains, List<Grain> selectedGrains) {
			boolean enable = !selectedGrains.isEmpty();
			for (final Grain grain : selectedGrains) {
				enable &= actionSupported(grain.getClass(), (String) getValue(Action.DEFAULT));
				enable &= !grain.isProtected();
			}
			setEnabled(enable);
		}
	}

	private class EntityCutAction extends AbstractActiveGrainAction {
		public EntityCutAction() {
			super("editCut"); //$NON-NLS-1$
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			cut(ServiceLocator.get(SessionView.class).getActiveGrains().getGrainList());
		}

		/**
		 * Same rule as copy, except that every grain must be writable instead of unprotected,
		 * because cut also deletes the grains.
		 */
		@Override
		protected void selectionChanged(List<Grain> oldGrains, List<Grain> selectedGrains) {
			boolean enable = !selectedGrains.isEmpty();
			for (final Grain grain : selectedGrains) {
				enable &= actionSupported(grain.getClass(), (String) getValue(Action.DEFAULT));
				enable &= grain.isWritable();
			}
			setEnabled(enable);
		}
	}

	private class EntityDeleteAction extends AbstractActiveGrainAction {
		public EntityDeleteAction() {
			super("editDelete"); //$NON-NLS-1$
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			delete(ServiceLocator.get(SessionView.class).getActiveGrains().getGrainList(), true);
		}

		/**
		 * Enabled for a non-empty selection with no Group and only writable grains; unlike the
		 * other clipboard actions, it also passes the change on to the superclass.
		 */
		@Override
		protected void selectionChanged(List<Grain> oldGrains, List<Grain> selectedGrains) {
			boolean enable = !selectedGrains.isEmpty();
			for (final Grain grain : selectedGrains) {
				enable &= !(grain instanceof Group);
				enable &= grain.isWritable();
			}
			setEnabled(enable);
			super.selectionChanged(oldGrains, selectedGrains);
		}
	}

	private class EntityPasteAction extends AbstractActiveGrainAction {
		public EntityPasteAction() {
			super("editPaste"); //$NON-NLS-1$
			// The listener re-runs updateState when a grain's writable flag changes, so paste
			// tracks read-only changes without needing a new selection.
			setGrainListener(new GrainAdapter() {
				@Override
				public void grainWritableChange(final GrainWritableEvent evt) {
					updateState(evt.getGrain());
				}
			});
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			// The clipboard is checked again at click time because its content may have changed
			// since the enabled state was computed; a stale enabled state is corrected by
			// disabling the action.
			if (!isCompatibleGrainDataAvailable()) {
				setEnabled(false);
				return;
			}

			paste(getClipboardContents(),
					ServiceLocator.get(SessionView.class).getActiveProject());
		}

		@Override
		protected void grainChanged(final Grain g) {
			updateState(g);
		}

		/**
		 * Only the first selected grain decides the state, and a null or empty list disables
		 * paste.
		 */
		@Override
		protected void selectionChanged(List<Grain> oldGrains, List<Grain> newGrains) {
			if (newGrains != null && !newGrains.isEmpty())
				grainChanged(newGrains.get(0));
			else
				grainChanged(null);
		}

		/**
		 * Paste needs the grain's class to support the action, version-compatible grain data on
		 * the clipboard, and a writable grain.
		 */
		private void updateState(final Grain selectedGrain) {
			if (selectedGrain == null) {
				setEnabled(false);
				return;
			}
			setEnabled(actionSupported(selectedGrain.getClass(), (String) getValue(Action.DEFAULT))
					&& isCompatibleGrainDataAvailable() && selectedGrain.isWritable());
		}
	}

}
