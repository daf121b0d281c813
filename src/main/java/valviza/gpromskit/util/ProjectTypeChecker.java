/*
 * Guava predicate accepting a Grain only when its project is an instance of the class supplied at
 * construction.
 */
package valviza.gpromskit.util;

import com.google.common.base.Predicate;

import valviza.commonkit.models.Grain;

public class ProjectTypeChecker<T> implements Predicate<Grain>
{
  private Class<T> m_AllowedClass;

  public ProjectTypeChecker(Class<T> clazz)
  {
    m_AllowedClass = clazz;
  }

  @Override
  public boolean apply(Grain grain)
  {
    return m_AllowedClass.isInstance(grain.getProject());
  }
}
