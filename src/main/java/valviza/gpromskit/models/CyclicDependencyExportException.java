/*
 * Describes a loop of entities that reference one another. getMessageDetails walks the stored list
 * backwards and builds one "X references Y" line per step. getMessage joins those lines under a
 * header, one per line, and getMessageMapping files them all under that same header key.
 */
package valviza.gpromskit.models;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.ListIterator;

import valviza.commonkit.models.ExportException;
import valviza.commonkit.models.Grain;

/**
 * An exception that is thrown when there is a cyclic dependency between entities.
 * 
 *
 */
public class CyclicDependencyExportException extends ExportException implements ExportProblemMessageProvider {
   
   private final static String MESSAGE_HEADER = "There is a cyclic dependency";
   
   private final List<Grain> m_EntityList;
   
   public CyclicDependencyExportException(List<Grain> entityList) {
      m_EntityList = entityList;
      // Puts a copy of the last entity at the front so the backward walk ends by closing the
      // cycle. This changes the caller's list, which must be non-empty and modifiable. For
      // example, [A,B,C] becomes [C,A,B,C].
      m_EntityList.add(0, m_EntityList.get(m_EntityList.size()-1));
      m_ProblemType = ExportProblemType.CYCLIC_DEPENDENCIES;
   }
   
   @Override
   public String getMessage() {
      StringBuilder msg = new StringBuilder(MESSAGE_HEADER);
      msg.append(":");
      
      for (String refDetails: getMessageDetails()) {
         msg.append("\n");
         msg.append(refDetails);
      }
      
      return msg.toString();
   }
   
   @Override
   public ListMultimap<String, String> getMessageMapping() {
      ListMultimap<String, String> result = ArrayListMultimap.create();
      
      List<String> msgDetails = getMessageDetails();
      
      // Each detail goes under the single header key, in the same order the backward walk produced
      // them.
      for (String detail: msgDetails) {
         result.put(MESSAGE_HEADER, detail);
      }
      return result;
   }
   
   private List<String> getMessageDetails() {
      List<String> referencedPairDetails = Lists.newArrayList();
      Grain referencer = m_EntityList.get(m_EntityList.size()-1);
            
      // The iterator starts just before the final element, and each step pairs the current
      // referencer with the entity before it. For [C,A,B,C] this gives "C references B", "B
      // references A" and "A references C".
      for (ListIterator<Grain> it = m_EntityList.listIterator(m_EntityList.size()-1); 
         it.hasPrevious(); ) {
         Grain referencee = it.previous();
         StringBuilder msg = new StringBuilder();
         
         msg.append(referencer.getType().toUpperCase());
         msg.append(" '");
         msg.append(referencer.getName());
         msg.append("' references ");
         msg.append(referencee.getType().toUpperCase());
         msg.append(" '");
         msg.append(referencee.getName());
         msg.append("'");
         referencedPairDetails.add(msg.toString());
         referencer = referencee;
      }
      
      return referencedPairDetails;
   }
   
}
