/*
 * Room database for caller identification data, declaring six tables: whitelist, category,
 * okRelation, blacklist, feedback and feedbackReported. It creates or checks them when SQLite
 * opens the file and lazily hands out one DAO per getter. createOpenHelper supplies the callback
 * that creates, drops, validates and opens the schema, and createInvalidationTracker names the
 * tables whose writes observers hear about. The table list is repeated in createAllTables,
 * dropAllTables, validateMigration, createInvalidationTracker and clearAllTables, so a schema
 * change must touch each of them together with the identity hash.
 */
package ru.ok.android.callerid.engine.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import ru.ok.android.callerid.engine.db.blacklist.BlacklistDao;
import ru.ok.android.callerid.engine.db.blacklist.BlacklistDao_Impl;
import ru.ok.android.callerid.engine.db.category.CategoryDao;
import ru.ok.android.callerid.engine.db.category.CategoryDao_Impl;
import ru.ok.android.callerid.engine.db.friendsfriends.OkRelationDao;
import ru.ok.android.callerid.engine.db.friendsfriends.OkRelationDao_Impl;
import ru.ok.android.callerid.engine.db.history.FeedbackHistoryDao;
import ru.ok.android.callerid.engine.db.history.FeedbackHistoryDao_Impl;
import ru.ok.android.callerid.engine.db.whitelist.WhitelistDao;
import ru.ok.android.callerid.engine.db.whitelist.WhitelistDao_Impl;

public final class CallerIdDatabase_Impl extends CallerIdDatabase {
  /**
   * Each DAO is created at most once per database; volatile lets the unsynchronized fast-path read
   * in the getters see a fully published instance.
   */
  private volatile WhitelistDao whitelistDaoCache;

  private volatile CategoryDao categoryDaoCache;

  private volatile OkRelationDao okRelationDaoCache;

  private volatile BlacklistDao blacklistDaoCache;

