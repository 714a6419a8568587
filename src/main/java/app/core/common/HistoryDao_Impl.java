/*
 * Implements the fileHistory queries over a Room database. The insert adapter and the three shared
 * update and delete statements are built once in the constructor and reused by every call, while
 * the two reads acquire a pooled query each time and release it when done. Each write runs in its
 * own transaction, committed only when its statement finishes without throwing, and every shared
 * statement goes back through execute so it can be handed out again.
 */
package app.core.common;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/** Room-shaped implementation of the fileHistory queries; every value is bound, never spliced. */
public final class HistoryDao_Impl implements HistoryDao {
  public final RoomDatabase database;

  /**
   * INSERT OR ABORT makes an insert whose id already exists fail with a constraint error instead
   * of replacing the stored row.
   */
  private final EntityInsertionAdapter<FileHistory> insertionAdapterOfFileHistory;

  private final SharedSQLiteStatement preparedStmtOfUpdateContentAndDate;

  private final SharedSQLiteStatement preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement preparedStmtOfDeleteAllFavorites;

  public HistoryDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapterOfFileHistory = new EntityInsertionAdapter<FileHistory>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `fileHistory` (`id`,`fileName`,`fileText`,`createdOn`,`lastUpdatedOn`,`isFav`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileHistory value) {
        stmt.bindLong(1, value.id);
        // Android's bindString rejects null, so fileName and fileText must be non-null here and in
        // the update.
        stmt.bindString(2, value.fileName);
        stmt.bindString(3, value.fileText);
        stmt.bindLong(4, value.createdOn);
        stmt.bindLong(5, value.lastUpdatedOn);
        // isFav is stored as 1 or 0, the values the favourite delete and getLatestFile compare
        // against.
        stmt.bindLong(6, value.isFav ? 1 : 0);
      }
    };
    this.preparedStmtOfUpdateContentAndDate = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // createdOn and isFav keep their stored values; an id that matches no row changes nothing.
        return "UPDATE fileHistory SET fileName = ?, fileText = ?, lastUpdatedOn = ? WHERE id = ?";
      }
    };
    this.preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM fileHistory";
      }
    };
    this.preparedStmtOfDeleteAllFavorites = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Rows with isFav 0 survive, so the history screen keeps every plain text.
        return "DELETE FROM fileHistory WHERE isFav = 1";
      }
    };
  }

  @Override
  public void insertOnlySingleHistory(final FileHistory file) {
    database.assertNotSuspendingTransaction();
    // The insert has its own transaction, so a failing insert is rolled back; endTransaction in
    // finally ends it either way.
    database.beginTransaction();
    try {
      insertionAdapterOfFileHistory.insert(file);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void updateContentAndDate(final String fileName, final String fileText, final long lastUpdatedOn, final long id) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = preparedStmtOfUpdateContentAndDate.acquire();
    _stmt.bindString(1, fileName);
    _stmt.bindString(2, fileText);
    _stmt.bindLong(3, lastUpdatedOn);
    _stmt.bindLong(4, id);
    execute(preparedStmtOfUpdateContentAndDate, _stmt);
  }

  @Override
  public void deleteAll() {
    database.assertNotSuspendingTransaction();
    // acquire hands out the shared statement, or a fresh one while the shared one is in use;
    // execute releases it afterwards.
    execute(preparedStmtOfDeleteAll, preparedStmtOfDeleteAll.acquire());
  }

  @Override
  public void deleteAllFavorites() {
    database.assertNotSuspendingTransaction();
    execute(preparedStmtOfDeleteAllFavorites, preparedStmtOfDeleteAllFavorites.acquire());
  }

  /** Runs a shared statement in a transaction and hands it back for reuse. */
  private void execute(SharedSQLiteStatement statement, SupportSQLiteStatement _stmt) {
    database.beginTransaction();
    try {
      // The changed-row count this returns is discarded, so deleting from an empty table is not
      // reported.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // Released after the transaction ends, even when the statement threw, so the shared
      // statement is not left locked for the next call.
      statement.release(_stmt);
    }
  }

  @Override
  public int getFileCount(final String fileName) {
    // The second argument is the number of bind slots; the match on fileName is exact.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM fileHistory WHERE fileName = ?", 1);
    _statement.bindString(1, fileName);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // COUNT(*) yields one row even for no match, so the 0 branch only covers an empty cursor.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FileHistory getLatestFile() {
    // Favourites are skipped; when two rows share the newest lastUpdatedOn, SQLite may return
    // either.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM fileHistory WHERE isFav = 0 ORDER BY lastUpdatedOn DESC LIMIT 1", 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      if (!_cursor.moveToFirst()) {
        return null;
      }
      // Columns are found by name, so the result does not depend on the table's column order; any
      // non-zero isFav reads as true.
      return new FileHistory(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "fileName")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "fileText")),
          _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "createdOn")),
          _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdatedOn")),
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isFav")) != 0);
    } finally {
      // Closed and released in finally, so a read that throws still returns the pooled query.
      _cursor.close();
      _statement.release();
    }
  }
}
