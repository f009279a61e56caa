/*
 * Ranked entry with name and score, plus a country parsed from the first dash-separated part of a
 * meta string.
 */
package com.rennevel.pro.tool;

public class Tournament {

    public int rank;
    public String name;
    public int score;
    public int country;

    public Tournament()
    {
        name = "";
        score = 0;
        clear();
    }

    public void clear()
    {

    }

    public void setData(String strName, String strMeta, long nScore, int iRank)
    {
        name = strName;
        rank = iRank;
        score = (int) nScore;
        country = 0;
        if (strMeta != null)
        {
            try {
                // "7-3" gives country 7 and later parts are ignored, while a non-numeric first
                // part leaves country at 0.
                String split[] = strMeta.split("-");
                country = Integer.parseInt(split[0]);
            }
            catch (Exception e)
            {
                // malformed meta keeps the default
            }
        }
    }
}
