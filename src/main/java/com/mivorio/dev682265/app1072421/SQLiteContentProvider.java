/*
 * Base content provider that runs a subclass's insert, update and delete logic inside SQLite
 * transactions and holds change notifications until that work ends. A single call opens its own
 * transaction unless applyBatch is running on the same thread; in that case it joins the batch
 * transaction, tracked by a per-thread flag. Subclasses record changed URIs with
 * addPendingNotification from their *Internal methods, and notifyPendingChanges sends them once
 * the enclosing transaction is over. onCreate must run first, because it builds the helper and the
 * pending set that every other method uses.
 */
package com.mivorio.dev682265.app1072421;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public abstract class SQLiteContentProvider extends ContentProvider
{
    /**
     * Set to the writable database at the start of each write path, and read by subclasses during
     * the *Internal calls that follow.
     */
    protected SQLiteDatabase database;
    SQLiteOpenHelper dbHelper;
    /**
     * Per thread, so a batch on one thread does not make single calls on other threads skip their
     * own transaction.
     */
    private final ThreadLocal<Boolean> batchInProgress = new ThreadLocal<Boolean>();
    private Set<Uri> pendingNotifications;

    private boolean isBatchInProgress()
    {
        // get() returns null on a thread that has never run a batch, and checking for null first
        // avoids unboxing null.
        return (batchInProgress.get() != null) && (batchInProgress.get());
    }

    private void notifyPendingChanges()
    {
        Set<Uri> pending;
        // The set is copied and cleared under the lock, and notifications go out after the lock is
        // released. Slow notifyChange calls therefore never block addPendingNotification, and URIs
        // added in the meantime wait for the next flush. A URI added twice is sent once.
        synchronized (pendingNotifications)
        {
            pending = new HashSet<Uri>(pendingNotifications);
            pendingNotifications.clear();
        }
        ContentResolver contentResolver = getContext().getContentResolver();
        for (Uri changeUri : pending) {
            // No observer is excluded, and no sync to the network is requested.
            contentResolver.notifyChange(changeUri, null, false);
        }
    }

    public abstract int updateInternal(Uri uri, ContentValues values, String selection, String[] selectionArgs);

    public abstract int deleteInternal(Uri uri, String selection, String[] selectionArgs);

    public abstract SQLiteOpenHelper createDbHelper(Context context);

    public abstract Uri insertInternal(Uri uri, ContentValues values);

    final protected void addPendingNotification(Uri uri)
    {
        synchronized (pendingNotifications)
        {
            pendingNotifications.add(uri);
        }
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            batchInProgress.set(Boolean.TRUE);
            int size = operations.size();
            ContentProviderResult[] results = new ContentProviderResult[size];
            int successfulOps = 0;
            int opsInPeriod = 0;
            for (int i = 0; i < size; ++i) {
                // opsInPeriod counts operations since the last yield point and is checked before
                // any yield resets it. With no yield points, indexes 0 to 498 pass and index 499
                // reaches 500 and throws. successfulOps is passed along as the number of yield
                // points that actually yielded.
                if (++opsInPeriod >= 500)
                {
                    throw new OperationApplicationException("Too many content provider operations between yield points. The maximum number of operations per yield point is 500", successfulOps);
                }

                ContentProviderOperation operation = operations.get(i);
                // Give other threads a chance at the database where the batch allows it
                if ((i > 0) && ((operation.isYieldAllowed()))) {
                    // Skipped for the first operation. If another thread is waiting, this commits
                    // the work so far and starts a new transaction after waiting up to 4000 ms. A
                    // later failure then rolls back only the operations after the last successful
                    // yield.
                    if (database.yieldIfContendedSafely(4000L))
                    {
                        ++successfulOps;
                    }
                    opsInPeriod = 0;
                }

                // apply calls back into insert, update or delete on this provider. With the flag
                // set, they join this transaction and skip their own flush. The earlier results
                // let an operation refer back to rows created before it.
                results[i] = operation.apply(this, results, i);
            }
            // Reached only when every operation applied; an exception skips it, so endTransaction
            // rolls back the work since the last yield.
            database.setTransactionSuccessful();

            return results;
        }
        finally {
            // Runs on success and on failure. The flag is cleared first so later calls on this
            // thread open their own transactions, and queued URIs are sent even when the batch
            // failed.
            batchInProgress.set(Boolean.FALSE);
            database.endTransaction();

            notifyPendingChanges();
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // A null array throws here. An empty one commits an empty transaction and returns 0.
        int total = values.length;
        database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        try
        {
            for (int i = 0; i < total; ++i) {
                // insertInternal is called directly, so no row gets its own transaction or flush.
                // Its result is ignored, and the count returned is always the array length.
                // Yielding after a row may commit the rows inserted so far.
                insertInternal(uri, values[i]);
                database.yieldIfContendedSafely();
            }
            database.setTransactionSuccessful();
        }
        finally {
            database.endTransaction();
        }
        // This comes after the finally block, so it runs only when every insert succeeded; an
        // exception leaves the URIs queued for a later flush.
        notifyPendingChanges();
        return total;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        int rowsAffected;
        // Outside a batch, the delete gets its own transaction and flush. Inside one, it joins the
        // batch transaction and applyBatch flushes afterwards.
        if (!isBatchInProgress()) {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            try
            {
                rowsAffected = deleteInternal(uri, selection, selectionArgs);
                database.setTransactionSuccessful();
            }
            finally {
                database.endTransaction();
            }

            notifyPendingChanges();
        } else {
            rowsAffected = deleteInternal(uri, selection, selectionArgs);
        }
        return rowsAffected;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        Uri insertedUri;
        // Same split as delete. The URI from insertInternal is returned unchanged on both paths.
        if (!isBatchInProgress()) {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            try
            {
                insertedUri = insertInternal(uri, values);
                database.setTransactionSuccessful();
            }
            finally {
                database.endTransaction();
            }

            notifyPendingChanges();
        } else {
            insertedUri = insertInternal(uri, values);
        }
        return insertedUri;
    }

    @Override
    public boolean onCreate()
    {
        dbHelper = createDbHelper(getContext());
        // Created here, so calling addPendingNotification or flushing before onCreate would fail
        // on a null lock.
        pendingNotifications = new HashSet<Uri>();
        return true;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int affectedRows;
        if (!isBatchInProgress()) {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            try
            {
                affectedRows = updateInternal(uri, values, selection, selectionArgs);
                database.setTransactionSuccessful();
            }
            finally {
                database.endTransaction();
            }

            notifyPendingChanges();
        } else {
            affectedRows = updateInternal(uri, values, selection, selectionArgs);
        }
        return affectedRows;
    }
}
