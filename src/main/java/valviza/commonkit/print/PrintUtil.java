package valviza.commonkit.print;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrinterIsAcceptingJobs;
import javax.swing.SwingUtilities;

import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.ServiceLocator;
import valviza.util.sys.SystemUtils;

import sun.awt.AppContext;

/**
 * Convenience utilities for handling printing features.
 */
public class PrintUtil
 {
  private static final String PRINT_SERVICE_MS_OFFICE = "Microsoft Office Document Image Writer";

  private static final OrientationRequested[] ORIENTATIONS = { OrientationRequested.PORTRAIT,
      OrientationRequested.LANDSCAPE };

  /** TODO: We need to keep this in sync with the system. This cache might become invalid during the VM life. */
  private static final HashMap<PrintService, MediaSizeName[]> s_PaperSizesCache = new HashMap<PrintService, MediaSizeName[]>();

  /** Used for synchronizing iteration of a particular PrintService */
  private static final HashMap<PrintService, Object> s_ServiceSyncObjects = new HashMap<PrintService, Object>();

  private static PrintService[] s_PrintServicesCache = null;

  private static final String SERVICE_UI_RESOURCE = "sun.print.resources.serviceui";

  private static ResourceBundle s_ServiceUIResource = null;

  private static boolean s_LookedForServiceUIResourceBundle = false;

  /** null safe **/
  public static boolean printerIsAcceptingJobs(PrintService printService)
   {
    if (printService == null)
     return false;

    PrinterIsAcceptingJobs isAcceptingJobs = printService
        .getAttribute(PrinterIsAcceptingJobs.class);
    return isAcceptingJobs == PrinterIsAcceptingJobs.ACCEPTING_JOBS;
  }

  private static PrintManager s_PrintManager = null;

  private static List<PrintListener> s_PrintListeners = null;

  /** Handles a wrong implementations of getSupportedAttributeValues()
   * @param service
   * @return The supported media, sorted by display name
   **/
  public static MediaSizeName[] getPaperSizes(PrintService service)
   {
    if (service == null)
     throw new NullPointerException();

    // Per-service lock: concurrent calls for the same service serialize and reuse the cached
    // result, while different services proceed in parallel.
    synchronized (getServiceSync(service))
     {
      MediaSizeName[] cachedResult;
      synchronized (s_PaperSizesCache)
       {
        cachedResult = s_PaperSizesCache.get(service);
       }
      if (cachedResult != null)
       return cachedResult;

      Media[] medias = null;
      // Where not treated as thread safe, queries for all services also share the class monitor,
      // which the static synchronized methods of this class use too.
      if (platformIsThreadSafe())
       medias = getMedias(service);
      else
       synchronized (PrintUtil.class) // dangerous synchronization
        {
         medias = getMedias(service);
        }

      // A failed query is not cached, so a later call queries again.
      if (medias == null)
       return new MediaSizeName[0];
      else
       {
        ArrayList<MediaSizeName> sizes = new ArrayList<MediaSizeName>();
        for (Media media : medias)
         if (media instanceof MediaSizeName)
          sizes.add((MediaSizeName) media);

        // Sorted by localized name without dimensions; the cached array keeps this order.
        Collections.sort(sizes, new Comparator<MediaSizeName>() {
          public int compare(MediaSizeName o1, MediaSizeName o2)
           {
            return getPaperSizeDisplayName(o1, false).compareTo(getPaperSizeDisplayName(o2, false));
           }
        });

        MediaSizeName[] result = new MediaSizeName[sizes.size()];
        sizes.toArray(result);

        // Every caller receives this same array instance, so modifying it changes the cache.
        synchronized (s_PaperSizesCache)
         {
          s_PaperSizesCache.put(service, result);
         }
        return result;
       }
     }
   }

  /** Retrieve list of supported medias for a service, retrying once on failure
   * @param service the PrintService to query
   * @return supported medias, or null if they could not be retrieved
   **/
  private static Media[] getMedias(PrintService service)
   {
    Media[] medias = null;
    // Only ArrayIndexOutOfBoundsException causes a retry; other exceptions propagate. Null is
    // returned after two failures.
    int maxAttempts = 2;

    for (int i = 1; i <= maxAttempts; i++)
     {
      try
       {
        Debug.log("Getting medias for " + service.getName() + " (attempt " + i + " of " + maxAttempts + ")", 4);
        medias = (Media[]) service.getSupportedAttributeValues(Media.class, null, null);
        Debug.log("Got medias for " + service.getName(), 4);
        break;
       }
      catch (ArrayIndexOutOfBoundsException e)
       {
        Debug.log("Failed to get medias for " + service.getName() + " on attempt " + i, 4);
       }
     }
    return medias;
   }

  /** @return false if OS doesn't support multi-threaded access to a PrintService (getSupportedAttributeValues fails)*/
  private static boolean platformIsThreadSafe()
   {
    return SystemUtils.IS_OS_WINDOWS;
   }

  /** Tracks an Object per service used to serialize getSupportedAttributeValues() calls. Intended for synchronizing on.
   * @param service the service
   * @return the lock object for the service, created on first request
   **/
  private static synchronized Object getServiceSync(PrintService service)
   {
    // Callers hold the class lock, so check-and-insert is atomic and each service gets exactly one
    // lock object; entries are never removed.
    Object obj = s_ServiceSyncObjects.get(service);
    if (obj == null)
     {
      obj = new Object();
      s_ServiceSyncObjects.put(service, obj);
     }
    return obj;
   }

  /** @return the cached list of PrintServices; on the first call, the system cache is cleared and the list looked up **/
  public static synchronized PrintService[] getPrintServices()
   {
    // After the first lookup the list is never refreshed, so printers added later are not seen
    // while this class stays loaded.
    if (s_PrintServicesCache != null)
     return s_PrintServicesCache;

    Debug.log("getPrintServices: clear internal print services cache...", 4);
    // Clearing first makes the first lookup reload the system printer list rather than reuse one
    // cached earlier.
    clearInternalPrintServicesCache();

    Debug.log("getPrintServices: lookup print services...", 4);
    PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);

    // in some cases, a null PrintService is returned
    List<PrintService> tmp = new ArrayList<PrintService>();
    // Null entries are dropped so later name access and sorting need no null checks.
    for (PrintService service : services)
     {
      if (service != null)
       {
        // PRINT_SERVICE_MS_OFFICE may change the current directory.
        if (PRINT_SERVICE_MS_OFFICE.equals(service.getName()))
         {
          Debug
              .log("Detected print service \"" + PRINT_SERVICE_MS_OFFICE
                  + "\". Usage can temporarily alter the working directory.");
         }

        tmp.add(service);
       }
     }
    // For example, four services with one null logs "3/4".
    if (tmp.size() != services.length)
     Debug.warn("Null print service(s) returned: " + tmp.size() + "/" + services.length, false);

    services = tmp.toArray(new PrintService[tmp.size()]);

    Debug.log("getPrintServices: sort print services...", 4);
    Arrays.sort(services, new Comparator<PrintService>() {
      @Override
      public int compare(PrintService service1, PrintService service2)
       {
        // Case-insensitive, so names sort alphabetically regardless of case.
        return service1.getName().compareToIgnoreCase(service2.getName());
       }
    });

    Debug.log("getPrintServices: cache print services.", 4);
    s_PrintServicesCache = services;

    Debug.log("getPrintServices: returning print services.", 4);
    return services;
   }

  private static void clearInternalPrintServicesCache()
   {
    /* Drops the lookup services cached in the AppContext so the system printer list is reloaded. */
    try
     {
      // If the nested class is not found, nothing is removed; any exception is only logged and the
      // lookup still proceeds.
      Class<?>[] classes = PrintServiceLookup.class.getDeclaredClasses();
      for (Class<?> clazz : classes)
       {
        if ("javax.print.PrintServiceLookup$Services".equals(clazz.getName()))
         {
          AppContext.getAppContext().remove(clazz);
          break;
         }
       }
     }
    catch (Exception e)
     {
      Debug.warn("Error refreshing system printer list", e);
     }
   }

  /** @param includeDimensions true to append the paper dimensions in mm to the display name **/
  public static String getPaperSizeDisplayName(MediaSizeName paperSize, boolean includeDimensions)
   {
    // The string form is both the resource key and the fallback display name.
    String key = paperSize.toString();

    ResourceBundle serviceUIResource = getServiceUIResource();
    if (serviceUIResource == null)
     return key;

    String result = null;
    try
     {
      result = serviceUIResource.getString(key);
     }
    catch (MissingResourceException e)
     {
      // A missing key returns the raw name, without dimensions even when requested.
      return key;
     }

    if (result == null)
     result = key;

    result = result.trim();

    if (includeDimensions)
     {
      MediaSize mediaSize = MediaSize.getMediaSizeForName(paperSize);
      // Rounded to whole millimetres, e.g. a 215.9 x 279.4 mm size shows as "(216 x 279 mm)".
      int widthInMM = Math.round(mediaSize.getX(MediaSize.MM));
      int heightInMM = Math.round(mediaSize.getY(MediaSize.MM));
      result += " (" + widthInMM + " x " + heightInMM + " mm)";
     }

    return result;
   }

  /** Convert from PrintRequestAttributeSet orientation to PageFormat orientation
   **/
  public static int toPageFormatOrientation(OrientationRequested orient)
   {
    // Compared by integer value rather than identity; any other orientation is rejected.
    if (orient.getValue() == OrientationRequested.PORTRAIT.getValue())
     return java.awt.print.PageFormat.PORTRAIT;
    else if (orient.getValue() == OrientationRequested.LANDSCAPE.getValue())
     return java.awt.print.PageFormat.LANDSCAPE;
    else
     throw new IllegalArgumentException();
   }

  /** @return the supported orientations **/
  public static OrientationRequested[] getOrientations()
   {
    // Returns the shared array; callers must not modify it.
    return ORIENTATIONS;
   }

  public static Object getOrientationDisplayName(OrientationRequested orient)
   {
    if (orient.getValue() == OrientationRequested.PORTRAIT.getValue())
     return "Portrait";
    else if (orient.getValue() == OrientationRequested.LANDSCAPE.getValue())
     return "Landscape";
    else
     throw new IllegalArgumentException();
   }

  /** Trigger a separate thread per PrintService to initialize its paper sizes cache,
   * and wait for all these threads to join. **/
  public static void getPaperSizesForEachPrintService()
   {
    // All threads start before any join, so queries for different services run concurrently.
    List<Thread> threads = new LinkedList<Thread>();

    for (final PrintService service : getPrintServices())
     {
      Thread thread = new Thread("get paper sizes for " + service.getName())
       {
        @Override
        public void run()
         {
          getPaperSizes(service);
         }
       };

      thread.start();
      threads.add(thread);
     }

    try
     {
      // An interrupt stops the waiting; threads already started keep running.
      for (Thread thread : threads)
       thread.join();
     }
    catch (InterruptedException e)
     {
      Debug.warn("getting paper sizes interrupted", e);
     }
   }

  public static PrintService getPrintService(String name)
   {
    if (name == null)
     return null;

    for (PrintService service : getPrintServices())
     if (service.getName().equals(name))
      return service;

    return null;
   }

  /** iterative search */
  public static MediaSizeName getPaperSize(PrintService service, String name)
   {
    if ((service == null) || (name == null))
     return null;

    for (MediaSizeName paperSize : getPaperSizes(service))
     if (paperSize.toString().equals(name))
      return paperSize;

    return null;
   }

  /** null safe; iterative search. **/
  public static OrientationRequested getOrientation(String name)
   {
    if (name == null)
     return null;

    for (OrientationRequested orient : getOrientations())
     if (orient.toString().equals(name))
      return orient;

    return null;
   }

  static synchronized ResourceBundle getServiceUIResource()
   {
    try
     {
      // look for localized UI resource
      if (!s_LookedForServiceUIResourceBundle)
       {
        // Set before the lookup so a missing bundle is tried once; later calls return null without
        // a warning.
        s_LookedForServiceUIResourceBundle = true;
        s_ServiceUIResource = ResourceBundle.getBundle(SERVICE_UI_RESOURCE);
       }

      return s_ServiceUIResource;
     }
    catch (MissingResourceException e)
     {
      Debug.warn("Could not find resource: \"" + SERVICE_UI_RESOURCE + "\"");
      return null;
     }
   }

  public static void errorIfNotEventDispatchThread()
   {
    // Reports an error through ErrorService when called off the Swing event dispatch thread.
    ErrorService.errorIfFalse(SwingUtilities.isEventDispatchThread());
   }

  public synchronized static PrintManager getPrintManager()
   {
    // Built once from the service locator and shared by all callers.
    if (s_PrintManager == null)
     s_PrintManager = ServiceLocator.get(PrintManager.Builder.class).build();

    return s_PrintManager;
   }

  public synchronized static List<PrintListener> getPrintListeners()
   {
    if (s_PrintListeners == null)
     {
      s_PrintListeners = new ArrayList<PrintListener>();
      // Starts with one listener from the service locator; the shared list is returned, so changes
      // affect all later callers.
      s_PrintListeners.add(ServiceLocator.get(PrintListener.Builder.class).build());
     }
    return s_PrintListeners;
   }
 }
