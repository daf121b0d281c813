package valviza.gpromskit.util;

import com.google.common.primitives.Doubles;

import java.io.StringReader;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import valviza.gpparser.ASTUtils;
import valviza.gpparser.GpromsParser;
import valviza.gpromskit.models.BaseModelEntity;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.StringUtils;

/**
 * Validates gPROMS array dimension expressions. The expression text is split
 * into its comma-separated dimensions, and each dimension into its
 * colon-separated slice bounds, each of which is checked as an expression.
 */
public class ArrayDimensionValidator
{
   /**
    * Used to look up identifiers in each index expression and to resolve identifiers to create.
    */
   private final BaseModelEntity       m_Model;
   private       List<Problem>         m_Problems                 = new LinkedList<Problem>();
   /**
    * When set, this list fixes the exact dimension count and takes precedence over m_MinimumDims,
    * which is then ignored.
    */
   private List<Boolean> m_DimsThatAreOrderedSet = null;
   private int           m_MinimumDims           = 0;
   private String        m_ExpectedDimsIndexTitle = null;
   private String        m_CreationTypeInfo = null;
   private String        m_IdentifierTypePlural = null;
   /**
    * Case-insensitive sets, so 'T' and 't' count as one identifier. The TreeSet also keeps the
    * names to create sorted.
    */
   private Set<String> m_IdentifiersToCreate = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
   private Set<String> m_AllowedNames = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);

   /**
    * Create an ArrayDimensionValidator which can generate problems after checking
    * validity of any defined dimensions. No identifiers to create are gathered.
    *
    * @param flowsheetModel model
    */
   public ArrayDimensionValidator(BaseModelEntity flowsheetModel)
   {
      m_Model = flowsheetModel;
   }

   /**
    * Create an ArrayDimensionValidator which can generate problems after checking
    * validity of any defined dimensions, where identifiers which should be created
    * can be checked, and are of the type provided in <code>creationTypeInfo</code>,
    * for example 'ASSIGNED_DOMAIN'.
    *
    * @param flowsheetModel model
    * @param identifierTypePlural plural of type of identifier to create, eg 'ASSIGNED_DOMAINS'
    * @param creationTypeInfo description of type of identifier to create, eg 'ASSIGNED_DOMAIN'
    */
   public ArrayDimensionValidator(BaseModelEntity flowsheetModel, String identifierTypePlural, String creationTypeInfo)
   {
      this(flowsheetModel);
      m_CreationTypeInfo = creationTypeInfo;
      m_IdentifierTypePlural = identifierTypePlural;
   }

   /**
    * Set description of each index, eg true for ORDERED_SET and false for a simple elementary type.
    *
    * @param dimsThatAreOrderedSet
    */
   public void setRequiredDimensions(List<Boolean> dimsThatAreOrderedSet)
   {
      m_DimsThatAreOrderedSet = dimsThatAreOrderedSet;
   }

   /**
    * Sets a minimum number of dimensions which must be present.
    *
    * @param dims
    */
   public void setMinimumDimensions(int dims)
   {
      m_MinimumDims = dims;
   }

   /**
    * Copies the names, so later changes to the caller's set have no effect here; matching is
    * case-insensitive.
    */
   public void setAllowedNames(Set<String> allowedNames)
   {
      m_AllowedNames.clear();
      m_AllowedNames.addAll(allowedNames);
   }

   /**
    * Set title to use as subject of error message if the index is invalid.
    *
    * @param title
    */
   public void setComponentTitle(String title)
   {
      m_ExpectedDimsIndexTitle = title;
   }

   /**
    * Runs a full validation only to collect the identifiers, and the problems are discarded.
    * Passing non-null type strings, even empty ones, switches on creation mode, which is what
    * makes identifiers get gathered.
    */
   public static Collection<String> getIdentifiersToCreate(BaseModelEntity flowsheetModel, String dimensionExpressionList)
   {
      ArrayDimensionValidator adv = new ArrayDimensionValidator(flowsheetModel, "", "");
      adv.gatherProblems(dimensionExpressionList);
      // Returns the validator's own set, which is case-insensitive and sorted.
      return adv.m_IdentifiersToCreate;
   }

   /**
    * Gathers the problems of the given dimension expression list and returns them.
    * @return problems found
    */
   public Collection<Problem> getProblems(String dimensionExpressionList)
   {
      gatherProblems(dimensionExpressionList);
      return getProblems();

   }
   /**
    * Each call starts from an empty state. A leading or trailing comma, e.g. ',2' or '1,', means a
    * dimension is missing and is reported alone, with no further checks.
    */
   public void gatherProblems(String expressionText)
   {
      clear();
      if (expressionText.startsWith(",") || expressionText.endsWith(","))
      {
         m_Problems.add(Problems.newError("Incomplete index"));
         return;
      }

      String[] indexExprs = StringUtils.splitDimensions(expressionText);

      // With required dimensions the count must match exactly. Otherwise only a lower bound
      // applies, and 0 means there is none.
      if (m_DimsThatAreOrderedSet != null)
      {
         if (indexExprs.length != m_DimsThatAreOrderedSet.size())
         {
            m_Problems.add(createDimensionCountError());
            return;
         }
      }
      else if (m_MinimumDims > 0 && indexExprs.length < m_MinimumDims)
      {
         m_Problems.add(createNotEnoughDimensionsError());
         return;
      }

      for (int ii = 0; ii < indexExprs.length; ii++)
      {
         // Indexing by ii is in range because the count check above ensures the list, if set, has
         // one entry per dimension.
         boolean isOrderedSet = (m_DimsThatAreOrderedSet != null && m_DimsThatAreOrderedSet.get(ii));
         String dimensionIndex = indexExprs[ii];
         // A slice such as 'a:b' gives two bounds, and each is checked as its own expression with
         // the same ordered-set expectation.
         String[] slice = StringUtils.splitOnChar(dimensionIndex, ':');
         for (String index : slice)
         {
            if (!validateDimensionIndex(index, isOrderedSet))
            {
               // Stop at the first bad bound so each dimension reports at most one parse error;
               // later dimensions are still checked.
               break;
            }
         }
      }
      // Send additional problem to say how many components will be created:
      if (m_IdentifiersToCreate.size() > 1)
      {
         // Added even when errors were found. For example, three identifiers and a plural of
         // ASSIGNED_DOMAINS give '3 ASSIGNED_DOMAINS will be created.'
         m_Problems.add(Problems.newInfo("" + m_IdentifiersToCreate.size() + " " + m_IdentifierTypePlural + " will be created."));
      }
      else if (m_IdentifiersToCreate.size() == 1)
      {
         m_Problems.add(Problems.newInfo("The following will be created:\n   " + m_IdentifiersToCreate.iterator().next() + " " + m_CreationTypeInfo + ""));
      }
   }

   /**
    * Clear all problems in this validator. Can be called, and then <code>gatherProblems</code> subsequently called again.
    */
   public void clear()
   {
      m_Problems.clear();
      m_IdentifiersToCreate.clear();
   }

   /**
    * Returns false only for a number on an ORDERED_SET dimension or for text that cannot be
    * parsed. Unknown identifiers, and strings on a non-ORDERED_SET dimension, add a problem but
    * still return true.
    */
   private boolean validateDimensionIndex(String indexExpr, boolean expectOrderedSet)
   {
      // Guava's tryParse returns null rather than throwing for non-numeric text. Numbers need no
      // further check unless the dimension is an ORDERED_SET.
      if (Doubles.tryParse(indexExpr) != null)
      {
         if (expectOrderedSet)
         {
            // Numbers are not allowed for ordered sets
            m_Problems.add(Problems.newError("Value " + indexExpr + " is not valid for an ORDERED_SET " +
                  "dimension. For example, enter a value in quotation marks."));
            return false;
         }
         return true;
      }
      else
      {
         GpromsParser parser = null;
         // An empty bound is never parsed and falls through as an invalid expression.
         if (indexExpr.length() > 0)
         {
            // Try the numeric expression grammar first, and only if that fails try the text as a
            // string expression.
            parser = ASTUtils.invokeGpromsParse("expressionEx", new StringReader(indexExpr));
            if (parser.getAST() == null || parser.getErrorCount() > 0)
            {
               parser = ASTUtils.invokeGpromsParse("strExpressionEx", new StringReader(indexExpr));
               if (parser.getAST() == null || parser.getErrorCount() > 0)
               {
                  parser = null;
               }
               else
               {
                  // Strings are only expected where the dimension is an ORDERED_SET
                  if (!expectOrderedSet)
                  {
                     m_Problems.add(Problems.newWarning("Value " + indexExpr + " is not valid as the dimension " +
                           "is not an ORDERED_SET"));
                  }
               }
            }
         }
         if (parser == null)
         {
            m_Problems.add(createInvalidExpressionError());
            return false;
         }
         else
         {
            // Creation mode is on whenever a creation type was given, even an empty one.
            boolean useCreationMode = (m_CreationTypeInfo != null);
            String err = ExpressionUtils.checkIdentifiersInExpression(parser.getAST(), m_Model, m_AllowedNames, true, useCreationMode);
            if (err != null)
            {
               // Only for ordered sets, where a bare identifier most likely means the quotation
               // marks were left out.
               if (expectOrderedSet && StringUtils.isValidIdentifierAfterTrim(indexExpr))
               {
                  // Stronger error message when we know this is an identifier and so cannot be an expression.
                  err = "The identifier '" + indexExpr + "' is not recognised. " +
                        "Note that ORDERED_SET elements must be entered within quotation marks.";
               }
               m_Problems.add(Problems.newError(err));
            }
            if (useCreationMode)
            {
               m_IdentifiersToCreate.addAll(ExpressionUtils.findIdentifiersToCreateInExpression(parser.getAST(), m_Model, true));
            }
            return true;
         }
      }
   }

   private Problem createInvalidExpressionError()
   {
      return Problems.newError(m_ExpectedDimsIndexTitle == null
            ? "Not a valid expression"
            : "The index for " + m_ExpectedDimsIndexTitle + " is not a valid expression.");
   }

   private Problem createNotEnoughDimensionsError()
   {
      // For example, 1 gives 'At least one dimension must be specified.' and 3 gives 'At least 3
      // dimensions must be specified.'
      StringBuilder sb = new StringBuilder(64);
      sb.append("At least ");
      if (m_MinimumDims == 1)
      {
         sb.append("one dimension");
      }
      else
      {
         sb.append(m_MinimumDims);
         sb.append(" dimensions");
      }
      sb.append(" must be specified.");
      return Problems.newError(sb.toString());
   }

   private Problem createDimensionCountError()
   {
      int expectedDims = m_DimsThatAreOrderedSet.size();
      // For example, the title "Port 'U1.Inlet'" with 2 dimensions gives "Port 'U1.Inlet' requires
      // 2 dimensions to be specified."
      return Problems.newError(m_ExpectedDimsIndexTitle == null
            ? "The number of dimensions must be " + expectedDims
            : m_ExpectedDimsIndexTitle + " requires " + expectedDims + " dimension" +
                  (expectedDims == 1 ? "" : "s") + " to be specified."
      );
   }

   public Collection<Problem> getProblems()
   {
      // This is an unmodifiable view, not a copy, so it reflects the next clear or gatherProblems
      // on this validator.
      return Collections.unmodifiableCollection(m_Problems);
   }
}
