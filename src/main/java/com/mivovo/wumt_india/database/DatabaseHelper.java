/*
 * Stores audit question answers and location records in two SQLite tables, and reads them back as
 * pojo lists. Each public method opens the database itself, does one insert, update, select or
 * delete, and closes it again. So callers share no open connection and need no call order beyond
 * having a Context. Rows are mapped to pojos by column position, which ties the readers to the
 * CREATE order in DBConstants.
 */
package com.mivovo.wumt_india.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivovo.wumt_india.pojo.LocationDetailsPojo;
import com.mivovo.wumt_india.pojo.QuestionResponsePojo;
import com.mivovo.wumt_india.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // The file is opened lazily, on the first getWritableDatabase call, and not in the
        // constructor.
        super(context, DBConstants.DB_NAME, null, DBConstants.DB_VERSION);
    }

    /*
      method to create all default tables
    */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created. IF NOT EXISTS keeps a repeat run from
        // failing.
        db.execSQL(DBConstants.CREATE_TABLE_QUE_RESPONSE);
        db.execSQL(DBConstants.CREATE_TABLE_LOC_RESPONSE);
    }

    /**
     * A raised DB_VERSION calls this, and it leaves existing tables and rows as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    /*
    add response of questions
     */
    public void addQuestionsResponse(QuestionResponsePojo responsePojo) {

        // The catch covers failure to open the database. SQLiteDatabase.insert reports a failed
        // insert by returning -1 rather than throwing.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();

            // ContentValues.put with a null String stores SQL NULL, so missing photos are kept as
            // NULL.
            values.put(DBConstants.QUE_AID, responsePojo.getQuestionAid());
            values.put(DBConstants.QUE_RESPONSE, responsePojo.getQuestionResponse());
            values.put(DBConstants.QUE_UPLOAD_STATUS, responsePojo.getQuestionStatus());
            values.put(DBConstants.QUE_FAIL_PHOTO1, responsePojo.getFailPhoto1());
            values.put(DBConstants.QUE_FAIL_PHOTO2, responsePojo.getFailPhoto2());
            values.put(DBConstants.QUE_PHOTO1, responsePojo.getPhoto1());
            values.put(DBConstants.QUE_PHOTO2, responsePojo.getPhoto2());
            values.put(DBConstants.QUE_PHOTO3, responsePojo.getPhoto3());
            values.put(DBConstants.QUE_PHOTO4, responsePojo.getPhoto4());

            // With no key column, adding the same answer twice stores two rows.
            db.insert(DBConstants.TABLE_NAME_QUE_RESPONSE, null, values);
            db.close();

        } catch (SQLException sqlError) {
            sqlError.printStackTrace();
            Logger.info("Exception_DatabaseHelper_addQuesResponse_error " + sqlError.getMessage());
        }
    }

    /*
      get response of all questions
     */
    public List<QuestionResponsePojo> getAllQuestionsResponse() {

        List<QuestionResponsePojo> responseList = new ArrayList<>();

        String selectQuery = "SELECT * FROM " + DBConstants.TABLE_NAME_QUE_RESPONSE;

        SQLiteDatabase db = this.getWritableDatabase();
        // SELECT * returns columns in table definition order, which the index-based getString
        // calls below rely on.
        Cursor cursor = db.rawQuery(selectQuery, null);

        // An empty table makes moveToFirst false, so the result is an empty list, never null.
        if (cursor.moveToFirst()) {
            do {
                QuestionResponsePojo resPojo = new QuestionResponsePojo();
                resPojo.setQuestionAid(cursor.getString(0));
                resPojo.setQuestionResponse(cursor.getString(1));
                resPojo.setQuestionStatus(cursor.getString(2));
                resPojo.setFailPhoto1(cursor.getString(3));
                resPojo.setFailPhoto2(cursor.getString(4));
                resPojo.setPhoto1(cursor.getString(5));
                resPojo.setPhoto2(cursor.getString(6));
                resPojo.setPhoto3(cursor.getString(7));
                resPojo.setPhoto4(cursor.getString(8));

                // Adding to list
                responseList.add(resPojo);

            } while (cursor.moveToNext());
        }
        // There is no try here, so a query failure is thrown to the caller.
        cursor.close();
        db.close();
        return responseList;
    }

    // code to check if table contains data
    public boolean ifTableHasData(String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();
        // tableName is joined into the SQL text as is, so it has to be an actual table name such
        // as a DBConstants constant.
        String selectQuery = "SELECT * FROM " + tableName;
        Cursor cursor = db.rawQuery(selectQuery, null);
        // This is true when the table has at least one row.
        boolean hasData = cursor.moveToFirst();
        cursor.close();
        db.close();
        return hasData;
    }

    /*
    add response of locations
     */
    public void addLocResponse(LocationDetailsPojo locationDetailsPojo) {

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();

            // getId fills locId, which updateLocDateAudited matches on; getLocation goes into
            // locLocId instead.
            values.put(DBConstants.lOC_ID, locationDetailsPojo.getId());
            values.put(DBConstants.lOC_LOCID, locationDetailsPojo.getLocation());
            values.put(DBConstants.lOC_PAGENT, locationDetailsPojo.getPagent());
            values.put(DBConstants.lOC_AGENT, locationDetailsPojo.getAgent());
            values.put(DBConstants.lOC_CITY, locationDetailsPojo.getCity());
            values.put(DBConstants.lOC_STATE, locationDetailsPojo.getState());
            values.put(DBConstants.lOC_PRIORITY, locationDetailsPojo.getPriority());
            values.put(DBConstants.lOC_AUDIT_DT, locationDetailsPojo.getAuditdt());
            values.put(DBConstants.lOC_COMPLETED, locationDetailsPojo.getCompleted());
            values.put(DBConstants.lOC_DT_AUDITED, locationDetailsPojo.getDate_audited());

            db.insert(DBConstants.TABLE_NAME_LOC, null, values);
            db.close();

        } catch (SQLException sqlError) {
            sqlError.printStackTrace();
            Logger.info("Exception_DatabaseHelper_addLocResponse_error " + sqlError.getMessage());
        }
    }

    /*
    update date audited in TABLE_NAME_LOC
     */
    public void updateLocDateAudited(String dateAudited, String locationId) {

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put(DBConstants.lOC_DT_AUDITED, dateAudited);
            // Every row whose locId equals locationId gets the new date. For example, two stored
            // rows with the same id are both updated, and an unknown id updates zero rows without
            // error.
            db.update(DBConstants.TABLE_NAME_LOC, values, DBConstants.lOC_ID + "=?", new String[] { locationId });
            db.close();

        } catch (SQLException sqlError) {
            sqlError.printStackTrace();
            Logger.info("Exception_DatabaseHelper_addLocResponse_error " + sqlError.getMessage());
        }
    }

    /*
       get response of all locations
      */
    public List<LocationDetailsPojo> getAllLocResponse() {

        List<LocationDetailsPojo> responseList = new ArrayList<>();

        String selectQuery = "SELECT * FROM " + DBConstants.TABLE_NAME_LOC;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                LocationDetailsPojo resPojo = new LocationDetailsPojo();
                // Indexes 0 to 9 follow the CREATE_TABLE_LOC_RESPONSE column order.
                resPojo.setId(cursor.getString(0));
                resPojo.setLocation(cursor.getString(1));
                resPojo.setPagent(cursor.getString(2));
                resPojo.setAgent(cursor.getString(3));
                resPojo.setCity(cursor.getString(4));
                resPojo.setState(cursor.getString(5));
                resPojo.setPriority(cursor.getString(6));
                resPojo.setAuditdt(cursor.getString(7));
                resPojo.setCompleted(cursor.getString(8));
                resPojo.setDate_audited(cursor.getString(9));

                // Adding to list
                responseList.add(resPojo);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return responseList;
    }

    /*
    delete a particular row from any table
     */
    public void deleteRowFromTable(String tableName, String queAid){
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // The condition always names the queAid column, whatever tableName is given, so the
            // table must have that column. Of the two tables defined here, only tableQueResponse
            // does. All rows with a matching id are deleted.
            db.delete(tableName, DBConstants.QUE_AID + " = ? ", new String[] { queAid });
            db.close();
        }catch(Exception e){
            e.printStackTrace();
            Logger.info("Exception_DatabaseHandler_deleteTableLocResponse_error " + e.getMessage());

        }
    }

    /*
    delete any table
     */
    public void deleteTable(String tableName){
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // A null where clause deletes every row, but the table itself stays defined.
            db.delete(tableName, null , null);
            db.close();
        }catch(Exception e){
            e.printStackTrace();
            Logger.info("Exception_DatabaseHandler_deleteTableLocResponse_error " + e.getMessage());

        }
    }
}
