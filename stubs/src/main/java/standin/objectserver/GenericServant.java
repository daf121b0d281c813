/* Stand-in for the engine's object server (gObjectServer.exe): the one generic skeleton that
 * serves every IDL interface of valviza.gPROMS. A request is decoded from the interface's
 * Operations signature (Holder arguments are out-parameters; the reply is the return value,
 * then the holders in parameter order) and handed to the method of the same name on the
 * ServerObject behind the servant. */
package standin.objectserver;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.NO_IMPLEMENT;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.UserException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.CORBA.portable.Streamable;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

/**
 * Generic servant: one instance per served object.
 */
public class GenericServant extends Servant implements InvokeHandler
{
   /** Operation tables per IDL interface: name to the Operations method. */
   private static final Map<Class<?>, Map<String, Method>> s_Operations =
      new HashMap<Class<?>, Map<String, Method>>();
   /** Repository ids per IDL interface, most derived first. */
   private static final Map<Class<?>, String[]> s_Ids = new HashMap<Class<?>, String[]>();
   /** Implementation methods per implementation class: name to method. */
   private static final Map<Class<?>, Map<String, Method>> s_Impls =
      new HashMap<Class<?>, Map<String, Method>>();

   private final ServerObject m_Impl;

   public GenericServant(ServerObject impl)
   {
      m_Impl = impl;
   }

   public ServerObject getImpl()
   {
      return m_Impl;
   }

   public String[] _all_interfaces(POA poa, byte[] objectId)
   {
      return ids(m_Impl.getIdlInterface()).clone();
   }

   public OutputStream _invoke(String method, InputStream in, ResponseHandler rh)
   {
      Method op = operations(m_Impl.getIdlInterface()).get(method);
      if (op == null)
      {
         throw new BAD_OPERATION(method);
      }
      Class<?>[] types = op.getParameterTypes();
      Object[] args = new Object[types.length];
      for (int i = 0; i < types.length; i++)
      {
         args[i] = Streamable.class.isAssignableFrom(types[i]) ? newHolder(types[i])
                                                               : read(in, types[i]);
      }
      Object result;
      try
      {
         synchronized (ObjectServer.LOCK)
         {
            result = call(op, args);
         }
      }
      catch (UserException ex)
      {
         OutputStream out = rh.createExceptionReply();
         writeException(out, ex);
         return out;
      }
      OutputStream out = rh.createReply();
      if (op.getReturnType() != void.class)
      {
         write(out, op.getReturnType(), result);
      }
      for (int i = 0; i < types.length; i++)
      {
         if (args[i] instanceof Streamable)
         {
            fillNullValue(args[i]);
            ((Streamable) args[i])._write(out);
         }
      }
      return out;
   }

   /**
    * Calls the implementation method of the operation's name; an operation with none raises
    * the first exception its IDL declares, or NO_IMPLEMENT, except that a Get operation
    * answering a sequence answers an empty one (the stand-in keeps no such elements).
    */
   private Object call(Method op, Object[] args) throws UserException
   {
      Method impl = implementations(m_Impl.getClass()).get(op.getName());
      if (impl == null)
      {
         if (op.getName().startsWith("Get") && op.getReturnType().isArray()
             && op.getParameterTypes().length == 0)
         {
            return Array.newInstance(op.getReturnType().getComponentType(), 0);
         }
         Class<?>[] declared = op.getExceptionTypes();
         if (declared.length > 0 && UserException.class.isAssignableFrom(declared[0]))
         {
            throw unsupported(declared[0], op.getName());
         }
         throw new NO_IMPLEMENT(op.getName() + " is not served by the stand-in object server");
      }
      Class<?>[] implTypes = impl.getParameterTypes();
      Object[] implArgs = new Object[implTypes.length];
      for (int i = 0; i < implTypes.length && i < args.length; i++)
      {
         implArgs[i] = toImplArg(args[i], implTypes[i]);
      }
      try
      {
         return impl.invoke(m_Impl, implArgs);
      }
      catch (InvocationTargetException ex)
      {
         Throwable cause = ex.getCause();
         if (cause instanceof UserException)
         {
            throw (UserException) cause;
         }
         if (cause instanceof SystemException)
         {
            throw (SystemException) cause;
         }
         ObjectServer.log("error in " + op.getName() + ": " + cause);
         if (cause != null)
         {
            cause.printStackTrace();
         }
         throw new UNKNOWN(op.getName() + ": " + cause);
      }
      catch (IllegalAccessException ex)
      {
         throw new UNKNOWN(op.getName() + ": " + ex);
      }
   }

