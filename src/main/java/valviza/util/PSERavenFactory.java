/*
 * Extends the default Raven factory so the JSON marshaller it builds can also serialise
 * SentryUploadsInterface data in event payloads.
 */
package valviza.util;

import net.kencochrane.raven.DefaultRavenFactory;
import net.kencochrane.raven.Dsn;
import net.kencochrane.raven.marshaller.Marshaller;
import net.kencochrane.raven.marshaller.json.JsonMarshaller;

/**
 * A custom Raven factory which bundles custom objects into the payload.
 *
 */
public class PSERavenFactory extends DefaultRavenFactory
{
    @Override
    protected Marshaller createMarshaller(Dsn dsn)
    {
        // The cast throws ClassCastException if the parent factory returns another marshaller
        // type.
        JsonMarshaller marshaller = (JsonMarshaller) super.createMarshaller(dsn);
        marshaller.addInterfaceBinding(SentryUploadsInterface.class, new SentryUploadsInterfaceBinding());
        return marshaller;
    }
}
