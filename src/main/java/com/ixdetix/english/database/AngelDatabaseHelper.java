/*
 * Defines and migrates the app's local SQLite schema: quiz categories and questions stored in
 * three languages, grammar lessons, messages, video playlists, PDF and download listings, exam and
 * test lists, and offline video entries. Callers get one shared helper from getInstance, which
 * binds it to the application context. Android's SQLiteOpenHelper calls onCreate when the file
 * "Angel.db" does not exist yet, and onUpgrade when the version stored in the file is below 25.
 * onUpgrade applies the version 23, 24 and 25 steps in that order and then runs onCreate on the
 * same connection.
 */
package com.ixdetix.english.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * The framework runs onCreate and onUpgrade inside one transaction together with setting the
 * stored version. An exception that escapes either method rolls that transaction back and leaves
 * the stored version unchanged.
 */
public class AngelDatabaseHelper extends android.database.sqlite.SQLiteOpenHelper {
    /**
     * Shared helper built lazily by getInstance. It stays null until the first call and is only
     * written while the class lock is held.
     */
    private static AngelDatabaseHelper instance;
    /**
     * The framework compares 25 with the version stored in the file, and passes both numbers to
     * onUpgrade, for example oldVersion 22 and newVersion 25. A null factory selects the default
     * cursor factory.
     */
    public AngelDatabaseHelper(Context context){
        super(context, "Angel.db",null,25);
    }

