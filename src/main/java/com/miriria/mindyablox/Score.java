package com.miriria.mindyablox;

import java.io.Serializable;
import java.util.Date;

/**
 * Description : data structure used to store a user score
 */
public class Score implements Serializable, Comparable
{
    //Following variables are the score criterias (the most decisive criteria is the nbCompletedLevels one)
    private int nbCompletedLevels;
    private long elapsedTime;

    //The following variables provide additionnal informations about the user where the result has been fetched
    //userPseudo : name of the user as typed at the end of the game
    private String userPseudo;
    private String userCountry;
    private String version;

    //the date the score has been counted
    private Date date;

    /**
     * Stores the values as given; no range checks are made, and the date does not take part in
     * equality or ordering.
     */
    public Score(int nbCompletedLevels, long elapsedTime, Date date, String userPseudo, String userCountry, String version)
    {
        this.nbCompletedLevels = nbCompletedLevels;
        this.elapsedTime = elapsedTime;
        this.date = date;
        this.userPseudo = userPseudo;
        this.userCountry = userCountry;
        this.version = version;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof Score))
            return false;

        Score otherScore = (Score)o;
        // Two scores with the same level count and elapsed time are equal even if name, country,
        // version or date differ.
        if (otherScore.nbCompletedLevels == nbCompletedLevels && otherScore.elapsedTime == elapsedTime) //no need to check the date
            return true;

        return false;
    }

    /**
     * Kept consistent with equals: equal scores always give equal hashes.
     */
    public int hashCode()
    {
        //only the fields compared by equals are used
        int result = 17;
        result = 37 * result + nbCompletedLevels;
        // Folds the 64-bit time into 32 bits by XOR-ing its high half onto its low half.
        result = 37 * result + (int)(elapsedTime ^ (elapsedTime >>> 32));

        return result;
    }

    /**
     * Orders best first: more completed levels win, and on a tie the shorter elapsed time wins.
     */
    public int compareTo(Object o)
    {
        // Checked before the type test, so a score equal to this one returns 0 without reaching
        // the casts below.
        if (equals(o))
            return 0;
        // A null argument fails here too, with a NullPointerException from getClass() rather than
        // this message.
        if (!(o instanceof Score))
            throw new RuntimeException(new StringBuffer().append("Trying to compare a Score object with a ").append(o.getClass().getName()).append(" one").toString());

        Score otherScore = (Score)o;
        if (nbCompletedLevels > otherScore.nbCompletedLevels)
            return -1;
        if (nbCompletedLevels < otherScore.nbCompletedLevels)
            return 1;
        
        if (getElapsedTime() < otherScore.getElapsedTime())
            return -1;
        if (getElapsedTime() > otherScore.getElapsedTime())
            return 1;

        // Reached only when levels and time both match, which equals has already handled.
        return 0;
    }

    public int getNbCompletedLevels()
    {
        return nbCompletedLevels;
    }
    public long getElapsedTime()
    {
        return elapsedTime;
    }
    public Date getDate()
    {
        return date;
    }
    public String getUserPseudo()
    {
        return userPseudo;
    }
    public String getUserCountry()
    {
        return userCountry;
    }
    public String getVersion()
    {
        return version;
    }
}
