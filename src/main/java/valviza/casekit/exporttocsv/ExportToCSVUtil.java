/*
 * Helpers for the CSV export: they name and merge domains across variables, turn per-domain range
 * strings from the settings into float intervals, count or find the points inside those intervals,
 * size the output and pick file names. Range lists flow from getRangeList into
 * getFirstPointInRange, getNumberOfPointsWithinRangeList and computeTotalRows, where a null list
 * means the whole domain. getMergedDomains first merges the domains of every variable in the
 * project so that name indices are numbered project-wide, then maps each selected variable's
 * domain to the matching project entry.
 */
package valviza.casekit.exporttocsv;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import valviza.casekit.models.Domain;
import valviza.casekit.models.EnumeratedDomain;
import valviza.casekit.models.VariableResultsEntity;
import valviza.commonkit.models.GrainUtilities;
import valviza.commonkit.models.Project;
import valviza.gpromskit.unitspec.reports.plot.Slice;
import valviza.gpromskit.unitspec.reports.plot.SliceException;
import valviza.util.ErrorService;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.PSESwingUtilities;

public class ExportToCSVUtil {

	/**
	 * Blocks the caller until the dialog call has returned on the event thread (invokeAndWait);
	 * failures inside the dialog and interruption of the wait both go to ErrorService instead of
	 * being thrown.
	 */
	public static void showMessageDialog(final Component parent,
										 final String message,
										 final int messageType) {
		try {
			PSESwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try {
						PSEOptionPane.showMessageDialog(
							parent,
							message,
							"Export to CSV",
							messageType);
					} catch (Throwable t) {
						ErrorService.error(t);
					}
				}
			});
		} catch (InterruptedException e) {
			ErrorService.error(e);
		}
	}
	
	/**
	 * Keeps the text after the last dot that stands alone and upper-cases it, e.g. "Reactor.Axial"
	 * becomes "AXIAL", while "A..B" has no lone dot and becomes "A..B".
	 */
	public static String getMergedDomainName(Domain domain) {
		String result = domain.getInternalName();
		int i = lastIndexOfSingle(result, '.');
		if (i >= 0)
			result = result.substring(i + 1);
		return result.toUpperCase();
	}
	/**
	 * Dots in a run such as ".." are skipped, so "A..B.C" gives 4 and "A..B" gives -1. Tracing
	 * "A..B": the dot at 2 has a dot before it, the dot at 1 has a dot after it, then none is
	 * left.
	 */
	private static int lastIndexOfSingle(String s, char c) {
		// Returns last index of c in s that is not part of two or
		// more contiguous occurrences
		int i = s.length();
		while (true) {
			i = s.lastIndexOf(c, i - 1);
			if (i == -1)
				break;
			if (i != 0 && s.charAt(i - 1) == c)
				continue;
			if (i != s.length() - 1 && s.charAt(i + 1) == c)
				continue;
			return i;
		}
		return i;
	}
	
	/**
	 * Joins the variable path without its last segment to the domain's internal name without its
	 * last segment, e.g. variable "Plant.R1.T" and domain "R1.Axial" give "Plant.R1.R1". With no
	 * dot in the domain name only the variable prefix remains; with no dot in the variable path
	 * the prefix starts from "". These strings fill MergedDomain unit sets.
	 */
	public static String getUnitPath(Domain domain, VariableResultsEntity var) {
		String result = getPath(var);
		int i = result.lastIndexOf('.');
		if (i >= 0)
			result = result.substring(0, i);
		else
			result = "";
		String domainName = domain.getInternalName();
		i = domainName.lastIndexOf('.');
		if (i >= 0) {
			result = result + "." + domainName.substring(0, i);
		}
		return result;
	}
	
	public static String getPath(VariableResultsEntity var) {
		return var.getVariablePath();
	}
	
	private static boolean isInRange(Domain domain, int i, float[][] rangeList) {
		for (float[] range : rangeList) {
			if (isInRange(domain, i, range))
				return true;
		}
		return false;
	}
	/**
	 * A range with equal ends stands for one value and matches only the domain point closest to
	 * it, so a value between grid points still selects exactly one point; otherwise both ends are
	 * inclusive.
	 */
	private static boolean isInRange(Domain domain, int i, float[] range) {
		if (range[0] == range[1]) {
			return domain.getClosestPoint(range[0]) == i;
		}
		float val = domain.getValue(i);
		return (val >= range[0] && val <= range[1]);
	}
	
	/**
	 * Scans forward from fromIndex; a null list accepts fromIndex itself, and -1 means no point is
	 * left, including when fromIndex is already past the end.
	 */
	public static int getFirstPointInRange(int fromIndex,
										   Domain domain,
										   float[][] rangeList) {
		if (fromIndex >= domain.getPointCount())
			return -1;
		if (rangeList == null)
			return fromIndex;
		for (int i = fromIndex; i < domain.getPointCount(); i++) {
			if (isInRange(domain, i, rangeList))
				return i;
		}
		return -1;
	}
	
	public static int getNumberOfPointsWithinRangeList(Domain domain,
													   float[][] rangeList) {
		if (domain.getPointCount() == 0)
			return 0;
		if (rangeList == null)
			return domain.getPointCount();
		int result = 0;
		for (float[] range : rangeList) {
			// A single-value range always adds exactly one point, because it snaps to the nearest
			// point; an interval adds every point inside it.
			if (range[0] == range[1]) {
				result++;
			} else {
				for (int i = 0; i < domain.getPointCount(); i++) {
					if (isInRange(domain, i, range))
						result++;
				}
			}
		}
		return result;
	}
	
	/**
	 * Null means no restriction and is returned when there are no settings, no range for this
	 * domain index, or when the string or one of its slices fails to parse; parse errors are
	 * reported first, so a bad range falls back to the whole domain.
	 */
	public static float[][] getRangeList(ExportToCSVVariableSettings settings,
										 Domain domain,
										 int domainIndex) {
		if (settings == null)
			return (float[][])null;
		String rangeStr = settings.getRange(domainIndex);
		if (rangeStr == null)
			return (float[][])null;
		ValueRangeList vrl;
		try {
			vrl = new ValueRangeList(rangeStr, domain);
		} catch (BadRangeException e) {
			ErrorService.error(e);
			return (float[][])null;
		}
		float[][] result = new float[vrl.size()][2];
		for (int i = 0; i < result.length; i++) {
			result[i] = getRange(domain, vrl.get(i));
			if (result[i] == null)
				return (float[][])null;
		}
		return result;
	}
	/**
	 * A single-value slice becomes [min, min], which isInRange treats as snap-to-nearest-point;
	 * otherwise the slice's bounds on this domain are used. Null after a SliceException.
	 */
	public static float[] getRange(Domain domain, ValueRange vr) {
		try {
			Slice slice = vr.getSlice();
			float min = slice.getMin(domain).floatValue();
			if (slice.isValue()) {
				return new float[] { min, min };
			} else {
				float max = slice.getMax(domain).floatValue();
				return new float[] { min, max };
			}
		} catch (SliceException e) {
			ErrorService.error(e);
			return null;
		}
	}
	
	public static int computeTotalRows(List<VariableResultsEntity> vars,
									   ExportToCSVSettings settings) {
		Map<String, ExportToCSVVariableSettings> varSettingsMap = null;
		if (settings != null)
			varSettingsMap = settings.getVariableSettingsMap();
		long total = 0;
		for (VariableResultsEntity var : vars) {
			ExportToCSVVariableSettings varSettings = null;
			if (varSettingsMap != null)
				varSettings = varSettingsMap.get(getPath(var).toUpperCase());
			// Rows for one variable are the product of its per-domain point counts, e.g. 10 and 5
			// points give 50; a variable with no domains counts as one row.
			long n = 1;
			for (int i = 0; i < var.getNoDomains(); i++) {
				Domain domain = var.getDomain(i);
				float[][] rangeList = getRangeList(varSettings, domain, i);
				int pts = getNumberOfPointsWithinRangeList(domain, rangeList);
				if (pts == 0) {
					n = 0;
					break;
				}
				n *= pts;
				// Kept in long and checked after each step; -1 tells the caller the total would
				// not fit in an int.
				if (n > Integer.MAX_VALUE)
					return -1;
			}
			total += n;
			if (total > Integer.MAX_VALUE)
				return -1;
		}
		return (int)total;
	}
	
	/**
	 * A single variable "Plant.R1.T" gives "Plant_R1_T"; otherwise "Results" for at most one group
	 * and "Group" for several.
	 */
	public static String getDefaultFileName(List<VariableResultsEntity> vars,
											Collection<List<VariableResultsEntity>> groups) {
		if (vars.size() == 1)
			return getPath(vars.get(0)).replace('.', '_');
		if (groups == null || groups.size() == 1)
			return "Results";
		return "Group";
	}
	
	public static List<MergedDomain> getMergedDomains(
		List<VariableResultsEntity> vars) {
		try {
			// A null reporter never raises an interrupt, so the catch is only there for the
			// checked exception.
			return getMergedDomains(vars, null);
		} catch (InterruptedException e) {
			ErrorService.error(e);
			return null;
		}
	}
	
	public static List<MergedDomain> getMergedDomains(
		List<VariableResultsEntity> vars, InterruptReporter ir)
		throws InterruptedException {
		List<MergedDomain> mDomains = new ArrayList<MergedDomain>();
		if (vars == null || vars.isEmpty())
			return mDomains;
		// Bit of a hack to numerate domain names throughout project instead
		// of just selected variable...
		Project project = vars.get(0).getProject();
		List<VariableResultsEntity> projectVars =
			GrainUtilities.getDescendants(project, VariableResultsEntity.class);
		
		List<MergedDomain> projectDomains =
			getMergedDomainsInternal(projectVars, ir);
		List<MergedDomain> varsDomains = getMergedDomainsInternal(vars, ir);
		
		for (MergedDomain mDomain : varsDomains) {
			InterruptReporter.checkForInterrupt(ir);
			// indexOf relies on MergedDomain.equals (type, name, values, occurrence), so the
			// entries returned are the project-level objects with project-wide name indices and
			// unit sets.
			mDomain = projectDomains.get(projectDomains.indexOf(mDomain));
			mDomains.add(mDomain);
		}
		return mDomains;
	}
	/**
	 * The occurrence counter numbers repeated names within one variable; the name counter numbers
	 * distinct merged domains that share a name.
	 */
	private static List<MergedDomain> getMergedDomainsInternal(
		List<VariableResultsEntity> vars, InterruptReporter ir)
		throws InterruptedException {
		List<MergedDomain> result = new ArrayList<MergedDomain>();
		if (vars == null)
			return result;
		ObjectCounter<String> nameCounter = new ObjectCounter<String>();
		for (VariableResultsEntity var : vars) {
			ObjectCounter<String> occurCounter = new ObjectCounter<String>();
			for (Domain domain : var.getDomains()) {
				InterruptReporter.checkForInterrupt(ir);
				String domainName = getMergedDomainName(domain);
				int occurIndex = occurCounter.add(domainName);
				String unitPath = getUnitPath(domain, var);
				// Built with occurrence 0, which equals() lets match any occurrence, so this probe
				// merges by type, name and values alone, and every match gets this unit path.
				MergedDomain thisMDomain = new MergedDomain(domain);
				boolean domainFound = false;
				for (MergedDomain mDomain : result) {
					if (mDomain.equals(thisMDomain)) {
						mDomain.getUnits().add(unitPath);
						domainFound = true;
					}
				}
				// A domain that merged keeps index 1 and then equals an existing entry, so
				// contains() skips it; only unmerged domains draw a fresh name index.
				int nameIndex = 1;
				if (!domainFound)
					nameIndex = nameCounter.add(domainName);
				MergedDomain mDomain = new MergedDomain(domain, nameIndex,
														occurIndex, unitPath);
				if (!result.contains(mDomain))
					result.add(mDomain);
			}
		}
		
		// Names used by just one merged domain drop their index, so getName prints "TIME" rather
		// than "TIME[1]".
		for (MergedDomain mergedDomain : result) {
			InterruptReporter.checkForInterrupt(ir);
			int count = nameCounter.count(
				getMergedDomainName(mergedDomain.getDomain()));
			if (count == 1)
				mergedDomain.setNameIndex(0);
		}
		return result;
	}
	
	/**
	 * Single-variable form with name index 0 and no units; occurrence indices still tell repeated
	 * names apart, which makes the list usable as a grouping key.
	 */
	public static List<MergedDomain> getMergedDomains(VariableResultsEntity var) {
		List<MergedDomain> result = new ArrayList<MergedDomain>();
		ObjectCounter<String> m_Counter = new ObjectCounter<String>();
		for (Domain domain : var.getDomains()) {
			String domainName = getMergedDomainName(domain);
			int occurIndex = m_Counter.add(domainName);
			result.add(new MergedDomain(domain, 0, occurIndex, null));
		}
		return result;
	}
	
	/**
	 * Variables whose domain lists are equal element by element (same order, types, names, values
	 * and occurrences) share a group. LinkedHashMap keeps groups in order of first appearance;
	 * MergedDomain.hashCode is constant, so keys are told apart by equals.
	 */
	public static Collection<List<VariableResultsEntity>> groupVariables(
		List<VariableResultsEntity> vars) {
		LinkedHashMap<List<MergedDomain>,List<VariableResultsEntity>> groupMap =
			new LinkedHashMap<List<MergedDomain>,List<VariableResultsEntity>>();
		for (VariableResultsEntity var : vars) {
			List<MergedDomain> key = ExportToCSVUtil.getMergedDomains(var);
			List<VariableResultsEntity> group = groupMap.get(key);
			if (group == null)
				group = new ArrayList<VariableResultsEntity>();
			group.add(var);
			groupMap.put(key, group);
		}
		return groupMap.values();
	}
	
	/**
	 * Inserts "_i" before the extension only when the last dot lies after the last separator, e.g.
	 * "out/data.csv" with 2 gives "out/data_2.csv" where the separator is '/', and "out.v/data"
	 * gives "out.v/data_2".
	 */
	public static String getIndexedFilePath(String path, int i) {
		String suffix = "_" + i;
		int iDot = path.lastIndexOf('.');
		int iSep = path.lastIndexOf(File.separatorChar);
		if (iDot >= 0 && iDot >= iSep) {
			path = path.substring(0, iDot) + suffix +
				path.substring(iDot);
		} else {
			path += suffix;
		}
		return path;
	}
	/**
	 * True if any name for indices 1 to size already exists on disk; a size of 0 or less checks
	 * nothing.
	 */
	public static boolean indexedFileExistsInRange(String path, int size) {
		for (int i = 1; i <= size; i++) {
			File file = new File(getIndexedFilePath(path, i));
			if (file.exists())
				return true;
		}
		return false;
	}
	
	public static String getFileName(String filePath) {
		return new File(filePath).getName();
	}
	
	/**
	 * Matches merged names ignoring case; occurIndex 1 returns the first matching domain and 2 the
	 * second. An occurIndex of 0, one beyond the number of matches, or a null variable gives -1.
	 */
	public static int indexOfDomain(VariableResultsEntity var,
									String domainName, int occurIndex) {
		if (var == null)
			return -1;
		int numFound = 0;
		for (int i = 0; i < var.getNoDomains(); i++) {
			if (ExportToCSVUtil.getMergedDomainName(var.getDomain(i))
				.equalsIgnoreCase(domainName)) {
				numFound++;
				if (numFound == occurIndex)
					return i;
			}
		}
		return -1;
	}
	
	/**
	 * "first:last" as labels for enumerated domains, integer ends for discrete ones and float ends
	 * otherwise; one point gives only the first value and no points gives "".
	 */
	public static String getMaxRange(Domain domain) {
		String range = "";
		if (domain.getPointCount() > 0) {
			if (domain instanceof EnumeratedDomain) {
				EnumeratedDomain ed = (EnumeratedDomain)domain;
				range += ed.getLabel(0);
				if (domain.getPointCount() > 1) {
					range += ":" +
						ed.getLabel(ed.getPointCount() - 1);
				}
			} else {
				float lower = domain.getLowerValue();
				float upper = domain.getUpperValue();
				if (domain.isDiscrete()) {
					range += (int)lower;
					if (domain.getPointCount() > 1)
						range += ":" + (int)upper;
				} else {
					range += lower;
					if (domain.getPointCount() > 1)
						range += ":" + upper;
				}
			}
		}
		return range;
	}
	
	public static String getValue(Domain domain, int index) {
		if (domain.getPointCount() == 0)
			throw new IllegalArgumentException();
		if (domain instanceof EnumeratedDomain) {
			EnumeratedDomain ed = (EnumeratedDomain)domain;
			return ed.getLabel(index).toString();
		} else {
			float value = domain.getValue(index);
			if (domain.isDiscrete())
				return String.valueOf((int)value);
			else
				return String.valueOf(value);
		}
	}
	
	public static void errorIfNotEventDispatchThread() {
		ErrorService.errorIfFalse(SwingUtilities.isEventDispatchThread());
	}
}
