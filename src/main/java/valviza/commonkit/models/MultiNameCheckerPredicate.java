package valviza.commonkit.models;

import com.google.common.base.Predicate;

import java.util.HashSet;

/**
 * Multi-case-insensitive predicate checker that can be applied across grain children.
 * This can be very useful to see whether a particular group name exists in a set
 * of Entitys, i.e. do any of my children have "foo"
 *  
 */
public class MultiNameCheckerPredicate implements Predicate<Grain> {

  /**
   * Names are stored upper-cased so that apply() compares case-insensitively with a single hash
   * lookup.
   */
  private HashSet<String> m_UpperCaseNames = new HashSet<String>();

  /**
   * Construct a new predicate to determine whether the group names of
   * entities are in the specified set of names
   * 
   * @param names the names to check for existence of group names
   */
  public MultiNameCheckerPredicate(String[] names) {
    // A null array or null element throws NullPointerException. Names differing only in case
    // collapse to one entry.
    for (String name : names) {
      m_UpperCaseNames.add(name.toUpperCase());
    }
  }

  /**
   * @inheritDoc
   */
  @Override
  public boolean apply(Grain g) {
    // toUpperCase uses the default locale on both sides.
    return m_UpperCaseNames.contains(g.getName().toUpperCase());
  }
}
