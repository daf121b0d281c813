/*
 * Completion query that resolves symbols lazily against whichever root process the provider
 * returns at call time. Each lookup builds a fresh model query over that process and delegates to
 * it, so a change of root process is picked up without rebuilding this query; when there is no
 * root process, each lookup yields null. Included items are further filtered by access control
 * against the stored scope.
 */
package valviza.gpromskit.completion;

import valviza.commonkit.completion.CompletionResultItem;
import valviza.commonkit.completion.SymbolCategory;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Project;
import valviza.gpromskit.models.ProcessEntity;
import valviza.gpromskit.models.ProcessProvider;

/**
 * A GpromsCompletionQuery which dynamically determines the symbols to use
 * from the current root process.
 */

public class DynamicQuery extends GpromsCompletionQuery {

    private ProcessProvider m_Resolver;
    private Grain m_Scope = null;

    public DynamicQuery(final ProcessProvider processResolver, final Grain grain) {
        m_Resolver = processResolver;
        m_Scope = grain;
    }

    @Override
    protected Symbols getSymbols(final GpromsCompletionContext context, int offset) {
        final GpromsModelQuery query = newProcessQuery();
        return query == null ? null : query.getSymbols(context, offset);
    }

    @Override
    public GpromsCompletionQuery resolveInto(final String ident) {
        final GpromsModelQuery query = newProcessQuery();
        return query == null ? null : query.resolveInto(ident);
    }

    @Override
    public AttributeResultItem resolvePath(final String path, final SymbolCategory symbolCategory) {
        final GpromsModelQuery query = newProcessQuery();
        return query == null ? null : query.resolvePath(path, symbolCategory);
    }

    @Override
    public Project getResolveHead() {
        final GpromsModelQuery query = newProcessQuery();
        return query == null ? null : query.getResolveHead();
    }

    /**
     * Runs once per delegated lookup and caches nothing, so consecutive calls may see different
     * processes.
     */
    private GpromsModelQuery newProcessQuery() {
        final ProcessEntity process = m_Resolver.getRootEntity();
        return process == null ? null : new GpromsModelQuery(process);
    }

    @Override
    public boolean isItemIncluded(CompletionResultItem item) {
        // The inherited filter runs first; access is then checked from the stored scope, which
        // AttributeResultItem treats as unrestricted when null.
        if (super.isItemIncluded(item)) {
            return item.isPermissible(m_Scope);
        } else {
            return false;
        }
    }
}
