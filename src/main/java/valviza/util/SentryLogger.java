package valviza.util;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.kencochrane.raven.Dsn;
import net.kencochrane.raven.Raven;
import net.kencochrane.raven.RavenFactory;
import net.kencochrane.raven.event.Event;
import net.kencochrane.raven.event.EventBuilder;
import net.kencochrane.raven.event.interfaces.ExceptionInterface;
import net.kencochrane.raven.event.interfaces.StackTraceInterface;
import net.kencochrane.raven.exception.InvalidDsnException;

/**
 * Client for a remote log server that accepts Sentry exceptions.
 *
 */
public class SentryLogger
    implements RemoteLogger
{
    /**
     * Validates the server hostname.
     */
    //##ComplexityOK 1
    @VisibleForTesting
    static class HostResolver
    {
        /**
         * Checks that a hostname in a DSN is valid.
         *
         * @param dsn DSN
         * @return true if host valid, false otherwise
         */
        public boolean resolve(Dsn dsn)
        {
            // Only an UnknownHostException counts as invalid. Any other exception from the lookup
            // propagates to the caller.
            boolean valid = true;
            try
            {
                InetAddress.getByName(dsn.getHost());
            }
            catch (UnknownHostException exc)
            {
                valid = false;
            }
            return valid;
        }
    }

    /**
     * Environment variable that enables the Sentry Java client's internal logging when set.
     */
    private static final String DEBUG_SENTRY = "PSE_DEBUG_SENTRY";

    /**
     * Kept in a static field so the level set below stays on a strongly held logger.
     * java.util.logging holds loggers only weakly.
     */
    private static final Logger SENTRY_LOGGER = Logger.getLogger("raven.client");
    static
    {
        // Raven's own logging stays on whenever the variable is set, whatever its value.
        if (System.getenv(DEBUG_SENTRY) == null)
        {
            SENTRY_LOGGER.setLevel(Level.OFF);
        }
    }

    private SentryMetaData m_MetaData;
    private Raven m_Client;
    private RavenFactory m_RavenFactory;

    /**
     * A single thread runs the connect task and every send in submission order.
     */
    @VisibleForTesting
    ExecutorService m_Executor = Executors.newSingleThreadExecutor();

    /**
     * Ctor.
     *
     * The implementation will not connect immediately.
     * Connection must be established with {@link #connect(String)}.
     *
     * @param metadata
     *            Metadata to be used for logging
     */
    public SentryLogger(SentryMetaData metadata)
    {
        m_MetaData = metadata;
        m_RavenFactory = new PSERavenFactory();
    }

    /**
     * Ctor.
     *
     * The implementation will not connect immediately.
     * Connection must be established with {@link #connect(String)}.
     *
     * @param factory
     *            factory used to create the Raven client
     * @param metadata
     *            Metadata to be used for logging
     */
    public SentryLogger(RavenFactory factory, SentryMetaData metadata)
    {
        m_MetaData = metadata;
        m_RavenFactory = factory;
    }

    @Override
    public Future<Boolean> connect(String rawDSN)
    {
        return connect(rawDSN, new HostResolver());
    }

    /**
     * Establish a connection to a remote log server.
     *
     * The connection attempt is made asynchronously.  If the DSN is invalid or the remote server
     * address cannot be resolved, the connection attempt is aborted.
     *
     * @param rawDSN
     *            DSN of remote log server
     * @param resolver
     *            resolver used to ensure the host in a DSN is "real"
     * @return future holding true if connected, false otherwise
     */
    //##ComplexityOK 2
    @VisibleForTesting
    Future<Boolean> connect(final String rawDSN, final HostResolver resolver)
    {
        // All connecting happens on the executor thread. The future yields isConnected as seen at
        // the end of that task.
        return m_Executor.submit(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                try
                {
                    Dsn dsn = new Dsn(rawDSN);

                    if (resolver.resolve(dsn))
                    {
                        // m_Client is written under this monitor because isConnected, submit and
                        // disconnect read it under the same monitor.
                        synchronized (SentryLogger.this)
                        {
                            m_Client = m_RavenFactory.createRavenInstance(dsn);
                        }
                        Debug.log("Connecting to log server: " + dsn.getHost(), 1);
                    }
                    else
                    {
                        // A shut-down executor cannot be restarted, so this instance never
                        // connects afterwards and later log calls get NO_FUTURE.
                        m_Executor.shutdown();
                        Debug.warn("Failed to resolve Sentry log host: " + dsn.getHost());
                    }
                }
                catch (InvalidDsnException exc)
                {
                    m_Executor.shutdown();
                    Debug.warn("Failed to initialise Sentry logging, invalid DSN: " + rawDSN);
                }
                // After either failure branch the executor is shut down, so this returns false.
                return isConnected();
            }
        });
    }

    @Override
    public void disconnect(int timeout)
    {
        Debug.log("Disconnecting from log server", 1);

        // Queued sends may finish within timeout seconds. After that, shutdownNow interrupts the
        // running task and drops the queued ones.
        m_Executor.shutdown();
        boolean terminated = false;
        try
        {
            terminated = m_Executor.awaitTermination(timeout, TimeUnit.SECONDS);
        }
        catch (InterruptedException exc)
        {
            // Restores the interrupt flag for the caller. terminated stays false, so shutdownNow
            // still runs.
            Thread.currentThread().interrupt();
        }

        if (!terminated)
        {
            m_Executor.shutdownNow();
        }

        // The connection is closed only after the executor has been stopped. m_Client is left set,
        // but isConnected reports false from now on.
        synchronized (this)
        {
            if (m_Client != null)
            {
                try
                {
                    m_Client.getConnection().close();
                }
                catch (IOException exc)
                {
                    Debug.logError(null, "error closing sentry connection", exc);
                }
            }
        }
    }

    @Override
    public synchronized boolean isConnected()
    {
        // True only when a client exists and neither a failed connect nor disconnect has shut the
        // executor down.
        return (m_Client != null && !m_Executor.isShutdown());
    }

    @Override
    public Future<Boolean> log(String msg, int level)
    {
        Preconditions.checkNotNull(msg);
        return logImpl(msg, null, null, level);
    }

    @Override
    public Future<Boolean> log(Throwable exc, int level)
    {
        Preconditions.checkNotNull(exc);
        // The message is the throwable's own and may be null, unlike the other overloads, which
        // reject a null message.
        return logImpl(exc.getMessage(), exc, null, level);
    }

    @Override
    public Future<Boolean> log(String msg, Throwable exc, int level)
    {
        Preconditions.checkNotNull(msg);
        Preconditions.checkNotNull(exc);
        return logImpl(msg, exc, null, level);
    }

    @Override
    public Future<Boolean> log(String msg, File file, int level)
    {
        Preconditions.checkNotNull(msg);
        Preconditions.checkNotNull(file);
        return logImpl(msg, null, file, level);
    }

    //##complexityOk 2
    private Future<Boolean> logImpl(final String msg, final Throwable exc, final File file, final int level)
    {
        // The event is built and sent on the executor thread. A failure inside sendEvent reaches
        // the caller only through the future's get, as an ExecutionException.
        return submit(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                EventBuilder builder = createEventBuilder(msg, level);
                if (exc != null)
                {
                    builder.addSentryInterface(new ExceptionInterface(exc));
                    builder.addSentryInterface(new StackTraceInterface(exc));
                }
                if (file != null)
                {
                    builder.addSentryInterface(new SentryUploadsInterface(file));
                }

                // submit queues this task only once m_Client is set, and this class never sets it
                // back to null.
                m_Client.sendEvent(builder.build());
                return Boolean.TRUE;
            }
        });
    }

    /*
     * Translates the integer log level to Sentry's log level.
     *
     * @param level
     *            level to translate
     * @return translated log level
     */
    @VisibleForTesting
    static Event.Level translateLogLevel(int level)
    {
        // Lower numbers are more severe: 0 or less is FATAL, 1 is ERROR, 2 is WARNING, 3 is INFO,
        // and anything above 3 is DEBUG (for example, 7 is DEBUG).
        if (level <= 0)
        {
            return Event.Level.FATAL;
        }
        else if (level == 1)
        {
            return Event.Level.ERROR;
        }
        else if (level == 2)
        {
            return Event.Level.WARNING;
        }
        else if (level == 3)
        {
            return Event.Level.INFO;
        }
        else
        {
            return Event.Level.DEBUG;
        }
    }

    /**
     * An already completed future returned when nothing was queued. get never blocks and always
     * yields false, and cancel always reports failure.
     */
    private static final Future<Boolean> NO_FUTURE = new Future<Boolean>()
    {
        @Override
        public boolean cancel(boolean mayInterruptIfRunning)
        {
            return false;
        }

        @Override
        public boolean isCancelled()
        {
            return false;
        }

        @Override
        public boolean isDone()
        {
            return true;
        }

        @Override
        public Boolean get()
        {
            return Boolean.FALSE;
        }

        @Override
        public Boolean get(long timeout, TimeUnit unit)
        {
            return Boolean.FALSE;
        }
    };

    /**
     * Holds the same monitor as the m_Client write in connect. Calls made before connect finishes,
     * or after it fails, get NO_FUTURE instead of being queued.
     */
    private synchronized Future<Boolean> submit(Callable<Boolean> callable)
    {
        Future<Boolean> result = NO_FUTURE;
        try
        {
            if (m_Client != null)
            {
                result = m_Executor.submit(callable);
            }
        }
        // Report no error if the executor has been terminated, which can happen
        // in the normal sequence of an application shutdown.
        catch (RejectedExecutionException ree)
        {
        }
        return result;
    }

    //##ComplexityOK 4
    private EventBuilder createEventBuilder(String msg, int level)
    {
        EventBuilder builder = new EventBuilder();

        builder.setServerName("");
        builder.setMessage(msg);
        builder.setLevel(translateLogLevel(level));

        // Every metadata entry becomes an event tag, added in the map's key order.
        for (Map.Entry<String, String> entry : m_MetaData.getMetaDataMap().entrySet())
        {
            builder.addTag(entry.getKey(), entry.getValue());
        }

        return builder;
    }
}
