/* Stand-in for the engine's object server (gObjectServer.exe): base of every object it serves.
 * A subclass names its IDL interface and has, under the IDL operation names, the operations it
 * answers; GenericServant reaches them by name. */
package standin.objectserver;

/**
 * One served object: its IDL interface, a unique id and its reference, made on first use.
 */
public abstract class ServerObject
{
   private static int s_NextId = 1;

   private final Class<?> m_IdlInterface;
   private final int m_UniqueId;
   private org.omg.CORBA.Object m_Ref;
   private String m_Description = "";

   protected ServerObject(Class<?> idlInterface)
   {
      m_IdlInterface = idlInterface;
      synchronized (ServerObject.class)
      {
         m_UniqueId = s_NextId++;
      }
   }

   public Class<?> getIdlInterface()
   {
      return m_IdlInterface;
   }

   /** The object's reference, activating it on first use. */
   public synchronized org.omg.CORBA.Object ref()
   {
      if (m_Ref == null)
      {
         m_Ref = ObjectServer.activate(this);
      }
      return m_Ref;
   }

   /** Stops serving the object (after removal from its owner). */
   public synchronized void release()
   {
      if (m_Ref != null)
      {
         ObjectServer.deactivate(m_Ref);
         m_Ref = null;
      }
   }

   /********************************************************************************
    * IEntity (every entity-like interface inherits it; the others never ask)
    ********************************************************************************/
   public int GetUniqueId()
   {
      return m_UniqueId;
   }

   public String GetDescription()
   {
      return m_Description;
   }

   public void SetDescription(String description)
   {
      m_Description = description == null ? "" : description;
   }
}
