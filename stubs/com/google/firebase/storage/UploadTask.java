// Part of the stand-in for Firebase Storage, which is not served here: an upload.
package com.google.firebase.storage;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {
    private final StorageReference reference;

    UploadTask(StorageReference reference) {
        this.reference = reference;
    }

    public class TaskSnapshot extends StorageTask.SnapshotBase {
        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            super(bytesTransferred, totalByteCount);
        }

        /** The object uploaded to. */
        public StorageReference getStorage() {
            return reference;
        }
    }
}
