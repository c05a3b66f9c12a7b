package com.obrera.library.widget.editor.editor3d.scene3d;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.utils.DefaultRenderableSorter;
import com.badlogic.gdx.utils.Array;

/**
 * Orders a batch's renderables as the pass needs: by shader (fewer switches), not at all (the
 * caller's order counts), or blended back to front.
 */
public class Scene3DRenderableSorter extends DefaultRenderableSorter {

    public enum Sort {
        ByShader, None, Blended
    }

    private Sort sort = Sort.ByShader;

    public void setSort(Sort sort) {
        this.sort = sort;
    }

    private static boolean isBlended(Renderable renderable) {
        final BlendingAttribute blending = (BlendingAttribute) renderable.material.get(BlendingAttribute.Type);
        return blending != null && blending.blended;
    }

    @Override
    public void sort(Camera camera, Array<Renderable> renderables) {
        switch (sort) {
            case None:
                return;
            case ByShader:
                // Blended parts (the selection) still come after the opaque ones they cover.
                renderables.sort((a, b) -> {
                    final boolean blendedA = isBlended(a), blendedB = isBlended(b);
                    if (blendedA != blendedB) return blendedA ? 1 : -1;
                    return a.shader == b.shader ? 0 : Integer.compare(System.identityHashCode(a.shader), System.identityHashCode(b.shader));
                });
                return;
            default:
                // The default sorter puts opaque first and blended back to front.
                super.sort(camera, renderables);
        }
    }
}
