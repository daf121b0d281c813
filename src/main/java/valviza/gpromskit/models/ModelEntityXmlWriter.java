/*
 * Writes a model entity as one XML element named by the entity's tag name. The element's children
 * come in a fixed order: description, properties, icon, flowsheet layers, root nodes, connections,
 * UMS text, body and guarded blocks. write is the only public entry point, and each private helper
 * emits one section into the same PSEXMLWriter. The WriteContext's legacy flag changes the version
 * attribute, the UMS text and the body text. One map from connection points to integer ids is
 * created per write call and shared by the root-node and connection writers.
 */
package valviza.gpromskit.models;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.xml.sax.helpers.AttributesImpl;

import valviza.casekit.models.CaseProject;
import valviza.flowsheeting.FsLayer;
import valviza.flowsheeting.FsNode;
import valviza.gpparser.LanguageUtilities;
import valviza.gpromskit.completion.GpromsModelQuery;
import valviza.gpromskit.unitspec.PublicModelAttributeQuery;
import valviza.gpromskit.unitspec.UMSConversion;
import valviza.util.WriteContext;
import valviza.util.gui.CachedIcon;
import valviza.util.xml.PSEXMLWriter;

/**
 * Writer for the contents of a {@link ModelEntity} as XML.
 */
public class ModelEntityXmlWriter {

    /**
     * Entity read on every write call; set once at construction.
     */
    private final ModelEntity m_ModelEntity;

    /**
     * Constructs a new writer
     *
     * @param modelEntity the model entity to write to a file. Must not be null.
     */
    public ModelEntityXmlWriter( final ModelEntity modelEntity ) {
        // Guava's checkNotNull throws NullPointerException for a null entity, so no later method
        // needs its own null check.
        m_ModelEntity = Preconditions.checkNotNull( modelEntity );
    }

    /**
     * Writes the content of the model entity to the given XML writer.
     *
     * @param writer writer to stream the XML to. Must not be null.
     * @param context context affecting the format of the written XML
     * @throws IOException if the XML could not be written to the target
     */
    public void write( final PSEXMLWriter writer, final WriteContext context ) throws IOException {
        // The opening tag goes first and is closed by the endElement at the end, so every section
        // written in between is nested inside the entity element.
        writeOpeningTag( writer, context );
        m_ModelEntity.writeXMLDescription( writer );
        m_ModelEntity.writeXMLProperties( writer, context );
        writeIconIfPresent( writer );
        writeLayerInfo( writer );
        // A fresh map is made per write, so ids never carry over between calls. It is passed first
        // to the root nodes and then to the connections, so anything the nodes record is available
        // when the connections are written; swapping the two calls changes what the connections
        // see.
        Map<ConnectionPoint, Integer> connectionPointIdMap = new HashMap<ConnectionPoint, Integer>();
        writeRootNodes( writer, context, connectionPointIdMap );
        writeConnections( writer, context, connectionPointIdMap );
        writeUMS( writer, context );
        writeEntityBody( writer, context );
        writeGuardedBlocksIfProjectIsCaseProject( writer );

        writer.endElement( m_ModelEntity.getTagName() );
    }

    private void writeOpeningTag( final PSEXMLWriter writer, final WriteContext context ) throws IOException {
        AttributesImpl attrs = new AttributesImpl();
        addNameTypeVersionAttributes( attrs, context );
        addUnitNameAndModelShowingAttributes( attrs );
        writer.startElement( m_ModelEntity.getTagName(), attrs );
    }

    private void addNameTypeVersionAttributes( final AttributesImpl attrs, final WriteContext context ) {
        PSEXMLWriter.addAttr( attrs, "name", m_ModelEntity.getName() );
        PSEXMLWriter.addAttr( attrs, "type", m_ModelEntity.getClass().getName() );
        // In legacy mode the version attribute is the fixed value 7 rather than the entity's own
        // document version.
        if( context.isLegacyVersion() ) {
            PSEXMLWriter.addAttr( attrs, "version", 7 );
        } else {
            PSEXMLWriter.addAttr( attrs, "version", m_ModelEntity.getDocumentVersion() );
        }
    }

    private void addUnitNameAndModelShowingAttributes( final AttributesImpl attrs ) {
        // The "name" label drives UnitNameShown and the "type" label drives UnitModelShown.
        PSEXMLWriter.addAttr( attrs, "UnitNameShown", m_ModelEntity.isLabelShowing( "name" ) );
        PSEXMLWriter.addAttr( attrs, "UnitModelShown", m_ModelEntity.isLabelShowing( "type" ) );
    }

