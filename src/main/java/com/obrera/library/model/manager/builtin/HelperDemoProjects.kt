/*
 * Links user projects to demo projects stored in the built-in database and produces image files
 * for them. Demo rows are read from the demo_projects table through a connection handle, filtered
 * by the configured catalog id, with a localized title column and optionally gzip-compressed data.
 * Links are ActiveAndroid ProjectToDemoProject rows. Images live as files in an external
 * directory: an older per-project file is preferred, and otherwise a demo_<id> file is unpacked
 * from the table's gzip image blob on first request.
 */
package com.obrera.library.model.manager.builtin

import android.app.Application

import androidx.annotation.WorkerThread

import com.activeandroid.Model
import com.activeandroid.query.Select
import com.obrera.library.application.ApplicationConfiguration
import com.obrera.library.model.DemoProject
import com.obrera.library.model.Project
import com.obrera.library.model.ProjectToDemoProject
import com.obrera.library.model.manager.LanguageManager
import com.obrera.library.services.Migration

import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.util.zip.GZIPInputStream

import javax.inject.Inject
import javax.inject.Singleton

import org.apache.commons.io.FileUtils
import org.apache.commons.io.IOUtils

@Singleton
class HelperDemoProjects @Inject
internal constructor(
        private val application: Application,
        private val configuration: ApplicationConfiguration,
        private val builtInDataManager: BuiltInDataManager,
        private val languageManager: LanguageManager) {

    // Removes only the first matching link row; any error is ignored.
    fun deleteForProject(model: Project) {
        try {
            Select().from(ProjectToDemoProject::class.java)
                    .where("project_id = ?", model.id)
                    .executeSingle<Model>()?.delete()
        } catch (e: Throwable) {/* Silent */}
    }

    private fun getDemoProjectImageDirectory() : File? {
        return Migration.externalFile(application, "images_demo_projects")?.takeIf {
            // The directory is returned only if it exists or could be created, so callers get null
            // rather than an unusable path.
            it.isDirectory || it.mkdirs()
        }
    }

    private fun getDemoProjectImageOld(model: Project?): File? {
        return if (model != null) getDemoProjectImageDirectory()?.let {
            File(it, model.id.toString()).takeIf { it.isFile }
        } else null
    }

    private fun createDemoProjectImage(file: File?, model: DemoProject) {
        // Proceeds only when no file exists yet or the existing one was deleted, so a file that
        // cannot be deleted is left as is.
        if (file != null && (!file.isFile || file.delete())) {

            // The handle is closed after the block, and nothing is read when no connection is
            // available.
            builtInDataManager.connection.use { database ->
                val cursor = database.query(
                        BuiltInDataManager.Table.demo_projects.name, null, "id = ?",
                        arrayOf(model.id.toString()), null, null, null, null)
                cursor.use {
                    if (cursor.moveToNext())
                        try {
                            val stream = ByteArrayInputStream(cursor.getBlob(cursor.getColumnIndex("image")))
                            stream.use {
                                // The blob is stored gzip-compressed and is unpacked straight into
                                // the target file; an IOException is ignored and the caller's
                                // isFile check decides the result.
                                FileUtils.copyToFile(GZIPInputStream(it), file)
                            }
                        } catch (e: IOException) {
                            /* Silent */
                        }
                }
            }
        }
    }

    fun deleteOldDemoProjectImage(model: Project?) {
        FileUtils.deleteQuietly(getDemoProjectImageOld(model))
    }

    @WorkerThread
    private fun getDemoProjectImage(model: DemoProject?): File? {
        return model?.let {
            getDemoProjectImageDirectory()?.let {
                File(it, "demo_${model.id}").apply {
                    // The file is created on first request; takeIf then returns null if creation
                    // did not produce a file.
                    if (!isFile) createDemoProjectImage(this, model)
                }.takeIf { it.isFile }
            }
        }
    }

    @WorkerThread
    fun getDemoProjectImage(model: Project?): File? {
        // For a project with id 5, an existing file named 5 wins; otherwise the linked demo
        // project's image is used.
        return if (model == null) null else getDemoProjectImageOld(model).takeIf {
            it?.isFile == true
        } ?: getDemoProjectImage(getForProject(model))
    }

    // Remembers the lookup per project id, including a null result, so unlinked projects are not
    // queried again; setForProject does not touch these entries.
    private val cache: MutableMap<Long, DemoProject?> = mutableMapOf()
    private fun getForProject(model: Project): DemoProject? {
        if (!cache.containsKey(model.id))
            cache[model.id] = getForProjectInternal(model)
        return cache[model.id]
    }
    private fun getForProjectInternal(model: Project): DemoProject? {
        return Select().from(ProjectToDemoProject::class.java)
                .where("project_id = ?", model.id)
                .executeSingle<ProjectToDemoProject>()?.let {
                    // Fetches the linked demo project without its data column.
                    getList(it.demoProjectId, data = false).firstOrNull()
                }
    }

    fun setForProject(model: Project, modelDemo: DemoProject) {
        ProjectToDemoProject().apply {
            demoProjectId = modelDemo.id
            projectId = model.id
            save()
        }
    }

    // Both public overloads return every demo project of the configured catalog, with or without
    // data.
    fun get(data: Boolean): Array<DemoProject> = getList(null, data)

    fun getList(data: Boolean): Array<DemoProject> = getList(null, data)

    private fun getList(id: Long?, data: Boolean): Array<DemoProject> {
        val list = mutableListOf<DemoProject>()

        builtInDataManager.connection.use { database ->
            val wheres = mutableListOf("catalog_id = ?")
            val condition = mutableListOf(configuration.catalogId.toString())
            // Column order matters because the cursor is read by index: id is 0, title is 1, and
            // data is 2 when requested.
            val columns = mutableListOf("id", languageManager.getColumnName("title", application))

            if (data) columns.add("data")
            if (id != null) {
                wheres.add("id = ?")

                condition.add(id.toString())
            }

            database.query(
                    BuiltInDataManager.Table.demo_projects.name, columns.toTypedArray(), wheres.joinToString(separator = " AND "),
                    condition.toTypedArray(), null, null, null, null).use { cursor ->
                while (cursor.moveToNext()) {
                    try {
                        // A row whose data fails to unpack is skipped rather than aborting the
                        // whole list.
                        list.add(DemoProject(
                                cursor.getLong(0), cursor.getString(1),
                                if (data) IOUtils.toByteArray(GZIPInputStream(ByteArrayInputStream(cursor.getBlob(2)))) else null))
                    } catch (e: IOException) {
                        /* Silent */
                    }

                }
            }
        }

        return list.toTypedArray()
    }
}
