package valviza.gpromskit.models;

import java.util.Map;
import java.util.TreeMap;

import valviza.commonkit.models.AbstractDocumentEntity;

/**
 * Process the linking or unlinking of a model initialisation procedure specification.
 */
public class ModelIPSpecificationHandler extends IProcedureSpecificationHandler {
    /**
     * Creates a new model IP specification handler.
     * @param modelEntity The model entity to perform operations on.
     */
    public ModelIPSpecificationHandler(BaseModelEntity modelEntity) {
        super(modelEntity);
    }

    @Override
    public boolean linkSpecification() {
        // Linking is idempotent and always reports success.
        if(isIncludingSpecification()) {
            return true; // already linked. Return as successful
        } else {
            linkGuardedText();
            return true;
        }
    }

    @Override
    public void unlinkSpecification(boolean keepText) {
        unlinkGuardedText( keepText );
    }

    @Override
    protected void linkGuardedText() {
        //nothing to do if it is already linked
        if(isIncludingSpecification()) {
            return;
        }
        // The flag change and its undo record form one compound edit. Finally closes it even if
        // either step throws.
        m_ModelEntity.startCompoundEdit();
        try {
            setIncludingSpecification( true );
            m_ModelEntity.addEdit( new UndoableIPSpec( true) );
        } finally {
            m_ModelEntity.endCompoundEdit( "InitialisationProcedureSpec" );
        }
        // Reparses only after the compound edit is closed.
        m_ModelEntity.backgroundParse();
    }

    @Override
    protected void unlinkGuardedText(boolean keepText) {
        //nothing to do if it is not linked
        if(!isIncludingSpecification()) {
            return;
        }
        m_ModelEntity.startCompoundEdit();
        try {
            // Filled only when keepText is set, so the undo record can restore the guarded text it
            // turned unguarded.
            Map<String, AbstractDocumentEntity.GuardedTextInfo> info = new TreeMap<String, AbstractDocumentEntity.GuardedTextInfo>();
            if(keepText) {
                info.put( "InitialisationProcedureSpec", m_ModelEntity.removeGuardedTextInfoAndSetTextUnguarded( "InitialisationProcedureSpec" ) );
            } else {
                // Without keepText, the guarded block and its text are removed.
                m_ModelEntity.removeGuardedBlock( "InitialisationProcedureSpec" );
            }
            setIncludingSpecification( false );
            m_ModelEntity.addEdit( new UndoableIPSpec( false, keepText, info ) );
        } finally {
            m_ModelEntity.endCompoundEdit( "InitialisationProcedureSpec" );
        }
        m_ModelEntity.backgroundParse();
    }

    @Override
    protected boolean getDefaultForIsIncludingSpecification() {
        // The value used when the including flag has not been set.
        return true;
    }
}
