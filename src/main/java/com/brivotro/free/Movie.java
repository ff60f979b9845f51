/*
 * Holds one movie's thirteen text fields and carries them between components as a Parcelable, with
 * getters and setters that DatabaseHandler uses to map table rows. Parcel reading and writing must
 * use the same field order. getActorsNames reformats the actors text into comma-separated pairs of
 * words.
 */
package com.brivotro.free;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Movie implements Parcelable {
    private String id;
    private String name_of_movie;
    private String des_of_movie;
    private String movie_quality;
    private String years_of_movies;
    private String type_of_movie;
    private String photo_of_movie;
    private String movie_category;
    private String actors;
    private String added_time;
    private String ser;
    private String masterser;
    private String sernumber;

    public String getSernumber() {
        return sernumber;
    }

    public void setSernumber(String sernumber) {
        this.sernumber = sernumber;
    }

    /**
     * No-argument constructor used by DatabaseHandler before it fills the fields through setters.
     */
    public Movie() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering one side without the
     * other mixes the fields up.
     */
    protected Movie(Parcel in) {
        id = in.readString();
        name_of_movie = in.readString();
        des_of_movie = in.readString();
        movie_quality = in.readString();
        years_of_movies = in.readString();
        type_of_movie = in.readString();
        photo_of_movie = in.readString();
        movie_category = in.readString();
        actors = in.readString();
        added_time = in.readString();
        ser = in.readString();
        masterser = in.readString();
        sernumber = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name_of_movie);
        dest.writeString(des_of_movie);
        dest.writeString(movie_quality);
        dest.writeString(years_of_movies);
        dest.writeString(type_of_movie);
        dest.writeString(photo_of_movie);
        dest.writeString(movie_category);
        dest.writeString(actors);
        dest.writeString(added_time);
        dest.writeString(ser);
        dest.writeString(masterser);
        dest.writeString(sernumber);

    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable; the framework uses it to rebuild Movie objects and typed arrays from
     * a Parcel.
     */
    public static final Creator<Movie> CREATOR = new Creator<Movie>() {
        @Override
        public Movie createFromParcel(Parcel in) {
            return new Movie(in);
        }

        @Override
        public Movie[] newArray(int size) {
            return new Movie[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName_of_movie() {
        return name_of_movie;
    }

    public void setName_of_movie(String name_of_movie) {
        this.name_of_movie = name_of_movie;
    }

    public String getDes_of_movie() {
        return des_of_movie;
    }

    public void setDes_of_movie(String des_of_movie) {
        this.des_of_movie = des_of_movie;
    }

    public String getMovie_quality() {
        return movie_quality;
    }

    public void setMovie_quality(String movie_quality) {
        this.movie_quality = movie_quality;
    }

    public String getYears_of_movies() {
        return years_of_movies;
    }

    public void setYears_of_movies(String years_of_movies) {
        this.years_of_movies = years_of_movies;
    }

    public String getType_of_movie() {
        return type_of_movie;
    }

    public void setType_of_movie(String type_of_movie) {
        this.type_of_movie = type_of_movie;
    }

    public String getPhoto_of_movie() {
        return photo_of_movie;
    }

    public void setPhoto_of_movie(String photo_of_movie) {
        this.photo_of_movie = photo_of_movie;
    }

    public String getMovie_category() {
        return movie_category;
    }

    public void setMovie_category(String movie_category) {
        this.movie_category = movie_category;
    }

    public String getActors() {
        return actors;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public String getAdded_time() {
        return added_time;
    }

    public void setAdded_time(String added_time) {
        this.added_time = added_time;
    }

    public String getSer() {
        return ser;
    }

    public void setSer(String ser) {
        this.ser = ser;
    }

    public String getMasterser() {
        return masterser;
    }

    public void setMasterser(String masterser) {
        this.masterser = masterser;
    }

    // Joins the words of the actors field in pairs ("first last") separated by commas
    public String getActorsNames() {
        // Trims the field itself and writes it back, so calling this method changes what getActors
        // later returns; a null actors field throws here.
        actors = actors.trim();
        // Splitting on a single space yields empty strings between repeated spaces, e.g. "Tom
        // Hanks" gives [Tom, "", Hanks], and the loop below drops them.
        String[] parts = actors.split(" ");
        ArrayList<String> partsList = new ArrayList<>();
        for (String s : parts) {
            if (!s.isEmpty()) {
                partsList.add(s);
            }
        }
        // This local shadows the field; from here on, actors refers to the result being built.
        String actors = "";
        for (int i = 0; i < partsList.size(); i++) {
            // Pairs are appended only when the word count is even; with an odd count such as three
            // words nothing is appended at all. Example: "Tom Hanks Meg Ryan" has four words and
            // builds "Tom Hanks,Meg Ryan,".
            if (partsList.size() % 2 == 0) {
                if (i % 2 == 0) {
                    if ((i + 1) < partsList.size()) {
                        actors += partsList.get(i) + " " + partsList.get(i + 1) + ",";
                    }
                }
            }
        }
        String s = "";
        try {
            // Drops the trailing comma, giving "Tom Hanks,Meg Ryan"; when nothing was built,
            // substring(0, -1) throws, and the caught exception leaves s as the empty string.
            s = actors.substring(0, actors.length() - 1);
        } catch (StringIndexOutOfBoundsException e) {

        }
        return s;
    }
}
