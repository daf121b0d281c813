package valviza.commonkit.models;

import com.google.common.base.Predicate;

/**
 * A Predicate for the situation where grains may exist which implement both groups and entities and a child needs to look through it's siblings for existence of a group with the same name;
 *  
 */
public class NameCheckerPredicate implements Predicate<Grain> {

  private String m_Name = null;

  public NameCheckerPredicate(String name) {
    m_Name = name;
  }

  @Override
  public boolean apply(Grain g) {
    // equalsIgnoreCase returns false rather than throwing when the stored name is null.
    return g.getName().equalsIgnoreCase(m_Name);
  }
}
