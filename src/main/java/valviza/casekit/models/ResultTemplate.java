package valviza.casekit.models;

import valviza.commonkit.models.AbstractGrain;

/**
 * Represents one or more units within the results tree.
 */
public abstract class ResultTemplate
extends AbstractGrain
{
    /**
     * Only passes the name up; subclasses supply all behaviour.
     */
    public ResultTemplate(String name)
    {
        super(name);
    }
}
