/*
 * Serializable group of details for one date at a cinema, held in public string fields plus a list
 * of FilmInfo. There are no accessors, and every field starts null.
 */
package cn.com.lorvenix.javacore.v11.models;

import java.io.Serializable;
import java.util.ArrayList;

public class FilmPlayInfo implements Serializable{
    private static final long serialVersionUID = -8195358570271740127L;
    public String date;
    public String types;
    public String ticketCount;
    public String cinemaId;
    public String route;
    public String discount;
    public String park;
    public ArrayList<FilmInfo> mFilmInfo;
}
