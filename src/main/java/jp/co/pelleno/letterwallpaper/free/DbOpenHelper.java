/*
 * Opens the app's SQLite database and sets up its three tables: image_info, with one row per saved
 * image; text_info, with one row per text item keyed by imgSeqNum and txtSeqNum; and runTimes. A
 * fresh install creates all three in onCreate, while a database still at version 1 only gains
 * runTimes in onUpgrade.
 */
package jp.co.pelleno.letterwallpaper.free;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper extends SQLiteOpenHelper {

    /** データベース名 */
    private static final String DB_NAME = "TextWallpaper_DB";
    /** DBのバージョン */
    private static final int DB_VERSION = 1;
    /** ランタイムテーブルを追加したデータベースバージョン */
    private static final int DB_VERSION_WITH_RUNTIME = 2;

    public DbOpenHelper(Context context) {
        // SQLiteOpenHelper compares version 2 with the stored version, so a stored 1 leads to
        // onUpgrade(db, 1, 2).
        super(context, DB_NAME, null, DB_VERSION_WITH_RUNTIME);
    }

    /** DB・テーブル生成 */
    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();


       // 画像情報を格納するテーブル
        sql.append("create table IF NOT EXISTS image_info (").append("\timgSeqNum integer,")
            .append("\tupdateDateTime text").append(" )");
        db.execSQL(sql.toString());

        // 文字情報を格納するテーブル
        sql = new StringBuilder();
        // text_info is linked to image_info only through matching imgSeqNum values; no constraint
        // ties the two tables together.
        sql.append("create table IF NOT EXISTS text_info (")
           // image_infoテーブルの画像連番
           .append("\timgSeqNum integer,")
           // 画像作成時に文字情報毎に付ける連番
           .append("\ttxtSeqNum integer,")
           // 表示する文字
           .append("\ttxt text,")
           // 文字座標X
           .append("\tx integer,")
           // 文字座標Y
           .append("\ty integer,")
           // 回転角度
           .append("\trot integer,")
           // フォントファミリー名
           .append("\tfontFamily text,")
           // フォントスタイル
           .append("\tfontStyle integer,")
           // フォントサイズ
           .append("\tsize integer,")
           // アルファ値
           .append("\talpha integer,")
           // 赤
           .append("\tred integer,")
           // 緑
           .append("\tgreen integer,")
           // 青
           .append("\tblue integer)");


        db.execSQL(sql.toString());

        // A database created fresh at version 2 never reaches onUpgrade, so onCreate must build
        // runTimes itself.
        createRunTimeTable(db);
    }

    /** 起動回数の計数用テーブル生成 */
    private void createRunTimeTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("create table IF NOT EXISTS runTimes (")
            .append("runtime integer").append(")");
        db.execSQL(sql.toString());
    }

    /** DB更新 */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The old and new version numbers are ignored. Because the statement uses IF NOT EXISTS,
        // running it again does no harm, and rows already in image_info and text_info are kept.
        createRunTimeTable(db);
    }
}