   /** An instance of the declared exception, its reason saying why. */
   private static UserException unsupported(Class<?> type, String opName)
   {
      try
      {
         UserException ex = (UserException) type.getConstructor().newInstance();
         for (Field f : type.getFields())
         {
            if (f.getType() == String.class)
            {
               f.set(ex, opName + " is not supported by the stand-in object server");
            }
            else if (f.getType().isArray())
            {
               f.set(ex, Array.newInstance(f.getType().getComponentType(), 0));
            }
         }
         return ex;
      }
      catch (Exception ex)
      {
         throw new NO_IMPLEMENT(opName);
      }
   }

   private static Object toImplArg(Object arg, Class<?> implType)
   {
      if (arg instanceof org.omg.CORBA.Object && ServerObject.class.isAssignableFrom(implType))
      {
         return ObjectServer.toImpl((org.omg.CORBA.Object) arg);
      }
      if (arg != null && arg.getClass().isArray() && implType.isArray()
          && ServerObject.class.isAssignableFrom(implType.getComponentType()))
      {
         int n = Array.getLength(arg);
         Object result = Array.newInstance(implType.getComponentType(), n);
         for (int i = 0; i < n; i++)
         {
            Array.set(result, i, ObjectServer.toImpl((org.omg.CORBA.Object) Array.get(arg, i)));
         }
         return result;
      }
      return arg;
   }

   /********************************************************************************
    * Marshalling by Java type (the IDL-to-Java mapping of valviza.gPROMS)
    ********************************************************************************/
   static Object read(InputStream in, Class<?> type)
   {
      if (type == int.class) return Integer.valueOf(in.read_long());
      if (type == boolean.class) return Boolean.valueOf(in.read_boolean());
      if (type == double.class) return Double.valueOf(in.read_double());
      if (type == String.class) return in.read_string();
      if (type == short.class) return Short.valueOf(in.read_short());
      if (type == float.class) return Float.valueOf(in.read_float());
      if (type == long.class) return Long.valueOf(in.read_longlong());
      if (type == byte.class) return Byte.valueOf(in.read_octet());
      if (type == char.class) return Character.valueOf(in.read_char());
      if (type.isArray())
      {
         int n = in.read_ulong();
         Object result = Array.newInstance(type.getComponentType(), n);
         for (int i = 0; i < n; i++)
         {
            Array.set(result, i, read(in, type.getComponentType()));
         }
         return result;
      }
      if (org.omg.CORBA.Object.class.isAssignableFrom(type))
      {
         return in.read_Object();
      }
      return invokeHelper(type, "read", new Class<?>[] {InputStream.class}, in);
   }

   static void write(OutputStream out, Class<?> type, Object value)
   {
      if (type == int.class) out.write_long(((Number) value).intValue());
      else if (type == boolean.class) out.write_boolean(((Boolean) value).booleanValue());
      else if (type == double.class) out.write_double(((Number) value).doubleValue());
      else if (type == String.class) out.write_string(value == null ? "" : (String) value);
      else if (type == short.class) out.write_short(((Number) value).shortValue());
      else if (type == float.class) out.write_float(((Number) value).floatValue());
      else if (type == long.class) out.write_longlong(((Number) value).longValue());
      else if (type == byte.class) out.write_octet(((Byte) value).byteValue());
      else if (type == char.class) out.write_char(((Character) value).charValue());
      else if (type.isArray())
      {
         Object[] items = toArray(value);
         if (items != null)
         {
            out.write_ulong(items.length);
            for (Object item : items)
            {
               write(out, type.getComponentType(), item);
            }
         }
         else
         {
            int n = Array.getLength(value);
            out.write_ulong(n);
            for (int i = 0; i < n; i++)
            {
               write(out, type.getComponentType(), Array.get(value, i));
            }
         }
      }
      else if (org.omg.CORBA.Object.class.isAssignableFrom(type))
      {
         out.write_Object(ObjectServer.toRef(value));
      }
      else
      {
         invokeHelper(type, "write", new Class<?>[] {OutputStream.class, type}, out, value);
      }
   }

