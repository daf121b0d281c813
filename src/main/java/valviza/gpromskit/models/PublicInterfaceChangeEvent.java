/*
 * Collects the details of one public-interface change of a BaseModelEntity, delivered to
 * PublicInterfaceListener: changed ports as old/new pairs, removed ports and added ports, plus a
 * UMS-changed flag and UMS problems. The port getters return the backing lists themselves, so
 * callers see later additions.
 */
package valviza.gpromskit.models;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.EventObject;
import java.util.List;

import valviza.util.Pair;
import valviza.util.Problem;

/**
 * Event fired when the public interface of a model entity changes: ports changed, removed or added, or its UMS modified.
 */
public class PublicInterfaceChangeEvent extends EventObject {


	private List<Pair<PortElement, PortElement>> m_PortChanges = Lists.newArrayList();
	private List<PortElement> m_PortRemoved = Lists.newArrayList();
	private List<PortElement> m_PortAdded = Lists.newArrayList();

	/**
	 * This starts as an empty immutable list, so getUmsProblems never returns null even if no
	 * problems were set.
	 */
	private List<Problem> m_UmsProblems = ImmutableList.of();
	private boolean m_UmsChanged = false;

	@SuppressWarnings("rawtypes")
	public PublicInterfaceChangeEvent(BaseModelEntity source) {
		super(source);
	}

	//Port modifications
	public void addPortChange(final PortElement oldPort
			, final PortElement newPort) {
		m_PortChanges.add(new Pair<PortElement, PortElement>(oldPort, newPort));
	}
	public Collection<Pair<PortElement, PortElement>> getPortChanges() {
		return m_PortChanges;
	}

	public void addRemovedPort(final PortElement port) {
		m_PortRemoved.add(port);
	}
	public Collection<PortElement> getRemovedPorts() {
		return m_PortRemoved;
	}

	public void addAddedPort(final PortElement port) {
		m_PortAdded.add(port);
	}
	public Collection<PortElement> getAddedPorts() {
		return m_PortAdded;
	}

	/**
	 * Only the three port lists are considered; a UMS change alone makes this return false.
	 */
	public boolean hasPortModifications() {
		return !m_PortChanges.isEmpty() || !m_PortRemoved.isEmpty() || !m_PortAdded.isEmpty();
	}


	//UMS modifications

	public void setUmsChanged() {
		m_UmsChanged = true;
	}

	public boolean isUmsChanged() {
		return m_UmsChanged;
	}

	public void setUmsProblems(List<Problem> problems) {
		// The list is stored as an immutable copy, so later edits to the caller's list are not
		// seen. A null list or null elements throw NullPointerException.
		m_UmsProblems = ImmutableList.copyOf(problems);
	}

	public List<Problem> getUmsProblems() {
		return m_UmsProblems;
	}


}
