package valviza.gpromskit.models;

import valviza.commonkit.models.Entity;

/**
 * Provides a constant entity.
 * 
 * This is useful where an entity is required but none is available
 * from the current context.
 * 
 *
 */
public class ConstantEntityProvider implements EntityProvider<BaseModelEntity> {
   private final BaseModelEntity m_Entity;
   
   public ConstantEntityProvider(BaseModelEntity entity) {
      m_Entity = entity;
   }
   
   /**
    * The same entity serves as both scope and root, whatever the calling context.
    */
   @Override
   public Entity getScope() {
      return m_Entity;
   }

   @Override
   public BaseModelEntity getRootEntity() {
      return m_Entity;
   }

}