   /** A collection or an object array as an object array; a primitive array or null as null,
    * null meaning empty for collections. */
   private static Object[] toArray(Object value)
   {
      if (value == null) return new Object[0];
      if (value instanceof Collection) return ((Collection<?>) value).toArray();
      if (value instanceof Object[]) return (Object[]) value;
      return null;
   }

   private static void writeException(OutputStream out, UserException ex)
   {
      invokeHelper(ex.getClass(), "write", new Class<?>[] {OutputStream.class, ex.getClass()},
                   out, ex);
   }

   private static Object invokeHelper(Class<?> type, String name, Class<?>[] sig, Object... args)
   {
      try
      {
         Class<?> helper = Class.forName(type.getName() + "Helper");
         return helper.getMethod(name, sig).invoke(null, args);
      }
      catch (InvocationTargetException ex)
      {
         if (ex.getCause() instanceof RuntimeException) throw (RuntimeException) ex.getCause();
         throw new UNKNOWN(String.valueOf(ex.getCause()));
      }
      catch (ReflectiveOperationException ex)
      {
         throw new UNKNOWN("no helper for " + type.getName() + ": " + ex);
      }
   }

   private static Object newHolder(Class<?> type)
   {
      try
      {
         return type.getConstructor().newInstance();
      }
      catch (ReflectiveOperationException ex)
      {
         throw new UNKNOWN("holder " + type.getName());
      }
   }

   /** A holder the implementation left unset answers an empty sequence or string. */
   private static void fillNullValue(Object holder)
   {
      try
      {
         Field f = holder.getClass().getField("value");
         if (f.get(holder) == null)
         {
            if (f.getType().isArray())
               f.set(holder, Array.newInstance(f.getType().getComponentType(), 0));
            else if (f.getType() == String.class)
               f.set(holder, "");
         }
      }
      catch (ReflectiveOperationException ex)
      {
         // not a plain holder
      }
   }

   /********************************************************************************
    * Tables
    ********************************************************************************/
   private static synchronized Map<String, Method> operations(Class<?> idl)
   {
      Map<String, Method> ops = s_Operations.get(idl);
      if (ops == null)
      {
         ops = new HashMap<String, Method>();
         for (Method m : idl.getMethods())
         {
            if (m.getDeclaringClass().getName().endsWith("Operations"))
            {
               ops.put(m.getName(), m);
            }
         }
         s_Operations.put(idl, ops);
      }
      return ops;
   }

   private static synchronized Map<String, Method> implementations(Class<?> impl)
   {
      Map<String, Method> methods = s_Impls.get(impl);
      if (methods == null)
      {
         methods = new HashMap<String, Method>();
         for (Method m : impl.getMethods())
         {
            if (m.getDeclaringClass() != Object.class && Character.isUpperCase(m.getName().charAt(0)))
            {
               methods.put(m.getName(), m);
            }
         }
         s_Impls.put(impl, methods);
      }
      return methods;
   }

   static synchronized String[] ids(Class<?> idl)
   {
      String[] ids = s_Ids.get(idl);
      if (ids == null)
      {
         Set<String> set = new LinkedHashSet<String>();
         List<Class<?>> queue = new ArrayList<Class<?>>();
         queue.add(idl);
         for (int i = 0; i < queue.size(); i++)
         {
            Class<?> c = queue.get(i);
            if (org.omg.CORBA.Object.class.isAssignableFrom(c) && c != org.omg.CORBA.Object.class)
            {
               try
               {
                  Class<?> helper = Class.forName(c.getName() + "Helper");
                  set.add((String) helper.getMethod("id").invoke(null));
               }
               catch (ReflectiveOperationException ex)
               {
                  // no helper: not an IDL interface
               }
               for (Class<?> s : c.getInterfaces())
               {
                  queue.add(s);
               }
            }
         }
         ids = set.toArray(new String[set.size()]);
         s_Ids.put(idl, ids);
      }
      return ids;
   }
}
