/* Stand-in for the engine's kernel (gSERVERcorba.exe): its message output. Until SetMessaging
 * names a message store, messages go to the IME as message events (13 start group, 14 end
 * group, 15 line); once it does ("gMsgModelBuilder::<prefix>"), they are written into the shared
 * store <prefix>.msg/<prefix>.mgr that the IME reads, and no longer sent as events, so that no
 * line reaches the store twice. */
package standin.kernel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import valviza.gPROMS.IgSERVERPackage.Event;
import valviza.gPROMS.IgSERVERPackage.EventData;
import valviza.gPROMS.IgSERVERPackage.GPMessageCORBAData;
import valviza.gPROMS.IgSERVERPackage.NoData;
import valviza.hmsg.sharedstore.SharedMessageStore;

/**
 * The message channel of a kernel.
 */
class Messages
{
   /** Where events go. */
   interface EventQueue
   {
      void post(Event e);
   }

   private final EventQueue m_Queue;
   private SharedMessageStore m_Store;

   Messages(EventQueue queue)
   {
      m_Queue = queue;
   }

   /** Creates the store files with valid headers and sends all later messages into them. */
   synchronized void useStore(String prefix) throws IOException
   {
      File txt = new File(prefix + ".msg");
      File grp = new File(prefix + ".mgr");
      // A new empty store has valid headers; its files are copied to the names the IME opens.
      SharedMessageStore empty = new SharedMessageStore();
      try
      {
         Files.copy(empty.getTextFile().toPath(), txt.toPath(), StandardCopyOption.REPLACE_EXISTING);
         Files.copy(empty.getGroupFile().toPath(), grp.toPath(), StandardCopyOption.REPLACE_EXISTING);
      }
      finally
      {
         empty.delete();
      }
      m_Store = new SharedMessageStore(txt, grp);
   }

   /** Sends later messages as events. */
   synchronized void useEvents()
   {
      m_Store = null;
   }

   private static GPMessageCORBAData data(String text)
   {
      return new GPMessageCORBAData(1, 0, "gSERVER", "", text, 0, "", 0, new int[0], new String[0]);
   }

   synchronized void line(String text)
   {
      for (String l : text.split("\n", -1))
      {
         if (m_Store != null && write(l))
            continue;
         EventData d = new EventData();
         d.MSGMessageData(data(l));
         m_Queue.post(new Event(15, false, d));
      }
   }

   synchronized void lines(Iterable<String> text)
   {
      for (String l : text)
         line(l);
   }

   /** A group whose first line is the title. */
   synchronized void startGroup(String title)
   {
      if (m_Store != null)
      {
         try
         {
            m_Store.addMessage(title);
            m_Store.startGroup();
            return;
         }
         catch (IOException ex)
         {
            failed(ex);
         }
      }
      EventData d = new EventData();
      d.MSGStartGroupData(data(title));
      m_Queue.post(new Event(13, false, d));
   }

   synchronized void endGroup()
   {
      if (m_Store != null)
      {
         try
         {
            m_Store.endGroup();
            return;
         }
         catch (IOException ex)
         {
            failed(ex);
         }
      }
      EventData d = new EventData();
      d.MSGEndGroupData(new NoData());
      m_Queue.post(new Event(14, false, d));
   }

   private boolean write(String l)
   {
      try
      {
         m_Store.addMessage(l);
         return true;
      }
      catch (IOException ex)
      {
         failed(ex);
         return false;
      }
   }

   /** A store that cannot be written is given up; messages go on as events. */
   private void failed(IOException ex)
   {
      System.err.println("message store failed, using message events: " + ex);
      m_Store = null;
   }
}
