/*
 * Counts the lights enabled in a project's 3D models. For each ItemNs on each floor, it loads the
 * model data, pairs each model material with the item's material at the same index, and visits
 * every node. A node counts once if its mesh carries lights and its resolved colour has non-zero
 * HSV value. It counts once more if it is an emissive window material. The helpers that resolve
 * colour and strength are public and can be called on their own.
 */
package com.obrera.library.widget.editor.editor3d.model

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g3d.model.data.ModelData
import com.badlogic.gdx.graphics.g3d.model.data.ModelMaterial
import com.badlogic.gdx.graphics.g3d.model.data.ModelNode
import com.obrera.library.model.item.Item
import com.obrera.library.model.item.ItemMaterial
import com.obrera.library.model.item.ItemNs
import com.obrera.library.model.item.ItemProject
import com.obrera.library.model.item.ItemWindow
import com.obrera.library.services.utility.ColorUtils
import com.obrera.library.widget.editor.editor3d.model.asset.loader.AssetManager3DModelLoader
import com.obrera.library.widget.editor.editor3d.model.asset.loader.ModelMeshExtended

object Model3DLightUtils {

    /**
     * The item's colorDraw wins, with alpha forced to 1; otherwise the model's diffuse colour is
     * used, or white when both are missing.
     */
    fun getLightColor(itemMaterial: ItemMaterial?, modelMaterial: ModelMaterial?): Color {
        return if(itemMaterial == null || itemMaterial.colorDraw == null){
                modelMaterial?.diffuse ?: Color.WHITE
            }else{
                ColorUtils.toGdxColor(itemMaterial.colorDraw!!, 1f)
            }
    }

    /**
     * Returns the HSV value, the largest channel on a 0–1 scale, e.g. (0.2, 0.6, 0.4) becomes 51,
     * 153, 102 and gives 153/255 = 0.6; temp needs at least three elements.
     */
    fun getLightStrength(color: Color, temp: FloatArray): Float {
        android.graphics.Color.RGBToHSV((color.r * 255).toInt(), (color.g * 255).toInt(), (color.b * 255).toInt(), temp)
        return temp[2]
    }

    fun getLights(data: ModelData, node: ModelNode): Array<ModelMeshExtended.LightModelMesh>? {
        // Yields null when no mesh matches the node or the mesh is not a ModelMeshExtended.
        return (data.meshes.find { node.meshId == it.id } as? ModelMeshExtended)?.lights
    }

    fun getLightsEnabledTotal(itemProject: ItemProject?, modelDataCache: AssetManager3DModelLoader.ModelDataCache): Int{
        val temp = FloatArray(3)
        // Counting starts at 1, so even a null project returns at least 1.
        var total = 1
        itemProject?.getFloors(true)?.forEach { floor ->
            floor.second?.children?.forEach { child ->
                if(child is ItemNs) {
                    // Items whose model data does not load add nothing.
                    modelDataCache.load(child.modelId)?.let { modelData ->
                        total += getLightsEnabledTotal(modelData, child, temp)
                    }
                }
            }
        }
        return total
    }

    fun hasEmission(item: Item, materialId: String?): Boolean {
        return item is ItemWindow && materialId != null && materialId.contains("color_1")
    }

    private fun getLightsEnabledTotal(modelData: ModelData, item: Item, temp: FloatArray): Int {
        // Maps each material id to its model material and the item material at the same index;
        // with duplicate ids, toMap keeps the last one.
        val materials = Model3DInstance.getModelMaterials(modelData.materials.toArray(ModelMaterial::class.java)).mapIndexed { index, material ->
            material.id to (material to ItemMaterial.get(item.materials, index))
        }.toMap()
        var total = 0

        modelData.nodes.forEach { node ->
            val part = node.parts?.get(0) ?: return@forEach

            // True only when the node's mesh has a non-empty lights array.
            val lights = getLights(modelData, node)?.takeIf { it.isNotEmpty() } != null

            if (lights) {
                val cache = materials[part.materialId]
                val color = getLightColor(cache?.second, cache?.first)
                val strength = getLightStrength(color, temp)

                // A black resolved colour has strength 0, so its lights are not counted.
                if (isLightEnabled(strength)) total++
            }

            // Emission is counted separately from the light check, so one node can add 2.
            if (hasEmission(item, part.materialId)) total++
        }

        return total
    }

    fun isLightEnabled(strength: Float) = strength > 0
}
