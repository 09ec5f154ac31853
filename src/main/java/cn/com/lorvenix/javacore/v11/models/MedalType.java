/*
 * Groups medals under a name through a name string and a list of MedalInfo entries, both null
 * until set. getMedals returns the stored list itself rather than a copy.
 */
package cn.com.lorvenix.javacore.v11.models;

import java.util.ArrayList;

public class MedalType {
    private ArrayList<MedalInfo> mMedals;
    private String mName;

    public ArrayList<MedalInfo> getMedals() {
        return mMedals;
    }

    public String getName() {
        return mName;
    }

    public void setMedals(ArrayList<MedalInfo> mMedals) {
        this.mMedals = mMedals;
    }

    public void setName(String mName) {
        this.mName = mName;
    }
}
