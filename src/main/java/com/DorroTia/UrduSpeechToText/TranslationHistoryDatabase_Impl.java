package com.DorroTia.UrduSpeechToText;

import android.content.Context;

import b.u.e_2;
import b.u.f;
import b.u.g;

import app.core.common.HistoryDao;
import app.core.common.HistoryDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/** Database implementation that creates, opens and validates the history tables. */
public final class TranslationHistoryDatabase_Impl extends TranslationHistoryDatabase {
  public volatile HistoryDao historyDao;

  /**
   * Builds the open helper whose callbacks create, drop, open and check both tables.
   */
  @Override
  public b.w.a.c_2 f(b.u.a_2 config) {
    final g _openCallback = new g(config, new g.a_2(1) {
      @Override
      public void a(b.w.a.b_2 _db) {
        b.w.a.f.a_2 sqliteDatabase = (b.w.a.f.a_2) _db;
        sqliteDatabase.k.execSQL("CREATE TABLE IF NOT EXISTS `translationHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `inputText` TEXT NOT NULL, `inputLang` TEXT NOT NULL, `outputText` TEXT NOT NULL, `outputLang` TEXT NOT NULL, `isFav` INTEGER NOT NULL, `createAt` INTEGER NOT NULL)");
        b.w.a.f.a_2 sqliteDatabase1 = (b.w.a.f.a_2) _db;
        sqliteDatabase1.k.execSQL("CREATE TABLE IF NOT EXISTS `fileHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fileName` TEXT NOT NULL, `fileText` TEXT NOT NULL, `createdOn` INTEGER NOT NULL, `lastUpdatedOn` INTEGER NOT NULL, `isFav` INTEGER NOT NULL)");
        sqliteDatabase1.k.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash string matches the first hash passed to the helper below; keep the two
        // identical.
        sqliteDatabase1.k.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '922aa903cbbf6c00736a8914673d50e2')");
      }

      @Override
      public void b(b.w.a.b_2 _db) {
        b.w.a.f.a_2 sqliteDatabase = (b.w.a.f.a_2) _db;
        sqliteDatabase.k.execSQL("DROP TABLE IF EXISTS `translationHistory`");
        sqliteDatabase.k.execSQL("DROP TABLE IF EXISTS `fileHistory`");
        List<f.b_2> callbacks = TranslationHistoryDatabase_Impl.this.g;
        if (callbacks != null) {
          for (int _i = 0, _size = callbacks.size(); _i < _size; _i++) {
            Objects.requireNonNull(TranslationHistoryDatabase_Impl.this.g.get(_i));
          }
        }
      }

      @Override
      public void c(b.w.a.b_2 _db) {
        List<f.b_2> callbacks = TranslationHistoryDatabase_Impl.this.g;
        if (callbacks != null) {
          for (int _i = 0, _size = callbacks.size(); _i < _size; _i++) {
            Objects.requireNonNull(TranslationHistoryDatabase_Impl.this.g.get(_i));
          }
        }
      }

      // The database is stored in field a before i(_db) runs and before any callback receives it,
      // so callbacks see an assigned handle.
      @Override
      public void d(b.w.a.b_2 _db) {
        TranslationHistoryDatabase_Impl.this.a = _db;
        TranslationHistoryDatabase_Impl.this.i(_db);
        List<f.b_2> callbacks = TranslationHistoryDatabase_Impl.this.g;
        if (callbacks != null) {
          for (int _i = 0, _size = callbacks.size(); _i < _size; _i++) {
            TranslationHistoryDatabase_Impl.this.g.get(_i).a(_db);
          }
        }
      }

      @Override
      public void e(b.w.a.b_2 _db) {
      }

      @Override
      public void f(b.w.a.b_2 _db) {
        b.u.l.b_2.a(_db);
      }

      // Compares the tables found on disk with the expected schema
      @Override
      public g.b_2 g(b.w.a.b_2 _db) {
        // The capacity of 7 matches the seven translationHistory columns; fileHistory below has 6.
        final HashMap<String, b.u.l.c_2.a_2> _columnsTranslationHistory = new HashMap<String, b.u.l.c_2.a_2>(7);
        _columnsTranslationHistory.put("id", new b.u.l.c_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsTranslationHistory.put("inputText", new b.u.l.c_2.a_2("inputText", "TEXT", true, 0, null, 1));
        _columnsTranslationHistory.put("inputLang", new b.u.l.c_2.a_2("inputLang", "TEXT", true, 0, null, 1));
        _columnsTranslationHistory.put("outputText", new b.u.l.c_2.a_2("outputText", "TEXT", true, 0, null, 1));
        _columnsTranslationHistory.put("outputLang", new b.u.l.c_2.a_2("outputLang", "TEXT", true, 0, null, 1));
        _columnsTranslationHistory.put("isFav", new b.u.l.c_2.a_2("isFav", "INTEGER", true, 0, null, 1));
        _columnsTranslationHistory.put("createAt", new b.u.l.c_2.a_2("createAt", "INTEGER", true, 0, null, 1));
        final HashSet<b.u.l.c_2.b_2> _foreignKeysTranslationHistory = new HashSet<b.u.l.c_2.b_2>(0);
        final HashSet<b.u.l.c_2.d_2> _indicesTranslationHistory = new HashSet<b.u.l.c_2.d_2>(0);
        final b.u.l.c_2 _infoTranslationHistory = new b.u.l.c_2("translationHistory", _columnsTranslationHistory, _foreignKeysTranslationHistory, _indicesTranslationHistory);
        final b.u.l.c_2 _existingTranslationHistory = b.u.l.c_2.a(_db, "translationHistory");
        if (! _infoTranslationHistory.equals(_existingTranslationHistory)) {
          return new g.b_2(false, "translationHistory(com.DorroTia.UrduSpeechToText.TranslationHistory).\n"
                  + " Expected:\n" + _infoTranslationHistory + "\n"
                  + " Found:\n" + _existingTranslationHistory);
        }
        final HashMap<String, b.u.l.c_2.a_2> _columnsFileHistory = new HashMap<String, b.u.l.c_2.a_2>(6);
        _columnsFileHistory.put("id", new b.u.l.c_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsFileHistory.put("fileName", new b.u.l.c_2.a_2("fileName", "TEXT", true, 0, null, 1));
        _columnsFileHistory.put("fileText", new b.u.l.c_2.a_2("fileText", "TEXT", true, 0, null, 1));
        _columnsFileHistory.put("createdOn", new b.u.l.c_2.a_2("createdOn", "INTEGER", true, 0, null, 1));
        _columnsFileHistory.put("lastUpdatedOn", new b.u.l.c_2.a_2("lastUpdatedOn", "INTEGER", true, 0, null, 1));
        _columnsFileHistory.put("isFav", new b.u.l.c_2.a_2("isFav", "INTEGER", true, 0, null, 1));
        final HashSet<b.u.l.c_2.b_2> _foreignKeysFileHistory = new HashSet<b.u.l.c_2.b_2>(0);
        final HashSet<b.u.l.c_2.d_2> _indicesFileHistory = new HashSet<b.u.l.c_2.d_2>(0);
        final b.u.l.c_2 _infoFileHistory = new b.u.l.c_2("fileHistory", _columnsFileHistory, _foreignKeysFileHistory, _indicesFileHistory);
        final b.u.l.c_2 _existingFileHistory = b.u.l.c_2.a(_db, "fileHistory");
        if (! _infoFileHistory.equals(_existingFileHistory)) {
          return new g.b_2(false, "fileHistory(com.DorroTia.UrduSpeechToText.FileHistory).\n"
                  + " Expected:\n" + _infoFileHistory + "\n"
                  + " Found:\n" + _existingFileHistory);
        }
        return new g.b_2(true, null);
      }
    }, "922aa903cbbf6c00736a8914673d50e2", "df7a27eb1554ffa8162570bd8b911fcc");
    // The context comes from the config; a null context fails here with IllegalArgumentException
    // before any helper is built.
    final Context _context = config.b;
    final String _name = config.c;
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final b.w.a.c_2.b_2 _sqliteConfig = new b.w.a.c_2.b_2(_context, _name, _openCallback, false);
    final b.w.a.c_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  /**
   * Registers both tables, with no shadow tables and no views.
   */
  @Override
  public e_2 e() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new e_2(this, _shadowTablesMap, _viewTables, "translationHistory","fileHistory");
  }

  /**
   * Creates one HistoryDao_Impl per database on first use; the volatile field plus the lock stop
   * two threads from each building their own.
   */
  @Override
  public HistoryDao historyDao() {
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
