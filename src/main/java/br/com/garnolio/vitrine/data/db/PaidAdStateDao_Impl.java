/*
 * Implements the paid_ad_state data access on top of a RoomDatabase. An insertion adapter and an
 * update adapter are built once in the constructor; they hold the SQL and bind a
 * PaidAdStateEntity's five fields in column order. Each method hands a Callable to
 * CoroutinesRoom.execute, which runs it and resumes the given Continuation with the result. Writes
 * run between beginTransaction and endTransaction, so an exception before setTransactionSuccessful
 * rolls them back. The lookup reads at most one row into a new entity or yields null, and
 * deleteNotIn builds and compiles its SQL on every call because the placeholder count depends on
 * the list.
 */
package br.com.garnolio.vitrine.data.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PaidAdStateDao_Impl implements PaidAdStateDao {
  // Shared by both adapters and every method; all statements are compiled and run against this
  // database.
  private final RoomDatabase db;

  private final EntityInsertionAdapter<PaidAdStateEntity> __insertionAdapterOfPaidAdStateEntity;

  private final EntityDeletionOrUpdateAdapter<PaidAdStateEntity> __updateAdapterOfPaidAdStateEntity;

  public PaidAdStateDao_Impl(@NonNull final RoomDatabase db) {
    this.db = db;
    this.__insertionAdapterOfPaidAdStateEntity = new EntityInsertionAdapter<PaidAdStateEntity>(db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The id is bound through nullif(?, 0), so an entity with id 0 inserts NULL and SQLite
        // assigns a new rowid; any nonzero id is inserted as given and replaces the row it clashes with.
        return "INSERT OR REPLACE INTO `paid_ad_state` (`id`,`adRemoteId`,`impressions`,`lastShownAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PaidAdStateEntity entity) {
        // Placeholder order must match the column list in createQuery: id, adRemoteId,
        // impressions, lastShownAt, updatedAt.
        statement.bindLong(1, entity.getId());
        if (entity.getAdRemoteId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getAdRemoteId());
        }
        statement.bindLong(3, entity.getImpressions());
        statement.bindLong(4, entity.getLastShownAt());
        statement.bindLong(5, entity.getUpdatedAt());
      }
    };
    this.__updateAdapterOfPaidAdStateEntity = new EntityDeletionOrUpdateAdapter<PaidAdStateEntity>(db) {
      @Override
      @NonNull
      protected String createQuery() {
        // With OR ABORT, a constraint violation throws and undoes this statement; an id that
        // matches no row changes nothing and raises no error.
        return "UPDATE OR ABORT `paid_ad_state` SET `id` = ?,`adRemoteId` = ?,`impressions` = ?,`lastShownAt` = ?,`updatedAt` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PaidAdStateEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getAdRemoteId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getAdRemoteId());
        }
        statement.bindLong(3, entity.getImpressions());
        statement.bindLong(4, entity.getLastShownAt());
        statement.bindLong(5, entity.getUpdatedAt());
        // The sixth placeholder feeds the WHERE clause, so the row is found by the entity's own
        // id, and slot 1 writes that same id back unchanged.
        statement.bindLong(6, entity.getId());
      }
    };
  }

  @Override
  public Object insert(final PaidAdStateEntity item, final Continuation<? super Long> $completion) {
    // The second argument is Room's inTransaction flag: true here and in the other writes, false
    // for the read in findByAdRemoteId.
    return CoroutinesRoom.execute(db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        db.beginTransaction();
        try {
          // insertAndReturnId yields the rowid of the written row, e.g. the id SQLite assigned
          // when the entity's id was 0.
          final Long _result = __insertionAdapterOfPaidAdStateEntity.insertAndReturnId(item);
          db.setTransactionSuccessful();
          return _result;
        } finally {
          // endTransaction commits only if setTransactionSuccessful ran; if the adapter throws,
          // the insert is rolled back and the exception reaches the caller.
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final PaidAdStateEntity item, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // handle runs the UPDATE for this one entity and its affected-row count is dropped, so
          // an update that matches no row completes silently.
          __updateAdapterOfPaidAdStateEntity.handle(item);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object findByAdRemoteId(final String adRemoteId,
      final Continuation<? super PaidAdStateEntity> $completion) {
    // LIMIT 1 means that if several rows share an adRemoteId, only the first row SQLite returns is
    // read.
    final String _sql = "SELECT * FROM paid_ad_state WHERE adRemoteId = ? LIMIT 1";
    // The query object comes from Room's shared pool and must be released; the finally block below
    // does this after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds NULL, and since = never matches NULL in SQL, the lookup then finds no
    // row and yields null.
    if (adRemoteId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, adRemoteId);
    }
    // The signal lets a cancelled coroutine abort the query while it runs.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<PaidAdStateEntity>() {
      @Override
      @Nullable
      public PaidAdStateEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Column indices are resolved by name before the row is read, so a missing column throws
          // instead of reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAdRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "adRemoteId");
          final int _cursorIndexOfImpressions = CursorUtil.getColumnIndexOrThrow(_cursor, "impressions");
          final int _cursorIndexOfLastShownAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastShownAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final PaidAdStateEntity _result;
          // An empty cursor gives a null result rather than an exception.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpAdRemoteId;
            if (_cursor.isNull(_cursorIndexOfAdRemoteId)) {
              _tmpAdRemoteId = null;
            } else {
              _tmpAdRemoteId = _cursor.getString(_cursorIndexOfAdRemoteId);
            }
            final int _tmpImpressions;
            _tmpImpressions = _cursor.getInt(_cursorIndexOfImpressions);
            final long _tmpLastShownAt;
            _tmpLastShownAt = _cursor.getLong(_cursorIndexOfLastShownAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _result = new PaidAdStateEntity(_tmpId,_tmpAdRemoteId,_tmpImpressions,_tmpLastShownAt,_tmpUpdatedAt);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteNotIn(final List<String> remoteIds,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The SQL is assembled here because the placeholder count equals remoteIds.size(), e.g.
        // three ids give NOT IN (?,?,?).
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM paid_ad_state WHERE adRemoteId NOT IN (");
        // An empty list produces NOT IN (), which SQLite evaluates as true for every row, so the
        // whole table is cleared.
        final int _inputSize = remoteIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The statement is compiled and bound before beginTransaction; only executeUpdateDelete
        // runs inside the transaction.
        final SupportSQLiteStatement _stmt = db.compileStatement(_sql);
        int _argIndex = 1;
        // Placeholders are numbered from 1 in the list's iteration order.
        for (String _item : remoteIds) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex++;
        }
        db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  // Empty because every column maps directly to long, int or String, so no type converter is
  // needed.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