    /**
     * synchronized, so two threads arriving together cannot both see null and build separate
     * helpers. The application context keeps this static field from holding an Activity alive. A
     * null context throws NullPointerException, but only on the call that builds the instance.
     */
    public static synchronized AngelDatabaseHelper getInstance(Context context){
        if(instance == null){
            instance = new AngelDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // A single try covers every create statement. The first statement that throws skips all
        // those after it, and onCreate then returns normally after printing the error.
        try {
            // Top-level quiz categories. readStatus is declared TEXT here, while status is
            // INTEGER.
            db.execSQL("create table McqMainCat(Id INTEGER PRIMARY KEY AUTOINCREMENT " +
                    ",Position INTEGER " +
                    ",Name TEXT " +
                    ",Image TEXT " +
                    ",ColorCode TEXT " +
                    ",Date TEXT," +
                    "status INTEGER," +
                    "readStatus TEXT)");

            // Each question, its four options and its explanation are stored three times: as the
            // base column and as _guj and _hindi variants. Columns declared NUMBER get numeric
            // affinity in SQLite, so a text value such as "1" is stored as the integer 1.
            db.execSQL("create table AllQuestionData(Id  INTEGER PRIMARY KEY AUTOINCREMENT " +
                    ",MainCategory TEXT " +
                    ",SubCategory TEXT " +
                    ",Title TEXT " +
                    ",Title_guj TEXT " +
                    ",Title_hindi TEXT " +
                    ",opt_A TEXT " +
                    ",opt_A_guj TEXT " +
                    ",opt_A_hindi TEXT " +
                    ",opt_B TEXT " +
                    ",opt_B_guj TEXT " +
                    ",opt_B_hindi TEXT " +
                    ",opt_C TEXT " +
                    ",opt_C_guj TEXT " +
                    ",opt_C_hindi TEXT " +
                    ",opt_D TEXT " +
                    ",opt_D_guj TEXT " +
                    ",opt_D_hindi TEXT " +
                    ",description TEXT " +
                    ",description_guj TEXT " +
                    ",description_hindi TEXT " +
                    ",year TEXT " +
                    ",levelNum NUMBER " +
                    ",userAnsGiven TEXT " +
                    ",favourite  NUMBER" +
                    " ,read NUMBER" +
                    " ,status NUMBER" +
                    " ,date TEXT" +
                    " ,update_status TEXT" +
                    " ,standard TEXT " +
                    ",IsPremium NUMBER )");


            // MainCatId is a TEXT column with no foreign key, so nothing checks that a matching
            // McqMainCat row exists.
            db.execSQL("create table McqSubCat(Id INTEGER PRIMARY KEY AUTOINCREMENT " +
                    ",Position INTEGER " +
                    ",MainCatId TEXT " +
                    ",Name TEXT " +
                    ",Image TEXT " +
                    ",ColorCode TEXT " +
                    ",Date TEXT," +
                    "status INTEGER)");

            // Uses the same question layout as AllQuestionData, but without update_status and
            // standard, and with an added test_id column.
            db.execSQL("create table TAllQuestionData(Id  INTEGER PRIMARY KEY AUTOINCREMENT " +
                    ",MainCategory TEXT " +
                    ",SubCategory TEXT " +
                    ",Title TEXT " +
                    ",Title_guj TEXT " +
                    ",Title_hindi TEXT " +
                    ",opt_A TEXT " +
                    ",opt_A_guj TEXT " +
                    ",opt_A_hindi TEXT " +
                    ",opt_B TEXT " +
                    ",opt_B_guj TEXT " +
                    ",opt_B_hindi TEXT " +
                    ",opt_C TEXT " +
                    ",opt_C_guj TEXT " +
                    ",opt_C_hindi TEXT " +
                    ",opt_D TEXT " +
                    ",opt_D_guj TEXT " +
                    ",opt_D_hindi TEXT " +
                    ",description TEXT " +
                    ",description_guj TEXT " +
                    ",description_hindi TEXT " +
                    ",year TEXT " +
                    ",levelNum NUMBER " +
                    ",userAnsGiven TEXT " +
                    ",favourite  NUMBER" +
                    " ,read NUMBER" +
                    " ,status NUMBER" +
                    " ,date TEXT" +
                    " ,IsPremium NUMBER" +
                    " ,test_id NUMBER )");

            // Same shape as McqMainCat, minus the readStatus column.
            db.execSQL("create table GrammarMainCat(Id INTEGER PRIMARY KEY AUTOINCREMENT " +
                    ",Position INTEGER " +
                    ",Name TEXT " +
                    ",Image TEXT " +
                    ",ColorCode TEXT " +
                    ",Date TEXT," +
                    "status INTEGER)");

            // Same shape as McqSubCat, plus a TEXT readStatus column.
            db.execSQL("create table GrammarSubCat(Id INTEGER PRIMARY KEY AUTOINCREMENT " +
                    ",Position INTEGER " +
                    ",MainCatId TEXT " +
                    ",Name TEXT " +
                    ",Image TEXT " +
                    ",ColorCode TEXT " +
                    ",Date TEXT," +
                    "status INTEGER," +
                    "readStatus TEXT " + ")");

            // MsgRead defaults to 0, so an insert that omits it stores 0 rather than NULL.
            db.execSQL("create table AllMsg(MsgId INTEGER PRIMARY KEY AUTOINCREMENT " +
                    ",MsgTitle TEXT " +
                    ",MsgDetail TEXT " +
                    ",MsgContentImg TEXT" +
                    ",MsgCreateDate TEXT" +
                    ",MsgUpdateDate TEXT" +
                    ",MsgFavourite INTEGER" +
                    ",MsgRead INTEGER DEFAULT 0" +
                    ",MsgStatus INTEGER)");


            // SQLite column names are case-insensitive, so Title_Hindi here matches queries that
            // spell it Title_hindi.
            db.execSQL("create table McqLevelData(Id INTEGER PRIMARY KEY AUTOINCREMENT " +
                    ",Number INTEGER, Title TEXT, Title_guj TEXT,Title_Hindi TEXT" +
                    ",description TEXT" +
                    ",description_guj TEXT" +
                    ",description_hindi TEXT" +
                    ",image TEXT" +
                    ",status INTEGER" +
                    ",is_Premium INTEGER" +
                    ",Date TEXT" +
                    ",isStudy NUMBER" +
                    ",isTest NUMBER" +
                    ",isTest_Update NUMBER" + ")");

            // Playlist rows. VideoDetail rows refer back to them through PlayListId, and no
            // constraint enforces that link.
            db.execSQL("create table VideoPlayList(Id INTEGER PRIMARY KEY AUTOINCREMENT " +
                    ",Title TEXT" +
                    ",PlayIds TEXT" +
                    ",is_premium INTEGER" +
                    ",status INTEGER" +
                    ",Date TEXT" +
                    ",Position INTEGER" +
                    ",year TEXT)");

            // Uses a lower-case id key, unlike the Id key of most other tables. exam_id is a plain
            // INTEGER with no declared constraint.
            db.execSQL("create table AllPdf(id INTEGER PRIMARY KEY AUTOINCREMENT " +
                    ",title TEXT" +
                    ",file TEXT" +
                    ",created_date TEXT" +
                    ",status INTEGER" +
                    ",last_updated_date TEXT" +
                    ",exam_id INTEGER" +
                    ",year TEXT)");

            // Categories for the Download table. Download.category_id refers to them without any
            // declared constraint.
            db.execSQL("create table DownloadCategory(id INTEGER PRIMARY KEY AUTOINCREMENT " +
                    ",category_name TEXT" +
                    ",status INTEGER " +
                    " ,date_time TEXT " +
                    ",last_updated_date TEXT)");

            // type is the only TEXT column here without a "created" or "updated" role. Rows point
            // at DownloadCategory only through category_id.
            db.execSQL("create table Download(id INTEGER PRIMARY KEY AUTOINCREMENT " +
                    ",title TEXT" +
                    ",link TEXT" +
                    ",file TEXT" +
                    ",is_premium INTEGER" +
                    ",created_date TEXT" +
                    ",last_updated_date TEXT" +
                    ",status INTEGER" +
                    ",category_id INTEGER" +
                    ", type TEXT)");

            // Each row refers to a VideoPlayList row through PlayListId.
            db.execSQL("create table VideoDetail(Id INTEGER PRIMARY KEY AUTOINCREMENT " +
                    ",PlayListId INTEGER" +
                    ",Title TEXT" +
                    ",Img TEXT" +
                    ",url TEXT)");

            // The four flag columns at the end default to 0. readStatus, GrammarIsFavourite and
            // is_course_free also arrive through migrations on older files.
            db.execSQL("create table GrammarDetail(Id INTEGER PRIMARY KEY AUTOINCREMENT " +
                    ",MainCatId TEXT" +
                    ",SubCatId TEXT" +
                    ",Title TEXT" +
                    ",Detail TEXT" +
                    ",Image TEXT" +
                    ",CreateDate TEXT" +
                    ",UpdateDate TEXT" +
                    ",status INTEGER" +
                    ",year TEXT" +
                    ",readStatus  INTEGER DEFAULT 0" +
                    ",is_premium  INTEGER DEFAULT 0" +
                    ", GrammarIsFavourite  INTEGER DEFAULT 0" +
                    " ,is_course_free  INTEGER DEFAULT 0)"
                    );

            // book defaults to 0. position and Status use NUMBER, which gives them numeric
            // affinity.
            db.execSQL("create table ExamList(Id INTEGER PRIMARY KEY AUTOINCREMENT " +
                    ",ShortNm TEXT" +
                    ",FullNm TEXT" +
                    ",position NUMBER" +
                    ",Status NUMBER" +
                    ",Date TEXT" +
                    ",book INTEGER DEFAULT 0)");

            // test_status and is_premium default to 0 when an insert leaves them out.
            db.execSQL("create table AdminTest(id INTEGER PRIMARY KEY AUTOINCREMENT " +
                    ",test_name TEXT" +
                    ",last_updated_date TEXT" +
                    ",test_start_time TEXT" +
                    ",test_end_time TEXT" +
                    ",test_status INTEGER DEFAULT 0" +
                    ",is_premium INTEGER DEFAULT 0" +
                    ",test_time TEXT " +
                    ",test_MtimeTEXT " +
                    ",test_Stime TEXT " +
                    ",is_course_freeINTEGER DEFAULT 0" +
                    ")");

            // Repeats the first six columns of AdminTest, without the premium, timing and course
            // flags.
            db.execSQL("create table UserTest(id INTEGER PRIMARY KEY AUTOINCREMENT " +
                    ",test_name TEXT" +
                    ",last_updated_date TEXT" +
                    ",test_start_time TEXT" +
                    ",test_end_time TEXT" +
                    ",test_status INTEGER DEFAULT 0)");

            // SQLite table names are case-insensitive, so queries naming OfflineVideoCategory
            // reach this table. The position column is added by the version 23 step on older
            // files.
            db.execSQL("create table OfflineVIdeoCategory(id INTEGER PRIMARY KEY AUTOINCREMENT " +
                    ",category_name TEXT" +
                    ",status NUMBER" +
                    ",created_at TEXT" +
                    ",updated_at TEXT" +
                    ",position INTEGER " +
                    " )");

            // is_favourite and is_course_free have no default here, so new rows that omit them
            // hold NULL. On upgraded files the version 24 and 25 steps add them with DEFAULT 0.
            db.execSQL("create table OfflineVideoData(id INTEGER PRIMARY KEY AUTOINCREMENT " +
                    ",category_id INTEGER" +
                    ",title TEXT" +
                    ",description TEXT" +
                    ",file_size TEXT" +
                    ",duration TEXT" +
                    ",status INTEGER" +
                    ",is_premium INTEGER" +
                    ",video_thumb TEXT" +
                    ",queue_file INTEGER" +
                    ",created_at TEXT" +
                    ",updated_at TEXT" +
                    ",category_name TEXT" +
                    ",FistLink TEXT" +
                    ",SecondLink TEXT" +
                    ",ThirdLink TEXT" +
                    ",FourthLink TEXT" +
                    ",is_favourite INTEGER" +
                    ",is_course_free INTEGER" +
                    " )");


        }catch (Exception e){
            // The exception is only printed. The file keeps the tables created before the failing
            // statement, and the framework still records version 25.
            e.printStackTrace();
        }
    }

    /**
     * Each block tests oldVersion on its own, so an old file runs every later step in sequence.
     * From version 22, all three blocks run. From version 24, only the version 25 block runs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Logs both version numbers at error level.
        Log.e("TAG", "onUpgrade: "+oldVersion +"   "+newVersion );
        // Before 23, the category table gains its position column.
        if (oldVersion < 23) {
            Log.e("TAG", "onUpgrade: 23" );
            try {
                // ADD COLUMN with DEFAULT 0 gives every existing row the value 0. SQLite rejects
                // it when the table is missing or the column already exists.
                db.execSQL("ALTER TABLE OfflineVIdeoCategory ADD COLUMN position INTEGER DEFAULT 0");
            } catch (Exception e) {
                // Fallback for when the ALTER failed. It creates both offline video tables and
                // then repeats the ALTER. The empty catch absorbs whatever fails here.
                try {
                    // This create already includes position, so when it succeeds, the ALTER below
                    // meets an existing column and throws into the empty catch.
                    db.execSQL("create table OfflineVIdeoCategory(id INTEGER PRIMARY KEY AUTOINCREMENT " +
                            ",category_name TEXT" +
                            ",status NUMBER" +
                            ",created_at TEXT" +
                            ",updated_at TEXT" +
                            ",position INTEGER " +
                            " )");


                            // This layout lacks is_favourite and is_course_free, which the version
                            // 24 and 25 steps add.
                            db.execSQL("create table OfflineVideoData(id INTEGER PRIMARY KEY AUTOINCREMENT " +
                            ",category_id INTEGER" +
                            ",title TEXT" +
                            ",description TEXT" +
                            ",file_size TEXT" +
                            ",duration TEXT" +
                            ",status INTEGER" +
                            ",is_premium INTEGER" +
                            ",video_thumb TEXT" +
                            ",queue_file INTEGER" +
                            ",created_at TEXT" +
                            ",updated_at TEXT" +
                            ",category_name TEXT" +
                            ",FistLink TEXT" +
                            ",SecondLink TEXT" +
                            ",ThirdLink TEXT" +
                            ",FourthLink TEXT" +
                            " )");
                    // Runs only if both creates above succeeded.
                    db.execSQL("ALTER TABLE OfflineVIdeoCategory ADD COLUMN position INTEGER DEFAULT 0");
                } catch (Exception ignored) {

                }
            }
        }

        // Before 24, the grammar and offline video tables gain favourite flags, and the question
        // table is rebuilt.
        if(oldVersion < 24){
            Log.e("TAG", "onUpgrade: 24" );
            try {
                // If either ALTER throws, the drop below is skipped and control goes to the outer
                // catch, which performs its own drop and recreate.
                db.execSQL("ALTER TABLE GrammarDetail  ADD COLUMN GrammarIsFavourite INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE OfflineVideoData  ADD COLUMN is_favourite INTEGER DEFAULT 0");
                // Dropping discards every stored question row. The table is recreated empty, with
                // the same layout onCreate uses.
                db.execSQL("DROP TABLE IF EXISTS AllQuestionData");

                // The inner try prints a failed create without passing control to the outer catch,
                // so the outer catch's drop does not run twice.
                try {
                    // Same layout as the AllQuestionData create in onCreate.
                    db.execSQL("create table AllQuestionData(Id  INTEGER PRIMARY KEY AUTOINCREMENT " +
                            ",MainCategory TEXT " +
                            ",SubCategory TEXT " +
                            ",Title TEXT " +
                            ",Title_guj TEXT " +
                            ",Title_hindi TEXT " +
                            ",opt_A TEXT " +
                            ",opt_A_guj TEXT " +
                            ",opt_A_hindi TEXT " +
                            ",opt_B TEXT " +
                            ",opt_B_guj TEXT " +
                            ",opt_B_hindi TEXT " +
                            ",opt_C TEXT " +
                            ",opt_C_guj TEXT " +
                            ",opt_C_hindi TEXT " +
                            ",opt_D TEXT " +
                            ",opt_D_guj TEXT " +
                            ",opt_D_hindi TEXT " +
                            ",description TEXT " +
                            ",description_guj TEXT " +
                            ",description_hindi TEXT " +
                            ",year TEXT " +
                            ",levelNum NUMBER " +
                            ",userAnsGiven TEXT " +
                            ",favourite  NUMBER" +
                            " ,read NUMBER" +
                            " ,status NUMBER" +
                            " ,date TEXT" +
                            " ,update_status TEXT" +
                            " ,standard TEXT " +
                            ",IsPremium NUMBER )");
                } catch (Exception e2) {
                    // The exception is printed only. The version 24 step then ends without an
                    // AllQuestionData table.
                    e2.printStackTrace();
                }
            } catch (Exception ex) {

                // This drop sits outside any try in the catch, so an exception from it leaves
                // onUpgrade and the framework rolls the upgrade back.
                db.execSQL("DROP TABLE IF EXISTS AllQuestionData");
                try {
                    // Recreated here because the earlier drop may have been skipped when an ALTER
                    // threw first.
                    db.execSQL("create table AllQuestionData(Id  INTEGER PRIMARY KEY AUTOINCREMENT " +
                            ",MainCategory TEXT " +
                            ",SubCategory TEXT " +
                            ",Title TEXT " +
                            ",Title_guj TEXT " +
                            ",Title_hindi TEXT " +
                            ",opt_A TEXT " +
                            ",opt_A_guj TEXT " +
                            ",opt_A_hindi TEXT " +
                            ",opt_B TEXT " +
                            ",opt_B_guj TEXT " +
                            ",opt_B_hindi TEXT " +
                            ",opt_C TEXT " +
                            ",opt_C_guj TEXT " +
                            ",opt_C_hindi TEXT " +
                            ",opt_D TEXT " +
                            ",opt_D_guj TEXT " +
                            ",opt_D_hindi TEXT " +
                            ",description TEXT " +
                            ",description_guj TEXT " +
                            ",description_hindi TEXT " +
                            ",year TEXT " +
                            ",levelNum NUMBER " +
                            ",userAnsGiven TEXT " +
                            ",favourite  NUMBER" +
                            " ,read NUMBER" +
                            " ,status NUMBER" +
                            " ,date TEXT" +
                            " ,update_status TEXT" +
                            " ,standard TEXT " +
                            ",IsPremium NUMBER )");
                } catch (Exception e2) {
                    // The exception is printed, and the code goes on to the grammar and video
                    // creates.
                    e2.printStackTrace();
                }

                // One try covers the two creates and the two ALTERs. The first statement that
                // throws, such as a create on a table that already exists, silently skips the
                // rest.
                try {
                    // This layout already has GrammarIsFavourite but not is_course_free.
                    // is_course_free comes from the version 25 step.
                    db.execSQL("create table GrammarDetail(Id INTEGER PRIMARY KEY AUTOINCREMENT " +
                            ",MainCatId TEXT" +
                            ",SubCatId TEXT" +
                            ",Title TEXT" +
                            ",Detail TEXT" +
                            ",Image TEXT" +
                            ",CreateDate TEXT" +
                            ",UpdateDate TEXT" +
                            ",status INTEGER" +
                            ",year TEXT" +
                            ",readStatus  INTEGER DEFAULT 0" +
                            ",is_premium  INTEGER DEFAULT 0" +
                            ", GrammarIsFavourite  INTEGER DEFAULT 0" +
                            " )"
                    );
                    // Already has is_favourite. When this succeeds, the ALTER two lines below
                    // meets an existing column.
                    db.execSQL("create table OfflineVideoData(id INTEGER PRIMARY KEY AUTOINCREMENT " +
                            ",category_id INTEGER" +
                            ",title TEXT" +
                            ",description TEXT" +
                            ",file_size TEXT" +
                            ",duration TEXT" +
                            ",status INTEGER" +
                            ",is_premium INTEGER" +
                            ",video_thumb TEXT" +
                            ",queue_file INTEGER" +
                            ",created_at TEXT" +
                            ",updated_at TEXT" +
                            ",category_name TEXT" +
                            ",FistLink TEXT" +
                            ",SecondLink TEXT" +
                            ",ThirdLink TEXT" +
                            ",FourthLink TEXT" +
                            ",is_favourite INTEGER" +
                            " )"
                    );
                    // Runs only when both creates above succeeded.
                    db.execSQL("ALTER TABLE GrammarDetail  ADD COLUMN GrammarIsFavourite INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE OfflineVideoData  ADD COLUMN is_favourite INTEGER DEFAULT 0");

                }catch (Exception ignored){}
            }

        }

        // Before 25, three tables gain is_course_free with DEFAULT 0, so existing rows read 0.
        if(oldVersion < 25){
            try {
                // The three ALTERs run in order. A throw from any of them skips the rest and goes
                // to the catch.
                db.execSQL("ALTER TABLE GrammarDetail  ADD COLUMN is_course_free INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE OfflineVideoData  ADD COLUMN is_course_free INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE AdminTest  ADD COLUMN is_course_free INTEGER DEFAULT 0");
            } catch (Exception ex) {
                // The catch path drops all three tables, losing their rows, and rebuilds them with
                // the version 25 layout. None of these statements is inside a try, so a failure
                // here leaves onUpgrade and the whole upgrade transaction is rolled back.
                db.execSQL("DROP TABLE IF EXISTS GrammarDetail");
                db.execSQL("DROP TABLE IF EXISTS OfflineVideoData");
                db.execSQL("DROP TABLE IF EXISTS AdminTest");

                    // Version 25 grammar layout, matching the onCreate definition.
                    db.execSQL("create table GrammarDetail(Id INTEGER PRIMARY KEY AUTOINCREMENT " +
                            ",MainCatId TEXT" +
                            ",SubCatId TEXT" +
                            ",Title TEXT" +
                            ",Detail TEXT" +
                            ",Image TEXT" +
                            ",CreateDate TEXT" +
                            ",UpdateDate TEXT" +
                            ",status INTEGER" +
                            ",year TEXT" +
                            ",readStatus  INTEGER DEFAULT 0 " +
                            ",is_premium  INTEGER DEFAULT 0" +
                            ", GrammarIsFavourite  INTEGER DEFAULT 0 " +
                            " ,is_course_free  INTEGER DEFAULT 0" +
                            ") "
                    );

                    // Version 25 offline video layout, matching the onCreate definition.
                    db.execSQL("create table OfflineVideoData(id INTEGER PRIMARY KEY AUTOINCREMENT " +
                            ",category_id INTEGER" +
                            ",title TEXT" +
                            ",description TEXT" +
                            ",file_size TEXT" +
                            ",duration TEXT" +
                            ",status INTEGER" +
                            ",is_premium INTEGER" +
                            ",video_thumb TEXT" +
                            ",queue_file INTEGER" +
                            ",created_at TEXT" +
                            ",updated_at TEXT" +
                            ",category_name TEXT" +
                            ",FistLink TEXT" +
                            ",SecondLink TEXT" +
                            ",ThirdLink TEXT" +
                            ",FourthLink TEXT" +
                            ",is_favourite INTEGER" +
                            ",is_course_free INTEGER" +
                            " )"
                    );

                // Same statement as the AdminTest create in onCreate, so the rebuilt table matches
                // a freshly created one.
                db.execSQL("create table AdminTest(id INTEGER PRIMARY KEY AUTOINCREMENT " +
                        ",test_name TEXT" +
                        ",last_updated_date TEXT" +
                        ",test_start_time TEXT" +
                        ",test_end_time TEXT" +
                        ",test_status INTEGER DEFAULT 0" +
                        ",is_premium INTEGER DEFAULT 0" +
                        ",test_time TEXT " +
                        ",test_MtimeTEXT " +
                        ",test_Stime TEXT " +
                        ",is_course_freeINTEGER DEFAULT 0" +
                        ")");

            }
        }

    // Runs every create statement from onCreate on the upgraded file. If McqMainCat, the first
    // table onCreate creates, already exists, that statement throws and onCreate's catch skips all
    // the remaining creates.
    onCreate(db);
    }
}
