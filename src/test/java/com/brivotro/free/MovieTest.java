/*
 * Tests Movie and DatabaseHandler without any server. movie() fills every field, and fields()
 * joins all thirteen getters with "|" so that a single assertEquals compares them all. The first
 * test writes a movie to a Parcel and reads it back through CREATOR. The second shows how
 * getActorsNames pairs words. The third shows that the database keeps the first save of an id and
 * returns null for unknown ids.
 */
package com.brivotro.free;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MovieTest {

    static Movie movie(String id, String name) {
        Movie m = new Movie();
        m.setId(id);
        m.setName_of_movie(name);
        m.setDes_of_movie("des");
        m.setMovie_quality("HD");
        m.setYears_of_movies("2010");
        m.setType_of_movie("1");
        m.setPhoto_of_movie("photo");
        m.setMovie_category("cat");
        m.setActors("Tom Hanks Meg Ryan");
        m.setAdded_time("2016-11-02");
        m.setSer("0");
        m.setMasterser("12");
        m.setSernumber("3");
        return m;
    }

    static String fields(Movie m) {
        return String.join("|", m.getId(), m.getName_of_movie(), m.getDes_of_movie(), m.getMovie_quality(),
                m.getYears_of_movies(), m.getType_of_movie(), m.getPhoto_of_movie(), m.getMovie_category(),
                m.getActors(), m.getAdded_time(), m.getSer(), m.getMasterser(), m.getSernumber());
    }

    @Test
    public void parcelRoundTripKeepsEveryField() {
        Movie m = movie("1", "name");
        Parcel parcel = Parcel.obtain();
        m.writeToParcel(parcel, 0);
        // The write leaves the position at the end, so it must be reset to 0 before reading.
        parcel.setDataPosition(0);
        assertEquals(fields(m), fields(Movie.CREATOR.createFromParcel(parcel)));
    }

    @Test
    public void actorsNamesPairTheWords() {
        Movie m = movie("1", "name");
        m.setActors(" Tom  Hanks Meg Ryan ");
        // Extra spaces are ignored, and words are taken two at a time and joined by commas. With
        // three words there is no full pairing, and the result is "".
        assertEquals("Tom Hanks,Meg Ryan", m.getActorsNames());
        m.setActors("Tom Hanks Meg");
        assertEquals("", m.getActorsNames());
    }

    @Test
    public void databaseKeepsTheFirstSaveOfAnIdAndKnowsNoOtherIds() {
        // Each test gets a fresh application, so the database starts empty.
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        assertEquals(0, db.getAllMovies().size());
        db.addMovie(movie("1", "first"));
        // A second add with the same id leaves the first save in place.
        db.addMovie(movie("1", "second"));
        ArrayList<Movie> all = db.getAllMovies();
        assertEquals(1, all.size());
        assertEquals(fields(movie("1", "first")), fields(all.get(0)));
        assertEquals(fields(movie("1", "first")), fields(db.getMovie("1")));
        assertNull(db.getMovie("2"));
        // Deleting by a movie with id "1" removes the stored row.
        db.deleteMovie(movie("1", "first"));
        assertEquals(0, db.getAllMovies().size());
    }
}
