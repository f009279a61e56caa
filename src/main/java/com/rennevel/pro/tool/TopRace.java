/*
 * Ranked entry with name and score, plus a country and car id parsed from a dash-separated meta
 * string.
 */
package com.rennevel.pro.tool;

public class TopRace {

    public int rank;
    public String name;
    public int score;

    public int country;
    public int carID;

    public TopRace()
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
        // The narrowing cast keeps only the low 32 bits of scores outside the int range.
        score = (int) nScore;
        country = 0;
        carID = 0;
        if (strMeta != null)
        {
            try {
                // "12-5" gives country 12 and carID 5, while "12" sets country 12 and then fails
                // on split[1], leaving carID 0.
                String split[] = strMeta.split("-");
                country = Integer.parseInt(split[0]);
                carID = Integer.parseInt(split[1]);
            }
            catch (Exception e)
            {
                // malformed meta keeps the defaults
            }
        }
    }
}
