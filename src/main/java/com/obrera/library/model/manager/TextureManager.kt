/*
 * Lists and loads editor textures from two sources. One is the built-in catalog held by
 * BuiltInDataManager. The other is four personal groups whose contents come from EditorCollection,
 * keyed by the signed-in user's id. Texture lists and uploads run as Observables through
 * RxUtils.background, and every exception goes to onError. getBitmap chooses between URI and asset
 * loading by the texture's name alone.
 */
package com.obrera.library.model.manager

import android.graphics.Bitmap
import android.util.Base64
import android.util.Pair

import com.obrera.library.R
import com.obrera.library.api.ObreRa
import com.obrera.library.application.Application
import com.obrera.library.application.ApplicationConfiguration
import com.obrera.library.model.MaterialInfo
import com.obrera.library.model.Texture
import com.obrera.library.model.TextureGroup
import com.obrera.library.model.editorcollection.EditorCollection
import com.obrera.library.model.editorcollection.EditorCollectionLive
import com.obrera.library.model.item.ItemProject
import com.obrera.library.model.manager.builtin.BuiltInDataManager
import com.obrera.library.model.manager.builtin.HelperMaterials
import com.obrera.library.services.bitmaploader.BitmapLoader
import com.obrera.library.services.bitmaploader.target.BitmapTarget
import com.obrera.library.services.rx.RxUtils

import java.io.ByteArrayOutputStream

import javax.inject.Inject
import javax.inject.Singleton

import org.json.JSONObject

import rx.Observable

/**
 * Textures of the editor: the groups of the built-in catalog (tables texture_groups and
 * textures of the item database) and the user's own collections (favourites, used last, used in
 * the project, uploaded), and their images. Built-in texture images are assets
 * "materials/<name>_<field>.png"; uploaded ones are loaded from their URL.
 */
@Singleton
class TextureManager @Inject constructor(
        private val builtInDataManager: BuiltInDataManager,
        private val imageManager: ImageManager,
        private val api: ObreRa,
        private val userManager: UserManager,
        private val application: Application,
        private val configuration: ApplicationConfiguration,
        private val helperMaterials: HelperMaterials) : Manager {

    /**
     * A texture or colour shown in the material lists.
     */
    interface TextureSource

    private fun isUri(name: String) = name.contains("://")

    /**
     * The texture of the given name.
     */
    fun get(name: String): Texture = Texture(name)

    fun getBitmap(texture: Texture, field: MaterialInfo.Field, target: BitmapTarget): BitmapLoader.LoadInfo? {
        val name = texture.name
        return if (isUri(name)) {
            imageManager.getFromUri(name, 0, 0, target, 0L)
        } else {
            // For a texture named "oak" and a field whose name is "X", the path is
            // "materials/oak_X.png". The field plays no part for URI textures.
            imageManager.getFromAsset("materials/${name}_${field.name}.png", 0, 0, target)
        }
    }

    /**
     * Each call builds a new live wrapper for the user id read at call time.
     */
    fun createFavoriteTexturesLive() = EditorCollectionLive(EditorCollection.favoriteTextures(userManager.loggedInId))

    fun addUsedTexture(texture: Texture) {
        EditorCollection.usedLastTextures(userManager.loggedInId).add(texture)
    }

    /**
     * Returns the shared companion array itself, not a copy, so writing into it would change every
     * later result of both group getters.
     */
    fun getTextureGroupsMy(): Array<TextureGroup> = groupsMy

    /**
     * The catalog's texture groups, after the user's own ones when asked.
     */
    fun getTextureGroups(includeMy: Boolean): Array<TextureGroup> {
        val groups = mutableListOf<TextureGroup>()
        if (includeMy) groups.addAll(groupsMy)
        groups.addAll(builtInDataManager.textureGroups)
        return groups.toTypedArray()
    }

    /**
     * The textures of a group: first the current ones, then the legacy ones.
     */
    fun getTexturesGroupedByLegacy(group: TextureGroup, project: ItemProject?): Observable<Pair<Array<Texture>, Array<Texture>>> {
        return RxUtils.background { subscriber ->
            try {
                val userId = userManager.loggedInId
                // when compares with equals(), so only groups equal to the companion values take
                // the personal branches, and those leave the legacy array empty. Any other group
                // is looked up in the catalog. project is used only by the used-in-project branch
                // and may be null.
                val result: Pair<Array<Texture>, Array<Texture>> = when (group) {
                    GROUP_FAVORITE -> Pair(EditorCollection.favoriteTextures(userId).get().toTypedArray(), emptyArray())
                    GROUP_USED_LAST -> Pair(EditorCollection.usedLastTextures(userId).get().toTypedArray(), emptyArray())
                    GROUP_USED_IN_PROJECT -> Pair(EditorCollection.usedInProjectTextures(project, builtInDataManager).get().toTypedArray(), emptyArray())
                    GROUP_USER -> Pair(EditorCollection.userTextures(userId).get().toTypedArray(), emptyArray())
                    else -> getCatalogTextures(group)
                }
                subscriber.onNext(result)
                subscriber.onCompleted()
            } catch (e: Throwable) {
                subscriber.onError(e)
            }
        }
    }

    private fun getCatalogTextures(group: TextureGroup): Pair<Array<Texture>, Array<Texture>> {
        val names = builtInDataManager.getTextureNames(group.id)
        // The first name list becomes the current textures and the second the legacy ones.
        return Pair(names.first.map { get(it) }.toTypedArray(), names.second.map { get(it) }.toTypedArray())
    }

    /**
     * Sends the image to the user's textures on the server (JPEG, base64), then reloads them.
     */
    fun uploadTexture(bitmap: Bitmap): Observable<Boolean> {
        return RxUtils.background { subscriber ->
            try {
                val stream = ByteArrayOutputStream()
                // JPEG quality 90 on the 0–100 scale. NO_WRAP keeps the base64 string free of line
                // breaks.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)
                val response = userManager.executeApiWithUser(userManager.loggedIn) {
                    api.uploadTexture(JSONObject().put("image", Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)))
                }
                // A server error becomes an exception carrying the server's message, which the
                // catch passes to onError. The Observable emits only true, and only after the next
                // line runs.
                if (response.hasError()) throw Exception(response.errorMessage)
                EditorCollection.userTextures(userManager.loggedInId).get()
                subscriber.onNext(true)
                subscriber.onCompleted()
            } catch (e: Throwable) {
                subscriber.onError(e)
            }
        }
    }

    /**
     * The four personal groups, each with its own negative id and a string resource.
     */
    companion object {
        @JvmField
        val GROUP_FAVORITE = TextureGroup(-1, null, R.string.favorites)
        @JvmField
        val GROUP_USED_LAST = TextureGroup(-2, null, R.string.used_last)
        @JvmField
        val GROUP_USED_IN_PROJECT = TextureGroup(-3, null, R.string.used_in_project)
        @JvmField
        val GROUP_USER = TextureGroup(-4, null, R.string.textures_user)

        private val groupsMy = arrayOf(GROUP_FAVORITE, GROUP_USED_LAST, GROUP_USED_IN_PROJECT, GROUP_USER)

        @JvmStatic
        fun getInstance(): TextureManager = Application.component.textureManager

        /**
         * Reloads the signed-in user's uploaded textures from the server.
         */
        @JvmStatic
        fun synchronizeTexturesUser(): Observable<Void> = RxUtils.fromRunnableVoid {
            val instance = getInstance()
            EditorCollection.userTextures(instance.userManager.loggedInId).get()
        }.subscribeOn(com.obrera.library.services.rx.RxSchedulers.threadPool)
    }
}
