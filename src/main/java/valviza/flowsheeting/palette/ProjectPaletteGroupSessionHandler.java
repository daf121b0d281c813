/*
 * Keeps a project palette group ordered when models are renamed. When a model entity of the
 * group's own project is renamed, it removes that model's item and adds a fresh one, which lands
 * in the slot matching the new name.
 */
package valviza.flowsheeting.palette;

import com.google.common.base.Preconditions;

import valviza.commonkit.models.Grain;
import valviza.gpromskit.models.ModelEntity;
import valviza.grain.event.AbstractSessionListener;
import valviza.grain.event.SessionGrainRenameEvent;

/**
 * @see valviza.grain.event.SessionListener for details of session listener
 * 
 */
class ProjectPaletteGroupSessionHandler extends AbstractSessionListener {
   private final ProjectPaletteGroup m_ProjectPaletteGroup;

   public ProjectPaletteGroupSessionHandler(ProjectPaletteGroup projectPaletteGroup) {
      m_ProjectPaletteGroup = Preconditions.checkNotNull(projectPaletteGroup);
   }

   public void sessionGrainRenamed(SessionGrainRenameEvent evt) {
      Grain grain = evt.getGrain();
      // Projects are compared by identity, so only grains of this exact project instance are
      // handled.
      if (grain.getProject() == m_ProjectPaletteGroup.getProject()) {
         if (grain instanceof ModelEntity) {
            ModelEntity modelEntity = (ModelEntity) evt.getGrain();
            // Removal works by model equality, so it finds the item even though its name has
            // already changed.
            m_ProjectPaletteGroup.removeModelPaletteItemForModel(modelEntity);
            m_ProjectPaletteGroup.addModelPaletteItem(modelEntity);
         }
      }
   }

}
