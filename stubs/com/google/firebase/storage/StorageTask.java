// Part of the stand-in for Firebase Storage, which is not served here: a transfer as a real Task.
// The listener methods return this task, so calls chain (success, failure, progress). The work
// runs on the main looper; progress listeners hear the finished transfer before success.
package com.google.firebase.storage;

import example.tasks.MainLooperTasks;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * Wraps the task of one TaskCompletionSource: each Task method hands off to that task, and start()
 * completes it exactly once, with the snapshot or with an exception as a StorageException.
 */
public abstract class StorageTask<ResultT extends StorageTask.SnapshotBase> extends Task<ResultT> {
    private final TaskCompletionSource<ResultT> source = new TaskCompletionSource<>();
    private final Task<ResultT> task = source.getTask();
    private final List<OnProgressListener<? super ResultT>> progressListeners = new CopyOnWriteArrayList<>();

    /** What a transfer reports: bytes moved so far and the total. */
    public abstract static class SnapshotBase {
        private final long bytesTransferred;
        private final long totalByteCount;

        SnapshotBase(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }

    StorageTask() {
    }

    /** Runs the transfer later on the main looper. */
    void start(Callable<ResultT> work) {
        MainLooperTasks.post(() -> {
            ResultT snapshot;
            try {
                snapshot = work.call();
            } catch (StorageException e) {
                source.setException(e);
                return;
            } catch (Exception e) {
                source.setException(StorageException.unknown(String.valueOf(e.getMessage()), e));
                return;
            }
            // Unlike Firebase, which reports progress repeatedly while bytes move, this stub calls
            // each progress listener only once, after the work has finished.
            for (OnProgressListener<? super ResultT> l : progressListeners) {
                l.onProgress(snapshot);
            }
            source.setResult(snapshot);
        });
    }

    @NonNull
    public StorageTask<ResultT> addOnProgressListener(@NonNull OnProgressListener<? super ResultT> listener) {
        progressListeners.add(listener);
        return this;
    }

    @NonNull
    @Override
    public StorageTask<ResultT> addOnSuccessListener(@NonNull OnSuccessListener<? super ResultT> listener) {
        task.addOnSuccessListener(listener);
        return this;
    }

    @NonNull
    @Override
    public StorageTask<ResultT> addOnSuccessListener(@NonNull Activity activity,
            @NonNull OnSuccessListener<? super ResultT> listener) {
        task.addOnSuccessListener(activity, listener);
        return this;
    }

    @NonNull
    @Override
    public StorageTask<ResultT> addOnSuccessListener(@NonNull Executor executor,
            @NonNull OnSuccessListener<? super ResultT> listener) {
        task.addOnSuccessListener(executor, listener);
        return this;
    }

    @NonNull
    @Override
    public StorageTask<ResultT> addOnFailureListener(@NonNull OnFailureListener listener) {
        task.addOnFailureListener(listener);
        return this;
    }

    @NonNull
    @Override
    public StorageTask<ResultT> addOnFailureListener(@NonNull Activity activity,
            @NonNull OnFailureListener listener) {
        task.addOnFailureListener(activity, listener);
        return this;
    }

    @NonNull
    @Override
    public StorageTask<ResultT> addOnFailureListener(@NonNull Executor executor,
            @NonNull OnFailureListener listener) {
        task.addOnFailureListener(executor, listener);
        return this;
    }

    @NonNull
    @Override
    public StorageTask<ResultT> addOnCompleteListener(@NonNull OnCompleteListener<ResultT> listener) {
        task.addOnCompleteListener(t -> listener.onComplete(this));
        return this;
    }

    @NonNull
    @Override
    public StorageTask<ResultT> addOnCompleteListener(@NonNull Activity activity,
            @NonNull OnCompleteListener<ResultT> listener) {
        task.addOnCompleteListener(activity, t -> listener.onComplete(this));
        return this;
    }

    @NonNull
    @Override
    public StorageTask<ResultT> addOnCompleteListener(@NonNull Executor executor,
            @NonNull OnCompleteListener<ResultT> listener) {
        task.addOnCompleteListener(executor, t -> listener.onComplete(this));
        return this;
    }

    @NonNull
    @Override
    public StorageTask<ResultT> addOnCanceledListener(@NonNull OnCanceledListener listener) {
        task.addOnCanceledListener(listener);
        return this;
    }

    @NonNull
    @Override
    public StorageTask<ResultT> addOnCanceledListener(@NonNull Activity activity,
            @NonNull OnCanceledListener listener) {
        task.addOnCanceledListener(activity, listener);
        return this;
    }

    @NonNull
    @Override
    public StorageTask<ResultT> addOnCanceledListener(@NonNull Executor executor,
            @NonNull OnCanceledListener listener) {
        task.addOnCanceledListener(executor, listener);
        return this;
    }

    @NonNull
    @Override
    public <ContinuationResultT> Task<ContinuationResultT> continueWith(
            @NonNull Continuation<ResultT, ContinuationResultT> continuation) {
        return task.continueWith(continuation);
    }

    @NonNull
    @Override
    public <ContinuationResultT> Task<ContinuationResultT> continueWith(@NonNull Executor executor,
            @NonNull Continuation<ResultT, ContinuationResultT> continuation) {
        return task.continueWith(executor, continuation);
    }

    @NonNull
    @Override
    public <ContinuationResultT> Task<ContinuationResultT> continueWithTask(
            @NonNull Continuation<ResultT, Task<ContinuationResultT>> continuation) {
        return task.continueWithTask(continuation);
    }

    @NonNull
    @Override
    public <ContinuationResultT> Task<ContinuationResultT> continueWithTask(@NonNull Executor executor,
            @NonNull Continuation<ResultT, Task<ContinuationResultT>> continuation) {
        return task.continueWithTask(executor, continuation);
    }

    @NonNull
    @Override
    public <ContinuationResultT> Task<ContinuationResultT> onSuccessTask(
            @NonNull SuccessContinuation<ResultT, ContinuationResultT> continuation) {
        return task.onSuccessTask(continuation);
    }

    @NonNull
    @Override
    public <ContinuationResultT> Task<ContinuationResultT> onSuccessTask(@NonNull Executor executor,
            @NonNull SuccessContinuation<ResultT, ContinuationResultT> continuation) {
        return task.onSuccessTask(executor, continuation);
    }

    @Nullable
    @Override
    public Exception getException() {
        return task.getException();
    }

    @Override
    public ResultT getResult() {
        return task.getResult();
    }

    @Override
    public <X extends Throwable> ResultT getResult(@NonNull Class<X> exceptionType) throws X {
        return task.getResult(exceptionType);
    }

    @Override
    public boolean isCanceled() {
        // This stub offers no cancel(), pause() or resume(), unlike Firebase's StorageTask, so
        // this task never becomes canceled and canceled listeners never run.
        return task.isCanceled();
    }

    @Override
    public boolean isComplete() {
        return task.isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return task.isSuccessful();
    }
}
