package com.miriria.mindyablox;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Description : class used to store the best scores on the user's computer
 */
public class ScoreBoard implements Serializable
{
    //holds the number of scores to keep in the score board
    private static final int SCOREBOARD_MAXIMUM_SIZE = 5;

    /**
     * Kept sorted by Score.compareTo, so iteration runs from best to worst score. A score whose
     * level count and time match an existing one is treated as a duplicate and not added.
     */
    private Set scores = new TreeSet();

    //user informations that are common to all the scores kept on this score board
    private String version;
    private String userPseudo;
    private String userCountry;

    public ScoreBoard()
    {
    }

    public ScoreBoard(String userPseudo, String userCountry, String version)
    {
        this.userPseudo = userPseudo;
        this.userCountry = userCountry;
        this.version = version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }
    public String getVersion()
    {
        return this.version;
    }
    public void setUserPseudo(String userPseudo)
    {
        this.userPseudo = userPseudo;
    }
    public String getUserPseudo()
    {
        return this.userPseudo;
    }
    public void setUserCountry(String userCountry)
    {
        this.userCountry = userCountry;
    }
    public String getUserCountry()
    {
        return this.userCountry;
    }
    public int getScoreCount()
    {
        return scores.size();
    }
    public Iterator getScoresIterator()
    {
        return scores.iterator();
    }

    public void reset()
    {
        scores.clear();
    }

    /**
     * Keeps at most SCOREBOARD_MAXIMUM_SIZE entries. With 5 stored, a sixth is inserted in sorted
     * order and the last entry is dropped. That entry may be the new score itself.
     */
    public void addScore(Score score)
    {
        //add the score to this scoreboard
        scores.add(score);
        //and if the score board is full, remove the worst score
        if (scores.size() > SCOREBOARD_MAXIMUM_SIZE)
            scores.remove(scores.toArray()[scores.size() - 1]);
    }

    /**
     * Writes the whole board, including its scores and user fields, with Java serialization. Score
     * and ScoreBoard must both stay Serializable for this to work.
     */
    public void save(String filePath) throws IOException
    {
        ObjectOutputStream oOut = new ObjectOutputStream(new FileOutputStream(filePath));
        try
        {
            oOut.writeObject(this);
        }
        finally
        {
            oOut.close();
        }
    }

    /**
     * Reads back a board written by save; fails with ClassNotFoundException or IOException if the
     * file does not hold one.
     */
    public static ScoreBoard load(String filePath) throws IOException, ClassNotFoundException
    {
        ObjectInputStream input = new ObjectInputStream(new FileInputStream(filePath));
        try
        {
            return (ScoreBoard)input.readObject();
        }
        finally
        {
            input.close();
        }
    }
}
