/*
 * export builds the target path from getDirectory and toFileName and does the writing inside
 * RxUtils.background. It emits the file only after the writer has finished and the stream is
 * closed. On any failure it deletes the partial file and emits the error instead. Writer only
 * fills the stream it is given; opening and closing that stream stay here.
 */
package com.obrera.library.activity.helper;

import android.content.Context;
import android.os.Environment;

import com.obrera.library.services.rx.RxUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.Subscriber;

/**
 * Writes an export (a PDF, an image, a project file) to a file in the app's Downloads folder on
 * shared storage and answers the file.
 */
@Singleton
public class HelperExportToFile {

    public interface Writer {
        void write(OutputStream stream) throws IOException;
    }

    @Inject
    public HelperExportToFile() {
    }

    public static File getDirectory(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, and a Downloads
        // folder under internal files is used instead.
        File directory = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (directory == null) {
            directory = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        return directory;
    }

    /**
     * Characters a file name cannot hold become "_".
     */
    public static String toFileName(String name) {
        // Each run of such characters, whitespace included, collapses into one underscore: "a b/c"
        // becomes "a_b_c" and "x  :y" becomes "x_y".
        return name.replaceAll("[\\\\/:*?\"<>|\\s]+", "_");
    }

    public Observable<File> export(final Context context, final String fileName, final Writer writer) {
        return RxUtils.background((Subscriber<? super File> subscriber) -> {
            final File directory = getDirectory(context);
            final File file = new File(directory, toFileName(fileName));
            try {
                // The directory is only created when missing. A failed mkdirs goes to the catch
                // like any other failure.
                if (!directory.isDirectory() && !directory.mkdirs()) {
                    throw new IOException("Cannot create " + directory);
                }
                // try-with-resources closes the stream before onNext, so subscribers receive a
                // completely written file.
                try (OutputStream stream = new FileOutputStream(file)) {
                    writer.write(stream);
                }
                subscriber.onNext(file);
                subscriber.onCompleted();
            } catch (Throwable e) {
                // Removes any partly written file. If the file was never created, delete just
                // returns false, and its result is ignored either way.
                file.delete();
                subscriber.onError(e);
            }
        });
    }
}
