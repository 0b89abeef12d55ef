package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage (not served here): references resolve to files on the local
 * storage server (StorageServer) at the base_url of storage.properties.
 */
public class FirebaseStorage {

    private static FirebaseStorage instance;

    private final String baseUrl;

    private FirebaseStorage(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage(StorageServer.settings().getProperty("base_url"));
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(baseUrl, "");
    }
}
