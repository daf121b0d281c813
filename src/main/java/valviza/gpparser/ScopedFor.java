/*
 * Abstract base holding a required non-null name; subclasses must define toString.
 */
package valviza.gpparser;

import com.google.common.base.Preconditions;

public abstract class ScopedFor {
        public final String name;
        public ScopedFor(String name) {
            this.name = Preconditions.checkNotNull(name);
        }
        abstract public @Override String toString();
    }
