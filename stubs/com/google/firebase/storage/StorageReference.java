// Part of the stand-in for Firebase Storage, which is not served here: one object (or folder)
// in a bucket, kept as the file <root>/<bucket>/<path> on this machine.
package com.google.firebase.storage;

import example.tasks.MainLooperTasks;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {
    private final FirebaseStorage storage;
    /** Slash-separated, without leading or trailing slash; "" for the bucket's root. */
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    static String normalize(String path) {
        StringBuilder sb = new StringBuilder();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append('/');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    @NonNull
    public StorageReference child(@NonNull String pathString) {
        if (pathString == null || pathString.isEmpty()) {
            throw new IllegalArgumentException("childName cannot be null or empty");
        }
        String child = normalize(pathString);
        return new StorageReference(storage, path.isEmpty() ? child : child.isEmpty() ? path : path + "/" + child);
    }

    /** "/" plus the path, as Firebase gives it. */
    @NonNull
    public String getPath() {
        return "/" + path;
    }

    @NonNull
    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @NonNull
    public String getBucket() {
        return storage.getBucket();
    }

    /**
     * Stand-in only (not in Firebase): the local file that holds this object. The Glide loader
     * com.firebase.ui.storage.images.FirebaseImageLoader reads it.
     */
    @NonNull
    public File getLocalFile() {
        return path.isEmpty() ? storage.bucketDir() : new File(storage.bucketDir(), path);
    }

    /** The whole object; fails when it is missing or larger than maxDownloadSizeBytes. */
    @NonNull
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        return MainLooperTasks.call(() -> {
            File file = existingFile();
            if (file.length() > maxDownloadSizeBytes) {
                throw StorageException.unknown("the maximum allowed buffer size was exceeded.",
                        new IndexOutOfBoundsException("the maximum allowed buffer size was exceeded."));
            }
            try {
                return Files.readAllBytes(file.toPath());
            } catch (IOException e) {
                throw StorageException.unknown(String.valueOf(e.getMessage()), e);
            }
        });
    }

    /** Copies the object into destinationFile (its folder is created). */
    @NonNull
    public FileDownloadTask getFile(@NonNull File destinationFile) {
        FileDownloadTask task = new FileDownloadTask();
        task.start(() -> {
            File file = existingFile();
            File parent = destinationFile.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            Files.copy(file.toPath(), destinationFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            long n = destinationFile.length();
            return task.new TaskSnapshot(n, n);
        });
        return task;
    }

    /** Stores the bytes as this object, replacing any earlier one. */
    @NonNull
    public UploadTask putBytes(@NonNull byte[] bytes) {
        byte[] copy = bytes.clone();
        UploadTask task = new UploadTask(this);
        task.start(() -> {
            write(copy);
            return task.new TaskSnapshot(copy.length, copy.length);
        });
        return task;
    }

    /** Reads the stream to its end (then closes it) and stores it as this object. */
    @NonNull
    public UploadTask putStream(@NonNull InputStream stream) {
        UploadTask task = new UploadTask(this);
        task.start(() -> {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try (InputStream in = stream) {
                byte[] chunk = new byte[8192];
                int n;
                while ((n = in.read(chunk)) > 0) {
                    buffer.write(chunk, 0, n);
                }
            }
            byte[] bytes = buffer.toByteArray();
            write(bytes);
            return task.new TaskSnapshot(bytes.length, bytes.length);
        });
        return task;
    }

    private File existingFile() throws StorageException {
        File file = getLocalFile();
        if (path.isEmpty() || !file.isFile()) {
            throw StorageException.notFound();
        }
        return file;
    }

    private void write(byte[] bytes) throws IOException {
        if (path.isEmpty()) {
            throw new IllegalArgumentException("Cannot upload to the root of the bucket.");
        }
        File file = getLocalFile();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StorageReference && ((StorageReference) o).toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    /** "gs://bucket/path", as Firebase gives it. */
    @Override
    public String toString() {
        return "gs://" + getBucket() + "/" + path;
    }
}
