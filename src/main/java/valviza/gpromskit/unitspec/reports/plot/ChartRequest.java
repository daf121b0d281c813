/*
 * Cache key describing one chart: plot XML, source model entity and process unit, maximum time,
 * evaluation time and owning project. The entity, unit and project are held weakly, so a cached
 * key does not keep them alive. equals compares the referents by identity, while hashCode uses
 * hashes captured at construction, so the hash stays fixed after referents are collected. Project
 * openness is exposed for ChartFactory's cache purging.
 */
package valviza.gpromskit.unitspec.reports.plot;

import java.lang.ref.WeakReference;

import valviza.casekit.models.ProcessUnit;
import valviza.commonkit.models.Project;
import valviza.gpromskit.models.ModelEntity;

public class ChartRequest
{
    /**
     * Sentinel time for plots whose XML does not mention time, so requests for such plots at
     * different times share one key.
     */
    private static final float TIME_INDEPENDENT_MAGIC_NUMBER = -1f;
    private WeakReference<ModelEntity> m_ModelEntityRef = null;
    private WeakReference<ProcessUnit> m_ProcessUnitRef = null;
    /**
     * Hashes captured at construction, left at 0 when the object was null.
     */
    private int m_ModelEntityHash = 0;
    private int m_ProcessUnitHash = 0;
    /**
     * Record whether an object was supplied, so a key built with null differs from one whose
     * referent was later collected.
     */
    private boolean m_ModelEntityGiven = false;
    private boolean m_ProcessUnitGiven = false;
    private float m_MaxTime = 0.0f;

    private String m_PlotXML = null;
    private WeakReference<Project> m_ProjectRef = null;
    private float m_Time = 0.0f;

    public ChartRequest(ModelEntity modelEntity, ProcessUnit processUnit, float maxTime, String plotXML, Project project, float time)
    {
        if(plotXML == null || project == null)
        {
            throw new NullPointerException();
        }
        
        // Uppercasing makes the check case-insensitive. XML containing time=t keeps the supplied
        // time, for example 3.5, while any other XML stores -1.
        if(!plotXML.toUpperCase().contains("TIME=T"))
        {
            time = TIME_INDEPENDENT_MAGIC_NUMBER;
        }

        m_ModelEntityRef = new WeakReference<ModelEntity>(modelEntity);
        if(modelEntity != null)
        {
            m_ModelEntityHash = modelEntity.hashCode();
            m_ModelEntityGiven = true;
        }

        m_ProcessUnitRef = new WeakReference<ProcessUnit>(processUnit);
        if(processUnit != null)
        {
            m_ProcessUnitHash = processUnit.hashCode();
            m_ProcessUnitGiven = true;
        }

        m_MaxTime = maxTime;

        m_PlotXML = plotXML;
        m_ProjectRef = new WeakReference<Project>(project);
        m_Time = time;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(!(obj instanceof ChartRequest))
        {
            return false;
        }

        ChartRequest key = (ChartRequest)obj;
        // Once both references are cleared, the referents compare equal as null; the given flags
        // then keep a collected object apart from one never supplied.
        return m_ModelEntityRef.get() == key.m_ModelEntityRef.get() &&
        m_ModelEntityGiven == key.m_ModelEntityGiven &&
        m_ProcessUnitRef.get() == key.m_ProcessUnitRef.get() &&
        m_ProcessUnitGiven == key.m_ProcessUnitGiven &&
        m_MaxTime == key.m_MaxTime &&
        m_PlotXML.equals(key.m_PlotXML) &&
        m_Time == key.m_Time;
    }

    @Override
    public int hashCode()
    {
        // Uses the stored hashes, not the referents, so the value is unchanged after weak
        // references clear; the project takes no part in either equals or hashCode.
        int result = 17;
        result = 37 * result + m_ModelEntityHash;
        result = 37 * result + m_ProcessUnitHash;
        result = 37 * result + Float.valueOf(m_MaxTime).hashCode();
        result = 37 * result + m_PlotXML.hashCode();
        result = 37 * result + Float.valueOf(m_Time).hashCode();
        return result;
    }

    public Project getProjectIfOpen()
    {
        Project project = m_ProjectRef.get();
        // Null when the project has been collected or is no longer open.
        if(project != null && project.isOpen())
        {
            return project;
        }
        return null;
    }

    public boolean isProjectOpen()
    {
        return getProjectIfOpen() != null;
    }

    public String getPlotXML()
    {
        return m_PlotXML;
    }

    public ModelEntity getModelEntityOrNull()
    {
        return m_ModelEntityRef.get();
    }

    public ProcessUnit getProcessUnitOrNull()
    {
    	return m_ProcessUnitRef.get();
    }
    
    public float getTime()
    {
        return m_Time;
    }

    public boolean isTimeDependent()
    {
        // Exact float comparison with -1 holds because the constructor assigns that same constant.
        return m_Time != TIME_INDEPENDENT_MAGIC_NUMBER;
    }
    
    public float getMaxTime()
    {
        return m_MaxTime;
    }

    @Override
    public String toString()
    {
        return "ChartRequest[maxTime=" + m_MaxTime +", time=" + m_Time + ", Project=" +  m_ProjectRef.get() + ", Model=" +  m_ModelEntityRef.get() + ", plotXML" + m_PlotXML + "]";
    }
}
