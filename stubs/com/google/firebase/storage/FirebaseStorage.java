// Stand-in for Firebase Storage, which is not served here: a file server, as a small working
// replacement. Objects are files on this machine: <root>/<bucket>/<path>, where root is the
// system property "horoscope.storage.dir" (default "stubs/storage", relative to the working
// folder). Tasks complete on the main looper. Retry times are kept but unused (no network).
package com.google.firebase.storage;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseApp;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {
    private static final Map<String, FirebaseStorage> INSTANCES = new HashMap<>();

    private final String bucket;
    private volatile long maxDownloadRetryTimeMillis = 600_000;
    private volatile long maxOperationRetryTimeMillis = 120_000;

    private FirebaseStorage(String bucket) {
        this.bucket = bucket;
    }

    /** The default bucket of the default FirebaseApp (its storage bucket option). */
    @NonNull
    public static FirebaseStorage getInstance() {
        String bucket = FirebaseApp.getInstance().getOptions().getStorageBucket();
        return forBucket(bucket == null || bucket.isEmpty() ? null : bucket);
    }

    /** The bucket named by a "gs://bucket" URL (a trailing slash is allowed, a path is not). */
    @NonNull
    public static FirebaseStorage getInstance(@NonNull String url) {
        if (url == null || !url.toLowerCase().startsWith("gs://")) {
            throw new IllegalArgumentException("Please use a gs:// URL for your Firebase Storage bucket.");
        }
        String rest = url.substring(5);
        int slash = rest.indexOf('/');
        String bucket = slash < 0 ? rest : rest.substring(0, slash);
        if (slash >= 0 && slash < rest.length() - 1) {
            throw new IllegalArgumentException("The storage Uri cannot contain a path element.");
        }
        if (bucket.isEmpty()) {
            throw new IllegalArgumentException("The storage Uri could not be parsed.");
        }
        return forBucket(bucket);
    }

    private static synchronized FirebaseStorage forBucket(String bucket) {
        String key = String.valueOf(bucket);
        FirebaseStorage storage = INSTANCES.get(key);
        if (storage == null) {
            storage = new FirebaseStorage(bucket);
            INSTANCES.put(key, storage);
        }
        return storage;
    }

    /** The root of this bucket. */
    @NonNull
    public StorageReference getReference() {
        if (bucket == null) {
            throw new IllegalStateException("FirebaseApp was not initialized with a bucket name.");
        }
        return new StorageReference(this, "");
    }

    /** A reference from "gs://<this bucket>/<path>". */
    @NonNull
    public StorageReference getReferenceFromUrl(@NonNull String fullUrl) {
        if (fullUrl == null || !fullUrl.toLowerCase().startsWith("gs://")) {
            throw new IllegalArgumentException("The storage Uri could not be parsed (this stand-in takes gs:// URLs only).");
        }
        String rest = fullUrl.substring(5);
        int slash = rest.indexOf('/');
        String urlBucket = slash < 0 ? rest : rest.substring(0, slash);
        if (!urlBucket.equals(bucket)) {
            throw new IllegalArgumentException(
                    "The supplied bucketname does not match the storage bucket of the current instance.");
        }
        return new StorageReference(this, slash < 0 ? "" : StorageReference.normalize(rest.substring(slash + 1)));
    }

    public long getMaxDownloadRetryTimeMillis() {
        return maxDownloadRetryTimeMillis;
    }

    public void setMaxDownloadRetryTimeMillis(long maxDownloadRetryTimeMillis) {
        this.maxDownloadRetryTimeMillis = maxDownloadRetryTimeMillis;
    }

    public long getMaxOperationRetryTimeMillis() {
        return maxOperationRetryTimeMillis;
    }

    public void setMaxOperationRetryTimeMillis(long maxOperationRetryTimeMillis) {
        this.maxOperationRetryTimeMillis = maxOperationRetryTimeMillis;
    }

    String getBucket() {
        return bucket;
    }

    /** The local folder holding this bucket's objects. */
    File bucketDir() {
        return new File(System.getProperty("horoscope.storage.dir", "stubs/storage"), bucket);
    }
}
