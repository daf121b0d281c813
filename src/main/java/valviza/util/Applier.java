package valviza.util;

import java.util.List;

/**
 * Creates target objects for a source object and applies a list of
 * target objects to a source object.
 *
 * @param <S> the type of source object
 * @param <T> the type of target object
 */
public interface Applier<S,T>
{

   /**
    * Creates a target object.
    *
    * @param context the context in which the target object is to be created.
    *
    * @return the created target object.
    */
   T create( S context );

   /**
    * Applies the given list of target objects to the context object.
    */
   void applyChanges( S context, List<T> target );

}//end interface Applier
