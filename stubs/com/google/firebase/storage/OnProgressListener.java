// Part of the stand-in for Firebase Storage, which is not served here: hears a transfer's progress.
package com.google.firebase.storage;

import androidx.annotation.NonNull;

public interface OnProgressListener<ProgressT> {
    void onProgress(@NonNull ProgressT snapshot);
}
