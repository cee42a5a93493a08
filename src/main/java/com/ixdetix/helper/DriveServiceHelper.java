/*
 * Wraps a Drive service in four asynchronous operations: create, list, read and delete text files
 * kept in the hidden appDataFolder space. Every call is queued on one single-thread executor, so
 * operations run one after another in the order they were requested, off the calling thread. A
 * Drive call that throws fails the returned Task with that exception, so callers read errors from
 * the Task rather than from a catch.
 */
package com.ixdetix.helper;

import android.util.Pair;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The Drive v3 calls the app makes on its files in the Drive's app folder, each run off the main
 * thread and handed back as a Task.
 */
public class DriveServiceHelper {

    private static final String APP_FOLDER = "appDataFolder";
    private static final String MIME_TYPE = "text/plain";

    /**
     * Static, so every instance and every caller see the same value; setRootUrl changes it for all
     * of them.
     */
    private static String rootUrl = Drive.DEFAULT_ROOT_URL;

    /**
     * One thread, so a file created by one call is there for a list call queued after it.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final Drive driveService;

    /**
     * The Drive service's address; Google's by default.
     */
    public static String getRootUrl() {
        return rootUrl;
    }

    public static void setRootUrl(String url) {
        rootUrl = url;
    }

    public DriveServiceHelper(Drive driveService) {
        this.driveService = driveService;
    }

    /**
     * Creates a file with the name and content in the app folder; the task's result is its id.
     */
    public Task<String> createFileInAppFolder(final String name, final String content) {
        return Tasks.call(executor, () -> {
            // Naming appDataFolder as the parent puts the file in the app's private Drive space
            // rather than the user's visible files.
            File metadata = new File()
                    .setParents(Collections.singletonList(APP_FOLDER))
                    .setMimeType(MIME_TYPE)
                    .setName(name);
            File file = driveService.files()
                    .create(metadata, ByteArrayContent.fromString(MIME_TYPE, content))
                    .setFields("id")
                    .execute();
            return file.getId();
        });
    }

    /**
     * Lists the files in the app folder, with their ids and names.
     */
    public Task<FileList> searchFilesInAppFolder() {
        // The listing covers only the appDataFolder space, and each returned File has just its id
        // and name filled in.
        return Tasks.call(executor, () -> driveService.files().list()
                .setSpaces(APP_FOLDER)
                .setFields("files(id, name)")
                .execute());
    }

    /**
     * Reads a file; the task's result pairs its name with its content.
     */
    public Task<Pair<String, String>> readFile(final String fileId) {
        return Tasks.call(executor, () -> {
            // Two requests are made: this one fetches the metadata for the name, the next one
            // streams the file's content.
            File metadata = driveService.files().get(fileId).execute();
            try (InputStream in = driveService.files().get(fileId).executeMediaAsInputStream()) {
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // The stream is copied in chunks of up to 4096 bytes, then decoded as UTF-8 as a
                // whole.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    content.write(buffer, 0, n);
                }
                return Pair.create(metadata.getName(), content.toString("UTF-8"));
            }
        });
    }

    public Task<Void> deleteFolderFile(final String fileId) {
        return Tasks.call(executor, () -> {
            driveService.files().delete(fileId).execute();
            // A Task of Void still needs a return value, so null stands for success; a failed
            // delete fails the task instead.
            return null;
        });
    }
}
