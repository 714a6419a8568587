/*
 * Supplies the Room database behind TranslationHistoryDatabase at schema version 1, with the
 * tables translationHistory and fileHistory. createOpenHelper wires a RoomOpenHelper delegate that
 * creates, drops, validates and opens those tables and passes each lifecycle event on to
 * registered callbacks. createInvalidationTracker watches the same two tables. clearAllTables
 * empties both, and historyDao lazily builds one HistoryDao_Impl bound to this database.
 */
package com.DorroTia.UrduSpeechToText;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.core.common.HistoryDao;
import app.core.common.HistoryDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/** Database implementation that creates, opens and validates the history tables. */
public final class TranslationHistoryDatabase_Impl extends TranslationHistoryDatabase {
  /**
   * Volatile so the unlocked read in historyDao sees a fully built DAO once another thread has
   * assigned it.
   */
  public volatile HistoryDao historyDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Delegate(1) sets schema version 1; the first trailing string is the identity hash that must
    // equal the value written into room_master_table in createAllTables.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS makes rerunning the creation on a file that already has the table
        // harmless.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `translationHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `inputText` TEXT NOT NULL, `inputLang` TEXT NOT NULL, `outputText` TEXT NOT NULL, `outputLang` TEXT NOT NULL, `isFav` INTEGER NOT NULL, `createAt` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `fileHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fileName` TEXT NOT NULL, `fileText` TEXT NOT NULL, `createdOn` INTEGER NOT NULL, `lastUpdatedOn` INTEGER NOT NULL, `isFav` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on id 42 keeps a single row, and the hash written matches the one
        // given to RoomOpenHelper, so later opens see the schema as current.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '922aa903cbbf6c00736a8914673d50e2')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two data tables are dropped; room_master_table stays, and callbacks are then
        // told of the destructive migration.
        _db.execSQL("DROP TABLE IF EXISTS `translationHistory`");
        _db.execSQL("DROP TABLE IF EXISTS `fileHistory`");
        // mCallbacks is null when no callback was registered, so each loop is guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // The database is stored in mDatabase before internalInitInvalidationTracker(_db) runs and
      // before any callback receives it, so callbacks see an assigned handle.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Clears leftover full-text-search sync triggers after a migration; the tables created
        // here have none of their own.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares the tables found on disk with the expected schema
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected schema: every column is NOT NULL, id alone has primary key position 1, and the
        // others have 0; capacity 7 equals the column count.
        final HashMap<String, TableInfo.Column> _columnsTranslationHistory = new HashMap<String, TableInfo.Column>(7);
        _columnsTranslationHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTranslationHistory.put("inputText", new TableInfo.Column("inputText", "TEXT", true, 0, null, 1));
        _columnsTranslationHistory.put("inputLang", new TableInfo.Column("inputLang", "TEXT", true, 0, null, 1));
        _columnsTranslationHistory.put("outputText", new TableInfo.Column("outputText", "TEXT", true, 0, null, 1));
        _columnsTranslationHistory.put("outputLang", new TableInfo.Column("outputLang", "TEXT", true, 0, null, 1));
        _columnsTranslationHistory.put("isFav", new TableInfo.Column("isFav", "INTEGER", true, 0, null, 1));
        _columnsTranslationHistory.put("createAt", new TableInfo.Column("createAt", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTranslationHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTranslationHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTranslationHistory = new TableInfo("translationHistory", _columnsTranslationHistory, _foreignKeysTranslationHistory, _indicesTranslationHistory);
        // Reads the schema actually on disk; equals compares columns, foreign keys and indices
        // with the expected TableInfo.
        final TableInfo _existingTranslationHistory = TableInfo.read(_db, "translationHistory");
        // Returns on the first mismatch, so fileHistory is not checked when translationHistory
        // already differs; the message shows both the expected and the found schema.
        if (! _infoTranslationHistory.equals(_existingTranslationHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "translationHistory(com.DorroTia.UrduSpeechToText.TranslationHistory).\n"
                  + " Expected:\n" + _infoTranslationHistory + "\n"
                  + " Found:\n" + _existingTranslationHistory);
        }
        // Same check for fileHistory, whose six columns match the CREATE statement in
        // createAllTables.
        final HashMap<String, TableInfo.Column> _columnsFileHistory = new HashMap<String, TableInfo.Column>(6);
        _columnsFileHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsFileHistory.put("fileName", new TableInfo.Column("fileName", "TEXT", true, 0, null, 1));
        _columnsFileHistory.put("fileText", new TableInfo.Column("fileText", "TEXT", true, 0, null, 1));
        _columnsFileHistory.put("createdOn", new TableInfo.Column("createdOn", "INTEGER", true, 0, null, 1));
        _columnsFileHistory.put("lastUpdatedOn", new TableInfo.Column("lastUpdatedOn", "INTEGER", true, 0, null, 1));
        _columnsFileHistory.put("isFav", new TableInfo.Column("isFav", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFileHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFileHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFileHistory = new TableInfo("fileHistory", _columnsFileHistory, _foreignKeysFileHistory, _indicesFileHistory);
        final TableInfo _existingFileHistory = TableInfo.read(_db, "fileHistory");
        if (! _infoFileHistory.equals(_existingFileHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "fileHistory(com.DorroTia.UrduSpeechToText.FileHistory).\n"
                  + " Expected:\n" + _infoFileHistory + "\n"
                  + " Found:\n" + _existingFileHistory);
        }
        // Reached only when both tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "922aa903cbbf6c00736a8914673d50e2", "df7a27eb1554ffa8162570bd8b911fcc");
    // The context comes from the config; build() fails on a null context with
    // IllegalArgumentException before any helper is built.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).noBackupDirectory(false).build();
    // The factory from the configuration decides which SQLite helper implementation opens the
    // file.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views, so both maps stay empty and only the two named tables are
    // tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "translationHistory","fileHistory");
  }

  /** Empties both tables in one transaction, then compacts the file. */
  @Override
  public void clearAllTables() {
    // Throws on the main thread, because the deletes and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both DELETEs commit together or, if one throws, neither does.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `translationHistory`");
      _db.execSQL("DELETE FROM `fileHistory`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint moves logged pages into the main file before VACUUM; it runs in
      // finally even when a DELETE failed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so compaction is skipped when the caller still
      // holds an outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public HistoryDao historyDao() {
    // Fast path without locking; the second null check inside the lock stops two racing threads
    // from each creating a DAO.
    if (historyDao != null) {
      return historyDao;
    } else {
      synchronized(this) {
        if(historyDao == null) {
          historyDao = new HistoryDao_Impl(this);
        }
        return historyDao;
      }
    }
  }
}