  private volatile FeedbackHistoryDao feedbackHistoryDaoCache;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's argument is the schema version; the create, drop and validate callbacks below
    // must all describe that same schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every table except feedback is keyed by the phone number stored as an INTEGER, so
        // numbers are kept as bare digits and cannot carry a plus or leading zeros.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `whitelist` (`phoneNumber` INTEGER NOT NULL, `name` TEXT, `categoryId` INTEGER NOT NULL, PRIMARY KEY(`phoneNumber`))");
        _db.execSQL("CREATE  INDEX `index_whitelist_phoneNumber` ON `whitelist` (`phoneNumber`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `category` (`categoryId` INTEGER NOT NULL, `categoryName` TEXT, PRIMARY KEY(`categoryId`))");
        _db.execSQL("CREATE  INDEX `index_category_categoryId` ON `category` (`categoryId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `okRelation` (`phoneNumber` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `userName` TEXT, `description` TEXT, PRIMARY KEY(`phoneNumber`))");
        _db.execSQL("CREATE  INDEX `index_okRelation_phoneNumber` ON `okRelation` (`phoneNumber`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `blacklist` (`phoneNumber` INTEGER NOT NULL, `categoryId` INTEGER NOT NULL, PRIMARY KEY(`phoneNumber`))");
        _db.execSQL("CREATE  INDEX `index_blacklist_phoneNumber` ON `blacklist` (`phoneNumber`)");
        // feedback is the only table with a generated row id: AUTOINCREMENT assigns increasing _id
        // values, and several rows may share one phone.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `feedback` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `phone` INTEGER NOT NULL)");
        // categoryId is nullable here, unlike in whitelist and blacklist, so a report can exist
        // without a category.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `feedbackReported` (`phoneNumber` INTEGER NOT NULL, `categoryId` INTEGER, `isGood` INTEGER NOT NULL, PRIMARY KEY(`phoneNumber`))");
        _db.execSQL("CREATE  INDEX `index_feedbackReported_phoneNumber` ON `feedbackReported` (`phoneNumber`)");
        // Room reads this row on later opens and compares the stored hash with the identity hash
        // passed to RoomOpenHelper below, so the two literals must stay equal.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9121500ccea9178da030982a7364e041')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Removes the six schema tables; Room calls this when it recreates the database instead of
        // migrating it.
        _db.execSQL("DROP TABLE IF EXISTS `whitelist`");
        _db.execSQL("DROP TABLE IF EXISTS `category`");
        _db.execSQL("DROP TABLE IF EXISTS `okRelation`");
        _db.execSQL("DROP TABLE IF EXISTS `blacklist`");
        _db.execSQL("DROP TABLE IF EXISTS `feedback`");
        _db.execSQL("DROP TABLE IF EXISTS `feedbackReported`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Callbacks registered on the database builder run after the tables exist, in registration
        // order; a null list means none were added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database must be stored and the invalidation tracker set up before the
        // registered callbacks run, so those callbacks can already query through this instance and
        // have their changes tracked.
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
        // Removes full-text-search sync triggers before migrations run, as Room does for every
        // schema; this schema declares no FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Rebuilds the expected shape of each table and compares it with TableInfo.read from the
        // migrated file. The Column arguments are name, type, not-null flag and position in the
        // primary key, so phoneNumber with position 1 is the sole key column and 0 means the
        // column is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsWhitelist = new HashMap<String, TableInfo.Column>(3);
        _columnsWhitelist.put("phoneNumber", new TableInfo.Column("phoneNumber", "INTEGER", true, 1));
        _columnsWhitelist.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsWhitelist.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWhitelist = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWhitelist = new HashSet<TableInfo.Index>(1);
        _indicesWhitelist.add(new TableInfo.Index("index_whitelist_phoneNumber", false, Arrays.asList("phoneNumber")));
        final TableInfo _infoWhitelist = new TableInfo("whitelist", _columnsWhitelist, _foreignKeysWhitelist, _indicesWhitelist);
        final TableInfo _existingWhitelist = TableInfo.read(_db, "whitelist");
        // The first table whose columns or indices differ aborts the open with both shapes in the
        // message, so later tables are not checked.
        if (! _infoWhitelist.equals(_existingWhitelist)) {
          throw new IllegalStateException("Migration didn't properly handle whitelist(ru.ok.android.callerid.engine.db.whitelist.WhitelistCaller).\n"
                  + " Expected:\n" + _infoWhitelist + "\n"
                  + " Found:\n" + _existingWhitelist);
        }
        final HashMap<String, TableInfo.Column> _columnsCategory = new HashMap<String, TableInfo.Column>(2);
        _columnsCategory.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 1));
        _columnsCategory.put("categoryName", new TableInfo.Column("categoryName", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategory = new HashSet<TableInfo.Index>(1);
        _indicesCategory.add(new TableInfo.Index("index_category_categoryId", false, Arrays.asList("categoryId")));
        final TableInfo _infoCategory = new TableInfo("category", _columnsCategory, _foreignKeysCategory, _indicesCategory);
        final TableInfo _existingCategory = TableInfo.read(_db, "category");
        if (! _infoCategory.equals(_existingCategory)) {
          throw new IllegalStateException("Migration didn't properly handle category(ru.ok.android.callerid.engine.db.category.CallerCategory).\n"
                  + " Expected:\n" + _infoCategory + "\n"
                  + " Found:\n" + _existingCategory);
        }
        final HashMap<String, TableInfo.Column> _columnsOkRelation = new HashMap<String, TableInfo.Column>(4);
        _columnsOkRelation.put("phoneNumber", new TableInfo.Column("phoneNumber", "INTEGER", true, 1));
        _columnsOkRelation.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0));
        _columnsOkRelation.put("userName", new TableInfo.Column("userName", "TEXT", false, 0));
        _columnsOkRelation.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOkRelation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOkRelation = new HashSet<TableInfo.Index>(1);
        _indicesOkRelation.add(new TableInfo.Index("index_okRelation_phoneNumber", false, Arrays.asList("phoneNumber")));
        final TableInfo _infoOkRelation = new TableInfo("okRelation", _columnsOkRelation, _foreignKeysOkRelation, _indicesOkRelation);
        final TableInfo _existingOkRelation = TableInfo.read(_db, "okRelation");
        if (! _infoOkRelation.equals(_existingOkRelation)) {
          throw new IllegalStateException("Migration didn't properly handle okRelation(ru.ok.android.callerid.engine.db.friendsfriends.OkRelationCaller).\n"
                  + " Expected:\n" + _infoOkRelation + "\n"
                  + " Found:\n" + _existingOkRelation);
        }
        final HashMap<String, TableInfo.Column> _columnsBlacklist = new HashMap<String, TableInfo.Column>(2);
        _columnsBlacklist.put("phoneNumber", new TableInfo.Column("phoneNumber", "INTEGER", true, 1));
        _columnsBlacklist.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBlacklist = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBlacklist = new HashSet<TableInfo.Index>(1);
        _indicesBlacklist.add(new TableInfo.Index("index_blacklist_phoneNumber", false, Arrays.asList("phoneNumber")));
        final TableInfo _infoBlacklist = new TableInfo("blacklist", _columnsBlacklist, _foreignKeysBlacklist, _indicesBlacklist);
        final TableInfo _existingBlacklist = TableInfo.read(_db, "blacklist");
        if (! _infoBlacklist.equals(_existingBlacklist)) {
          throw new IllegalStateException("Migration didn't properly handle blacklist(ru.ok.android.callerid.engine.db.blacklist.BlacklistCaller).\n"
                  + " Expected:\n" + _infoBlacklist + "\n"
                  + " Found:\n" + _existingBlacklist);
        }
        // feedback has no index, so its expected index set is empty and any extra index on disk
        // fails the check.
        final HashMap<String, TableInfo.Column> _columnsFeedback = new HashMap<String, TableInfo.Column>(2);
        _columnsFeedback.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsFeedback.put("phone", new TableInfo.Column("phone", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFeedback = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFeedback = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFeedback = new TableInfo("feedback", _columnsFeedback, _foreignKeysFeedback, _indicesFeedback);
        final TableInfo _existingFeedback = TableInfo.read(_db, "feedback");
        if (! _infoFeedback.equals(_existingFeedback)) {
          throw new IllegalStateException("Migration didn't properly handle feedback(ru.ok.android.callerid.engine.db.history.FeedbackHistoryEntry).\n"
                  + " Expected:\n" + _infoFeedback + "\n"
                  + " Found:\n" + _existingFeedback);
        }
        final HashMap<String, TableInfo.Column> _columnsFeedbackReported = new HashMap<String, TableInfo.Column>(3);
        _columnsFeedbackReported.put("phoneNumber", new TableInfo.Column("phoneNumber", "INTEGER", true, 1));
        // notNull is false here to match the nullable categoryId created above; changing either
        // side makes validation throw after any migration.
        _columnsFeedbackReported.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", false, 0));
        _columnsFeedbackReported.put("isGood", new TableInfo.Column("isGood", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFeedbackReported = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFeedbackReported = new HashSet<TableInfo.Index>(1);
        _indicesFeedbackReported.add(new TableInfo.Index("index_feedbackReported_phoneNumber", false, Arrays.asList("phoneNumber")));
        final TableInfo _infoFeedbackReported = new TableInfo("feedbackReported", _columnsFeedbackReported, _foreignKeysFeedbackReported, _indicesFeedbackReported);
        final TableInfo _existingFeedbackReported = TableInfo.read(_db, "feedbackReported");
        if (! _infoFeedbackReported.equals(_existingFeedbackReported)) {
          throw new IllegalStateException("Migration didn't properly handle feedbackReported(ru.ok.android.callerid.engine.db.history.FeedbackReportedEntry).\n"
                  + " Expected:\n" + _infoFeedbackReported + "\n"
                  + " Found:\n" + _existingFeedbackReported);
        }
      }
    }, "9121500ccea9178da030982a7364e041", "42d209bb21895d7b471bd05f5e4251cc");
    // The helper takes the file name from the builder configuration and the callback above, and
    // the configured factory chooses the concrete SQLite implementation.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty. The six names are the
    // tables observers can subscribe to, and a table missing here would never report changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "whitelist","category","okRelation","blacklist","feedback","feedbackReported");
  }

  @Override
  public void clearAllTables() {
    // Room forbids this call on the main thread, so it throws there before touching any data.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six deletes run in one transaction, so a failure partway leaves every table as it was:
      // endTransaction without setTransactionSuccessful rolls back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `whitelist`");
      _db.execSQL("DELETE FROM `category`");
      _db.execSQL("DELETE FROM `okRelation`");
      _db.execSQL("DELETE FROM `blacklist`");
      _db.execSQL("DELETE FROM `feedback`");
      _db.execSQL("DELETE FROM `feedbackReported`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes the changes into the main file
      // and VACUUM reclaims the freed pages. SQLite cannot VACUUM inside a transaction, so it is
      // skipped while the caller still holds an outer one. DELETE does not reset the AUTOINCREMENT
      // counter, so new feedback rows continue from the previous highest _id.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public WhitelistDao whitelistDao() {
    // Double-checked locking: the volatile read skips the lock once the field is set, and the
    // second null check under the lock stops two threads from each building a WhitelistDao_Impl.
    if (whitelistDaoCache != null) {
      return whitelistDaoCache;
    } else {
      synchronized(this) {
        if(whitelistDaoCache == null) {
          whitelistDaoCache = new WhitelistDao_Impl(this);
        }
        return whitelistDaoCache;
      }
    }
  }

  @Override
  public CategoryDao categoryDao() {
    // Uses the same lazy single-instance pattern as whitelistDao, locking on the database object
    // that all the getters share.
    if (categoryDaoCache != null) {
      return categoryDaoCache;
    } else {
      synchronized(this) {
        if(categoryDaoCache == null) {
          categoryDaoCache = new CategoryDao_Impl(this);
        }
        return categoryDaoCache;
      }
    }
  }

  @Override
  public OkRelationDao friendFriendDao() {
    // Returns the okRelation DAO under the friendFriendDao name; the cache field and Impl follow
    // the same double-checked pattern.
    if (okRelationDaoCache != null) {
      return okRelationDaoCache;
    } else {
      synchronized(this) {
        if(okRelationDaoCache == null) {
          okRelationDaoCache = new OkRelationDao_Impl(this);
        }
        return okRelationDaoCache;
      }
    }
  }

  @Override
  public BlacklistDao blacklistDao() {
    // Same pattern: the first caller to see a null cache under the lock creates the
    // BlacklistDao_Impl.
    if (blacklistDaoCache != null) {
      return blacklistDaoCache;
    } else {
      synchronized(this) {
        if(blacklistDaoCache == null) {
          blacklistDaoCache = new BlacklistDao_Impl(this);
        }
        return blacklistDaoCache;
      }
    }
  }

  @Override
  public FeedbackHistoryDao feedbackHistoryDao() {
    // The last lazy getter, following the same pattern.
    if (feedbackHistoryDaoCache != null) {
      return feedbackHistoryDaoCache;
    } else {
      synchronized(this) {
        if(feedbackHistoryDaoCache == null) {
          feedbackHistoryDaoCache = new FeedbackHistoryDao_Impl(this);
        }
        return feedbackHistoryDaoCache;
      }
    }
  }
}
