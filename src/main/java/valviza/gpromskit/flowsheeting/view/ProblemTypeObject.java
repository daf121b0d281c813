/*
 * Wraps a comparable problem type so that it sorts by the type's natural order and prints as the
 * type's own text.
 */
package valviza.gpromskit.flowsheeting.view;

import com.google.common.collect.ComparisonChain;

class ProblemTypeObject<T extends Comparable<T>> implements Comparable<ProblemTypeObject<T>>{

    private Comparable<T> m_Type;

    ProblemTypeObject(Comparable<T> type){
        m_Type = type;
    }

    Comparable<T> getType(){
        return m_Type;
    }

    @Override
    public int compareTo(ProblemTypeObject<T> o) {
        return ComparisonChain.start().compare(this.m_Type, o.getType()).result();
    }

    @Override
    public String toString(){
        return m_Type.toString();
    }
}
