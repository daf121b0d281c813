/*
 * Stores a directed graph of arbitrary objects as adjacency lists, with vertices matched by equals
 * and hashCode. Edges may repeat and each copy counts separately. topologicalSort uses Kahn's
 * algorithm: it counts incoming edges, queues vertices with none, and emits each vertex in turn
 * while lowering its successors' counts. Vertices left unemitted mean a cycle.
 */
package valviza.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Graph
{
    public static class CycleException extends Exception
    {
    }

    /**
     * Every endpoint of an added edge is a key here, so looking up neighbours or counts for any
     * edge target never returns null.
     */
    Map<Object, ArrayList<Object>> m_Vertices = new HashMap<Object, ArrayList<Object>>();
    
    public void addEdge(Object from, Object to)
    {
        // Adding both ends first guarantees that the list for 'from' exists and that 'to' gets a
        // count entry later.
        addVertex(from);
        addVertex(to);
        List<Object> al = m_Vertices.get(from);
        al.add(to);
    }
    
    public void addVertex(Object o)
    {
        // A vertex that is already present keeps its existing edge list.
        if (m_Vertices.get(o) == null)
        {
            m_Vertices.put(o, new ArrayList<Object>());
        }
    }
    
    public boolean contains(Object o)
    {
        return m_Vertices.containsKey(o);
    }
    
    public Object[] topologicalSort() throws CycleException
    {
        // Get set of number of incoming edges of each vertex
        Map<Object, Integer> noIncomingEdges = new HashMap<Object, Integer>();
        
        for (Object vertex : m_Vertices.keySet())
        {
            noIncomingEdges.put(vertex, 0);
        }
        
        for (Object from : m_Vertices.keySet())
        {
            List<Object> al = m_Vertices.get(from);

            for (Object object : al)
            {
                incrementNumIncomingEdges(noIncomingEdges, object);
            }
        }

        // Get all vertices with no incoming edges
        LinkedList<Object> queue = new LinkedList<Object>();
        
        // Source vertices are queued in HashMap order, so the order of vertices that do not depend
        // on each other is not fixed between runs.
        for (Object vertex : noIncomingEdges.keySet())
        {
            if (noIncomingEdges.get(vertex).intValue() == 0)
            {
                queue.addLast(vertex);
            }
        }
        
        int counter = 0;
        Object[] sortedList = new Object[m_Vertices.size()];

        while (queue.size() != 0)
        {
            Object vertex = queue.removeFirst();

            // A vertex on a cycle never reaches zero and is never queued. For edges a->b, b->a and
            // a lone c, only c is emitted, the counter ends at 1 rather than 3, and a
            // CycleException is thrown.
            if (counter < sortedList.length)
            {
                sortedList[counter] = vertex;
            }
            counter++;

            List<Object> al = m_Vertices.get(vertex);
            
            for (Object vertex2 : al)
            {
                int numIncomingEdges = decrementNumIncomingEdges(noIncomingEdges, vertex2);
                if (numIncomingEdges == 0)
                {
                    queue.addLast(vertex2);
                }
            }
        }

        if (counter != sortedList.length)
        {
            throw new CycleException();
        }

        return sortedList;
    }

    private static int decrementNumIncomingEdges(Map<Object, Integer> numIncomingEdgesMap, Object vertex)
    {       
        // The vertex must already be in the map, because the stored count is unboxed; every edge
        // target meets this.
        int numIncomingEdges = numIncomingEdgesMap.get(vertex);
        numIncomingEdges--;
        numIncomingEdgesMap.put(vertex, numIncomingEdges);
        return numIncomingEdges;
    }
    
    private static int incrementNumIncomingEdges(Map<Object, Integer> numIncomingEdgesMap, Object vertex)
    {       
        int numIncomingEdges = numIncomingEdgesMap.get(vertex);
        numIncomingEdges++;
        numIncomingEdgesMap.put(vertex, numIncomingEdges);
        return numIncomingEdges;
    }

    
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        sb.append(super.toString()).append("\n");
        for (Object vertex : m_Vertices.keySet())
        {
            List<Object> al = m_Vertices.get(vertex);
            
            for (Object object : al)
            {
                sb.append(vertex.toString());
                sb.append(" --> ");
                sb.append(object.toString());
                sb.append("\n");
            }
        }
        
        return sb.toString();
    }
}
