package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for Firebase Storage's StorageReference: a path in the bucket of the local storage
 * server.
 */
public class StorageReference {

    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    private final String baseUrl;
    private final String path;

    StorageReference(String baseUrl, String path) {
        this.baseUrl = baseUrl;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(baseUrl, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /**
     * Asks the server whether the file exists; the task fails when it does not or the server
     * cannot be reached.
     */
    public Task<Uri> getDownloadUrl() {
        final String url = baseUrl + path;
        return Tasks.call(EXECUTOR, () -> {
            Request request = new Request.Builder().url(url).head().build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("Object does not exist at location: " + path);
                }
            }
            return Uri.parse(url);
        });
    }
}
