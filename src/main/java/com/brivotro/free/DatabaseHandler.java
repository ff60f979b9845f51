/*
 * Stores favorite movies in a local SQLite table with one text column per Movie field, keyed by
 * the movie id. Callers build a DatabaseHandler with a Context and call addMovie, getMovie,
 * getAllMovies or deleteMovie, and each of these opens the database through the helper.
 * SQLiteOpenHelper runs onCreate the first time the database file is opened. Reads map cursor
 * columns back into Movie setters by position, so the column order in onCreate, the projection in
 * getMovie and the setter indexes must stay in step.
 */
package com.brivotro.free;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "favoriteMovies";

    // Movies table name
    public static final String TABLE_NAME = "movie";

    // Movies Table Columns names
    public static final String COLUMN_MOVIE_ID = "movie_id";
    public static final String COLUMN_MOVIE_NAME = "name_of_movie";
    public static final String COLUMN_MOVIE_DES = "des_of_movie";
    public static final String COLUMN_MOVIE_QUALITY = "movie_quality";
    public static final String COLUMN_YEARS_OF_MOVIE = "years_of_movie";
    public static final String COLUMN_TYPE_OF_MOVIE = "type_of_movie";
    public static final String COLUMN_PHOTO_OF_MOVIE = "photo_of_movie";
    public static final String COLUMN_MOVIE_CATEGORY = "movie_category";
    public static final String COLUMN_ACTORS = "actors";
    public static final String COLUMN_ADDED_TIME = "added_time";
    public static final String COLUMN_SER = "ser";
    public static final String COLUMN_MASTERSER = "masterser";
    public static final String COLUMN_SERNUMBER = "sernumber";


    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order here fixes the positions 0 to 12 that getAllMovies reads through SELECT *,
        // so inserting a column in the middle shifts every later index.
        String CREATE_MOVIES_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                + COLUMN_MOVIE_ID + " TEXT PRIMARY KEY,"
                + COLUMN_MOVIE_NAME + " TEXT,"
                + COLUMN_MOVIE_DES + " TEXT,"
                + COLUMN_MOVIE_QUALITY + " TEXT,"
                + COLUMN_YEARS_OF_MOVIE + " TEXT,"
                + COLUMN_TYPE_OF_MOVIE + " TEXT,"
                + COLUMN_PHOTO_OF_MOVIE + " TEXT,"
                + COLUMN_MOVIE_CATEGORY + " TEXT,"
                + COLUMN_ACTORS + " TEXT,"
                + COLUMN_ADDED_TIME + " TEXT,"
                + COLUMN_SER + " TEXT,"
                + COLUMN_MASTERSER + " TEXT,"
                + COLUMN_SERNUMBER + " TEXT"
                + ")";
        // Runs only when the database file does not yet exist, or again from onUpgrade after the
        // old table is dropped.
        db.execSQL(CREATE_MOVIES_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

        // Create tables again
        onCreate(db);
    }


    /**
     * Create, read and delete operations
     */

    // Adding new movie
    public void addMovie(Movie movie) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The id becomes the primary key value; if a row with this id already exists, insert
        // reports failure by returning -1 rather than throwing, and the old row stays as it was.
        values.put(COLUMN_MOVIE_ID, movie.getId());
        values.put(COLUMN_MOVIE_NAME, movie.getName_of_movie());
        values.put(COLUMN_MOVIE_DES, movie.getDes_of_movie());
        values.put(COLUMN_MOVIE_QUALITY, movie.getMovie_quality());
        values.put(COLUMN_YEARS_OF_MOVIE, movie.getYears_of_movies());
        values.put(COLUMN_TYPE_OF_MOVIE, movie.getType_of_movie());
        values.put(COLUMN_PHOTO_OF_MOVIE, movie.getPhoto_of_movie());
        values.put(COLUMN_MOVIE_CATEGORY, movie.getMovie_category());
        values.put(COLUMN_ACTORS, movie.getActors());
        values.put(COLUMN_ADDED_TIME, movie.getAdded_time());
        values.put(COLUMN_SER, movie.getSer());
        values.put(COLUMN_MASTERSER, movie.getMasterser());
        values.put(COLUMN_SERNUMBER, movie.getSernumber());


        // Inserting Row
        db.insert(TABLE_NAME, null, values);
        db.close(); // Closing database connection
    }

    // Getting single movie; null when no row matches
    public Movie getMovie(String id) {
        // Looks up the row whose id equals the argument, passed as a bound parameter rather than
        // spliced into the SQL text.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_NAME, new String[]{COLUMN_MOVIE_ID,
                        COLUMN_MOVIE_NAME, COLUMN_MOVIE_DES, COLUMN_MOVIE_QUALITY,
                        COLUMN_YEARS_OF_MOVIE, COLUMN_TYPE_OF_MOVIE,
                        COLUMN_PHOTO_OF_MOVIE, COLUMN_MOVIE_CATEGORY,COLUMN_ACTORS,COLUMN_ADDED_TIME,COLUMN_SER,COLUMN_MASTERSER,COLUMN_SERNUMBER}, COLUMN_MOVIE_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null) {
            // With no matching row the cursor is empty and moveToFirst returns false, so the read
            // of column 0 below throws; the catch turns that into a null result after closing the
            // cursor.
            cursor.moveToFirst();


            Movie movie = new Movie();
            try {
                movie.setId(cursor.getString(0));
            } catch (Exception e) {
                cursor.close();
                return null;
            }
            // Indexes follow the projection order given to query above.
            movie.setName_of_movie(cursor.getString(1));
            movie.setDes_of_movie(cursor.getString(2));
            movie.setMovie_quality(cursor.getString(3));
            movie.setYears_of_movies(cursor.getString(4));
            movie.setType_of_movie(cursor.getString(5));
            movie.setPhoto_of_movie(cursor.getString(6));
            movie.setMovie_category(cursor.getString(7));
            movie.setActors(cursor.getString(8));
            movie.setAdded_time(cursor.getString(9));
            movie.setSer(cursor.getString(10));
            movie.setMasterser(cursor.getString(11));
            movie.setSernumber(cursor.getString(12));
            cursor.close();

            return movie;
        }
        return null;
    }

    // Getting all movies
    public ArrayList<Movie> getAllMovies() {
        ArrayList<Movie> movieList = new ArrayList<Movie>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // Runs once per row; an empty table skips the loop and returns an empty list, never
            // null.
            do {
                Movie movie = new Movie();
                // SELECT * returns columns in the order declared in onCreate, which these indexes
                // rely on.
                movie.setId(cursor.getString(0));
                movie.setName_of_movie(cursor.getString(1));
                movie.setDes_of_movie(cursor.getString(2));
                movie.setMovie_quality(cursor.getString(3));
                movie.setYears_of_movies(cursor.getString(4));
                movie.setType_of_movie(cursor.getString(5));
                movie.setPhoto_of_movie(cursor.getString(6));
                movie.setMovie_category(cursor.getString(7));
                movie.setActors(cursor.getString(8));
                movie.setAdded_time(cursor.getString(9));
                movie.setSer(cursor.getString(10));
                movie.setMasterser(cursor.getString(11));
                movie.setSernumber(cursor.getString(12));

                // Adding movie to list
                movieList.add(movie);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return movie list
        return movieList;
    }

    // Deleting single movie
    public void deleteMovie(Movie movie) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Matches only on the id, so the other fields of the passed Movie are ignored; an id with
        // no row deletes nothing.
        db.delete(TABLE_NAME, COLUMN_MOVIE_ID + " = ?",
                new String[]{String.valueOf(movie.getId())});
        db.close();
    }

}
