package valviza.commonkit.models;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

import valviza.util.Debug;

/**
 * Descriptor for a property of a grain.
 */
public class GrainPropertyDescriptor extends PropertyDescriptor
{
	/** The name of the attribute that will be held in the XML for this property */
  private String m_XmlNameAttribute;
  
  /** The value of m_Shown indicates whether the property is to be shown or hidden. */
  private Object m_Shown = null;
  
  /** The value of m_Edit indicates whether the property is editable or how its values are validated. */
  private Object m_Edit = null;
  
  /** The value of m_Deprecated indicates whether the property should be used or not. */
  private boolean m_Deprecated = false;

  /** Constructs a descriptor for a property */
  public GrainPropertyDescriptor(String xName, Class<? extends Grain> xGrainClass, String xGetter, String xSetter,
    String xXmlNameAttribute, boolean xShown, boolean xEditable) throws IntrospectionException
  {
    // Properties built this way are never deprecated.
    this(xName,xGrainClass,xGetter,xSetter,xXmlNameAttribute,xShown,xEditable,false);
  }
	
  /** Constructs a descriptor for a property */
  public GrainPropertyDescriptor(String xName, Class<? extends Grain> xGrainClass, String xGetter, String xSetter,
  		String xXmlNameAttribute, boolean xShown, boolean xEditable, boolean xDeprecated) throws IntrospectionException
  {
  	// The superclass looks up the getter and setter by name on the grain class and throws
  	// IntrospectionException if they do not match the property.
  	super(xName,xGrainClass,xGetter,xSetter);
    
  	m_XmlNameAttribute = xXmlNameAttribute;
  	// m_Shown and m_Edit hold either a fixed Boolean answer or the String name of a grain method
  	// to call; the type stored decides how isShown, isEditable and isValidatable behave.
  	m_Shown = xShown;
  	m_Edit = xEditable;
  	m_Deprecated = xDeprecated;
  }
  
  /** 
   * Constructs a descriptor for a property, with the xShown parameter being the name of a boolean 
   * method on the grain. If the method appears, and evaluates to true, the property will be
   * shown. If the method appears, and evaluates to false, the property will not be shown. If the
   * method does not exist or has any other return type, the property will be shown.
   */
  public GrainPropertyDescriptor(String xName, Class<? extends Grain> xGrainClass, String xGetter, String xSetter,
      String xXmlNameAttribute, String xShown, boolean xEditable) throws IntrospectionException
  {
    super(xName,xGrainClass,xGetter,xSetter);
    
    m_XmlNameAttribute = xXmlNameAttribute;
    m_Shown = xShown;
    m_Edit = xEditable;
    m_Deprecated = false;
  }
  
  /** 
   * Constructs a descriptor for a property whose values are validated at run time. The parameter
   * xShown is the name of a boolean method on the grain which determines whether the property is
   * shown. The parameter xValidating is the name of a boolean method on the grain taking a String,
   * which checks a new value for the property. If the method does not appear, the new value will
   * be accepted unchecked.
   */ 
  public GrainPropertyDescriptor(String xName, Class<? extends Grain> xGrainClass, String xGetter, String xSetter,
      String xXmlNameAttribute, String xShown, String xValidating) throws IntrospectionException
  {
    super(xName,xGrainClass,xGetter,xSetter);
    
    m_XmlNameAttribute = xXmlNameAttribute;
    m_Shown = xShown;
    // A String here makes the property both editable and validatable.
    m_Edit = xValidating;
    m_Deprecated = false;
  }

  /** Gets the name of the attribute that should be used for this property in the xml */
  public String getXmlNameAttribute()
  {
  	return m_XmlNameAttribute;
  }
  
  /** 
   * Returns true if the property should be shown. If false is returned, 
   * then the property is invisible
   */
  public boolean isShown(Grain xGrain)
  {
  	if (m_Shown instanceof Boolean)
  	{
  		return (Boolean)m_Shown;
  	}
  	else if (m_Shown instanceof String && xGrain != null)
  	{
  	  // Try to run the shown indicating method
  	  String         methodName = (String)m_Shown;
  	  Method         method     = null; // The shown indicating method
  	  Object         result     = null; // The result of calling the method
      
  	  try
  	  {
  	  	// Looks up a public no-argument method by name, including inherited ones.
  	  	method = xGrain.getClass().getMethod(methodName, (Class<?>[])null);
  	  	result = method.invoke(xGrain, (Object[])null); 
  	  	if (result instanceof Boolean)
  	  		return (Boolean)result;
  	  }
  	  catch(Exception exc)
  	  {
        // A missing method or one that throws is logged, and the property is then treated as
        // shown.
        Debug.caught(exc);
  	  }    
  	}
  	// Reached when a named method gave no Boolean or xGrain is null; true unless the stored name
  	// was null.
  	return (m_Shown != null);
  }
  
  /** Returns true if the property may be edited. */
  public boolean isEditable()
  {
    if (m_Edit instanceof Boolean)
      return (Boolean)m_Edit;
    // A validating method name counts as editable.
    return (m_Edit != null);
  }
  
  /** Returns true if the property values are checked by a validating method */
  public boolean isValidatable()
  {
    return (m_Edit instanceof String);
  }
  
  /** Returns true if the String value is a valid value for the property described */
  public boolean isValueValid(Grain xGrain, String xValue)
  {
    // With a null grain or no validating method name the value is accepted.
    if (m_Edit instanceof String && xGrain != null)
    {
      // Try to run the property validation method
      String methodName = (String)m_Edit;
      
      try
      {
        // The method must be public and take exactly one String.
        Method method = xGrain.getClass().getMethod(methodName, String.class);
        Object result = method.invoke(xGrain, xValue);
        if (result instanceof Boolean)
          return (Boolean)result;
      }
      catch(Exception exc)
      {
        // A lookup or invocation failure is logged and the value is accepted.
        Debug.caught(exc);
      }    
    }
    return true;
  }
  
  /** Returns true if the property is deprecated */
  public boolean isDeprecated()
  {
    return m_Deprecated;
  }
}
