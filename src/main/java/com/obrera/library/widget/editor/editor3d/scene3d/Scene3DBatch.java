/*
 * Renders the 3D views with libGDX's default shader, patched to rotate diffuse texture
 * coordinates. ShaderProvider makes a RotatingShader for each renderable. RotatingShader rewrites
 * the default vertex source by text replacement and feeds the new rotation uniform from the
 * diffuse attribute. invalidate discards the compiled shaders when the shadow map changes, and
 * setSortType reaches the sorter passed to the constructor.
 */
package com.obrera.library.widget.editor.editor3d.scene3d;

import android.content.Context;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.Attributes;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.shaders.BaseShader;
import com.badlogic.gdx.graphics.g3d.shaders.DefaultShader;
import com.badlogic.gdx.graphics.g3d.utils.DefaultShaderProvider;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.obrera.library.widget.editor.editor3d.TextureAttributeExtended;
import com.obrera.library.widget.editor.editor3d.shadows.ShadowMapBatch;

/**
 * The model batch of the 3D views: libGDX's default shader, with the diffuse texture turned by
 * TextureAttributeExtended.rotate, and a sorter that each pass sets.
 */
public class Scene3DBatch extends ModelBatch {
    /**
     * UV_LINE and UV_UNIFORM must match the default vertex shader's text exactly, because
     * String.replace changes only exact matches.
     */
    private static final String UV_LINE = "v_diffuseUV = u_diffuseUVTransform.xy + a_texCoord0 * u_diffuseUVTransform.zw;";
    /**
     * The mat2 is built column by column, first (c, s) and then (-s, c), so it turns the scaled UV
     * by the angle. At 90 degrees, (1, 0) becomes (0, 1). The offset is added after the turn.
     */
    private static final String UV_LINE_ROTATED = "v_diffuseUV = u_diffuseUVTransform.xy + mat2(u_diffuseUVRotation.x, u_diffuseUVRotation.y, -u_diffuseUVRotation.y, u_diffuseUVRotation.x) * (a_texCoord0 * u_diffuseUVTransform.zw);";
    private static final String UV_UNIFORM = "uniform vec4 u_diffuseUVTransform;";

    private ShadowMapBatch shadows = null;

    public Scene3DBatch(Context context, Application application) {
        super(new ShaderProvider(), new Scene3DRenderableSorter());
    }

    public void setSortType(Scene3DRenderableSorter.Sort sort) {
        ((Scene3DRenderableSorter) getRenderableSorter()).setSort(sort);
    }

    /**
     * Shaders are compiled for one shadow map; a new one needs new shaders.
     */
    public void invalidate(ShadowMapBatch shadows) {
        // Shadow maps are compared by identity. Disposing the provider drops its shaders, so the
        // next renderables get new ones.
        if (this.shadows != shadows) {
            this.shadows = shadows;
            getShaderProvider().dispose();
        }
    }

    private static class ShaderProvider extends DefaultShaderProvider {
        @Override
        protected Shader createShader(Renderable renderable) {
            return new RotatingShader(renderable, config);
        }
    }

    /**
     * The default vertex shader with the diffuse UVs rotated around the origin.
     */
    static class RotatingShader extends DefaultShader {
        RotatingShader(Renderable renderable, Config config) {
            super(renderable, config, program(renderable, config));
            register("u_diffuseUVRotation", new LocalSetter() {
                @Override
                public void set(BaseShader shader, int inputID, Renderable renderable, Attributes combinedAttributes) {
                    final Attribute attribute = combinedAttributes.get(TextureAttribute.Diffuse);
                    // A plain texture attribute, or none at all, gives angle 0 and the uniform (1,
                    // 0), which leaves the UVs as they were.
                    final double angle = attribute instanceof TextureAttributeExtended ? Math.toRadians(((TextureAttributeExtended) attribute).rotate) : 0;
                    shader.set(inputID, (float) Math.cos(angle), (float) Math.sin(angle));
                }
            });
        }

        private static ShaderProgram program(Renderable renderable, Config config) {
            // createPrefix adds the defines for this renderable's attributes to both the vertex
            // and the fragment source.
            final String prefix = createPrefix(renderable, config);
            final String vertex = (config.vertexShader != null ? config.vertexShader : getDefaultVertexShader())
                    .replace(UV_UNIFORM, UV_UNIFORM + "\nuniform vec2 u_diffuseUVRotation;")
                    .replace(UV_LINE, UV_LINE_ROTATED);
            final String fragment = config.fragmentShader != null ? config.fragmentShader : getDefaultFragmentShader();
            return ShaderUtils.validate(new ShaderProgram(prefix + vertex, prefix + fragment));
        }
    }
}
