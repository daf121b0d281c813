package valviza.casekit.exporttocsv;

import java.util.LinkedHashSet;
import java.util.Set;

import valviza.casekit.models.Domain;
import valviza.casekit.models.EnumeratedDomain;
import valviza.path.DomainType;

// Represents a domain merged across several variables (or the
// entire project for merging variables into groups)
public class MergedDomain {
	private Domain m_Domain;
	private int m_NameIndex = 0, m_OccurIndex = 1;
	// m_Units is a list of unit paths (prefixes a la ExportToCSVUtil.getUnitPath())
	// in which this domain appears, used for merging variables into groups.
	private Set<String> m_Units = new LinkedHashSet<String>();
	
	/**
	 * Occurrence index 0 acts as a wildcard in equals.
	 */
	public MergedDomain(Domain domain) {
		this(domain, 0, 0, null);
	}
	public MergedDomain(Domain domain, int nameIndex, int occurIndex, String unitPath) {
		m_Domain = domain;
		m_NameIndex = nameIndex;
		m_OccurIndex = occurIndex;
		if (unitPath != null) {
			m_Units.add(unitPath);
		}
	}
	
	public void setNameIndex(int i) {
		m_NameIndex = i;
	}
	
	public int getOccurIndex() {
		return m_OccurIndex;
	}
	
	/**
	 * For example name index 2 gives "T[2]". Index 0 gives just "T".
	 */
	public String getName(boolean includeIndex) {
		String result = ExportToCSVUtil.getMergedDomainName(m_Domain);
		if (includeIndex && m_NameIndex > 0) {
			result += "[" + m_NameIndex + "]";
		}
		return result;
	}
	
	public Domain getDomain() {
		return m_Domain;
	}
	
	public Set<String> getUnits() {
		return m_Units;
	}
	
	/**
	 * A constant keeps equal objects with equal hashes, since equals ignores occurrence index 0.
	 * Hash-based containers fall back to linear search.
	 */
	public int hashCode() {
		// This class is not suitable for hashing
		return 0;
	}
	
	public boolean equals(Object obj) {
		// Domains are mergeable if type, name, and the sequences
		// of their values are the same (NB m_Units list can contain
		// different values- will be combined).
		if (!(obj instanceof MergedDomain))
			return false;
		MergedDomain mDomain = (MergedDomain)obj;
		// The occurrence indices are compared only when both are nonzero. Unit sets are never
		// compared.
		if (m_OccurIndex != 0 && mDomain.m_OccurIndex != 0 &&
			m_OccurIndex != mDomain.m_OccurIndex) {
			return false;
		}
		return matches(m_Domain, mDomain.m_Domain);
	}
	
	private static boolean matches(Domain d1, Domain d2) {
		// Domains are mergeable if type, name, and the sequences
		// of their values are the same (NB m_Units list can contain
		// different values- will be combined).
		if (getType(d1) != getType(d2))
			return false;
		if (!ExportToCSVUtil.getMergedDomainName(d1)
			.equals(ExportToCSVUtil.getMergedDomainName(d2)))
			return false;
		if (d1.getPointCount() != d2.getPointCount())
			return false;
		for (int i = 0; i < d1.getPointCount(); i++) {
			// Exact float comparison. Enumerated domains are compared by getValue, not by label.
			if (d1.getValue(i) != d2.getValue(i))
				return false;
		}
		return true;
	}
	
	private static DomainType getType(Domain d) {
		// Tested before isDiscrete, so an enumerated domain is always ORDERED_SET.
		if (d instanceof EnumeratedDomain)
			return DomainType.ORDERED_SET;
		if (d.isDiscrete())
			return DomainType.DISCRETE;
		return DomainType.CONTINUOUS;
	}
}