    private void writeIconIfPresent( final PSEXMLWriter writer ) throws IOException {
        CachedIcon pmIcon = m_ModelEntity.getCachedPMIcon();
        if( pmIcon != null ) {
            AttributesImpl attrs = new AttributesImpl();
            // A size of -1 means the Icon element carries no size attribute.
            if( m_ModelEntity.getPMIconSize() != -1 ) {
                PSEXMLWriter.addAttr( attrs, "size", m_ModelEntity.getIconSizeName() );
            }
            writer.startElement( "Icon", attrs );
            // The icon is written as the cached icon's unique integer key in text form, not as
            // image data.
            writer.writeString( Integer.toString( pmIcon.getUniqueKey() ) );
            writer.endElement( "Icon" );
        }
    }

    private void writeLayerInfo( final PSEXMLWriter writer ) throws IOException {
        AttributesImpl attrs = new AttributesImpl();
        PSEXMLWriter.addAttr( attrs, "DefaultLayer", m_ModelEntity.getDefaultLayer().getName() );
        writer.startElement( "FlowsheetLayers", attrs );
        for( FsLayer layer : m_ModelEntity.getLayers() ) {
            // The attributes object used for FlowsheetLayers is reused here. Clearing it first
            // keeps the DefaultLayer attribute and the previous layer's attributes out of each
            // Layer element.
            attrs.clear();

            PSEXMLWriter.addAttr( attrs, "name", layer.getName() );
            PSEXMLWriter.addAttr( attrs, "visible", layer.isVisible() );
            PSEXMLWriter.addAttr( attrs, "printed", layer.isPrinted() );

            writer.emptyElement( "Layer", attrs );
        }
        writer.endElement( "FlowsheetLayers" );
    }

    private void writeRootNodes( final PSEXMLWriter writer, final WriteContext context, final Map<ConnectionPoint, Integer> connectionPointIdMap ) throws IOException {
        //write root nodes (entities & labels)
        for( FsNode rootNode : m_ModelEntity.getRootNodes() ) {
            // Each root node writes its own XML, given the owning entity and the shared id map.
            rootNode.writeXML( writer, m_ModelEntity, connectionPointIdMap, context );
        }
    }

    private void writeConnections( final PSEXMLWriter writer, final WriteContext context, final Map<ConnectionPoint, Integer> connectionPointIdMap ) throws IOException {
        //write internals of all unit connections
        for( UnitConnection connection : m_ModelEntity.getUnitConnections() ) {
            connection.writeXML( writer, m_ModelEntity, connectionPointIdMap, context );
        }
    }

    private void writeUMS( final PSEXMLWriter writer, final WriteContext context ) throws IOException {
        //write UMS
        writer.startElement( "UMS" );
        writer.startCDATA();
        String umsText = m_ModelEntity.getUMSText();
        // In legacy mode the stored UMS text is replaced by a legacy conversion built from a
        // public-attribute query over this model.
        if( context.isLegacyVersion() ) {
            PublicModelAttributeQuery pmaQuery = new PublicModelAttributeQuery( new GpromsModelQuery( m_ModelEntity ) );
            umsText = UMSConversion.convertUmsToLegacy( m_ModelEntity, pmaQuery );
        }
        writer.writeString( StringEscapeUtils.escapeXml( umsText ) );
        writer.endCDATA();
        writer.endElement( "UMS" );
    }

    private void writeEntityBody( final PSEXMLWriter writer, final WriteContext context ) throws IOException {
        //write body
        writer.startElement( "Body" );

        writer.startCDATA();
        // Case projects get the raw entity text unchanged. Other projects get the computed
        // project-file text, with port direction keywords removed in legacy mode.
        if( m_ModelEntity.getProject() instanceof CaseProject ) {
            writer.writeString( m_ModelEntity.getText() );
        } else {
            String langText = m_ModelEntity.computeTextToWriteInGpromsProjectFile();
            if( context.isLegacyVersion() ) {
                langText = LanguageUtilities.removePortDirectionKeywords( langText );
            }
            writer.writeString( langText );
        }
        writer.endCDATA();

        writer.endElement( "Body" );
    }

    private void writeGuardedBlocksIfProjectIsCaseProject( final PSEXMLWriter writer ) throws IOException {
        // Guarded blocks are written only for case projects, the same condition that selects the
        // raw-text body.
        if( m_ModelEntity.getProject() instanceof CaseProject ) {
            m_ModelEntity.writeXMLGuardedBlocks( writer );
        }
    }

}
