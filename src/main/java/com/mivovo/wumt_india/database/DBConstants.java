/*
 * Names the local SQLite file and its version, and defines the column names and CREATE statements
 * of two tables. All of their columns are TEXT, and neither table has a key. DatabaseHelper runs
 * these statements and reads rows back by column position.
 */
package com.mivovo.wumt_india.database;

public class DBConstants {

    public static final String DB_NAME = "wumtindia.db";
    /**
     * DatabaseHelper passes this to SQLiteOpenHelper, where a higher value than the stored one
     * triggers onUpgrade.
     */
    public static int DB_VERSION = 1;

    /**
     * Column order in each CREATE statement fixes the cursor index of each column for SELECT *.
     * DatabaseHelper reads queAid at 0 through quePhoto4 at 8, and locId at 0 through locDtAudited
     * at 9. Reordering or adding columns here means those indexes must change too.
     */
    public static String TABLE_NAME_QUE_RESPONSE = "tableQueResponse",
            QUE_AID = "queAid",
            QUE_RESPONSE = "queResponse",
            QUE_UPLOAD_STATUS = "queUploadStatus",
            QUE_FAIL_PHOTO1 = "queFailPhoto1",
            QUE_FAIL_PHOTO2 = "queFailPhoto2",
            QUE_PHOTO1 = "quePhoto1",
            QUE_PHOTO2 = "quePhoto2",
            QUE_PHOTO3 = "quePhoto3",
            QUE_PHOTO4 = "quePhoto4",

            CREATE_TABLE_QUE_RESPONSE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_QUE_RESPONSE + "("
            + QUE_AID + " TEXT,"
            + QUE_RESPONSE + " TEXT,"
            + QUE_UPLOAD_STATUS + " TEXT, "
            + QUE_FAIL_PHOTO1 + " TEXT, "
            + QUE_FAIL_PHOTO2 + " TEXT, "
            + QUE_PHOTO1 + " TEXT, "
            + QUE_PHOTO2 + " TEXT, "
            + QUE_PHOTO3 + " TEXT, "
            + QUE_PHOTO4 + " TEXT )",

            TABLE_NAME_LOC = "tableLoc",
            lOC_ID = "locId",
            lOC_LOCID = "locLocId",
            lOC_PAGENT = "locPagent",
            lOC_AGENT = "locAgent",
            lOC_CITY = "locCity",
            lOC_STATE= "locState",
            lOC_PRIORITY = "locPriority",
            lOC_AUDIT_DT = "locAuditDt",
            lOC_COMPLETED = "locCompleted",
            lOC_DT_AUDITED = "locDtAudited",

            CREATE_TABLE_LOC_RESPONSE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_LOC + "("
            + lOC_ID + " TEXT,"
            + lOC_LOCID + " TEXT,"
            + lOC_PAGENT + " TEXT, "
            + lOC_AGENT + " TEXT, "
            + lOC_CITY + " TEXT, "
            + lOC_STATE + " TEXT, "
            + lOC_PRIORITY + " TEXT, "
            + lOC_AUDIT_DT + " TEXT, "
            + lOC_COMPLETED + " TEXT, "
            + lOC_DT_AUDITED + " TEXT )";
}
