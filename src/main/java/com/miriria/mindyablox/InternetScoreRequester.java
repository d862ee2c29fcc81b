package com.miriria.mindyablox;

import com.centerkey.BareBonesBrowserLaunch;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;

/**
 * Asynchronous creation of HTTP request for storing a score remotely.
 */
public class InternetScoreRequester implements Serializable {
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
    /**
     * Ends with "?" so the first parameter appended needs no leading "&".
     */
    public static String SCRIPT_ADDRESS = "http://www.brightleaf-games.example/mindyablox/worldscores/insertscore.php?";
    /**
     * Every parameter but NBLEVELS_PARAM starts with "&", so nblevels must stay first in
     * buildRequestString.
     */
    public static String NBLEVELS_PARAM = "nblevels=", PSEUDO_PARAM = "&pseudo=",
        COUNTRY_PARAM = "&country=", TIMESPENT_PARAM = "&timespent=",
        SCOREDATE_PARAM = "&scoredate=", VALIDITYCODE_PARAM = "&validitycode=",
        VERSION_PARAM = "&version=";

    private InternetScoreRequester() {

    }

    /**
     * Stores a score remotely, in a thread, 
     * to let the user see immediately the possibility to play again (instead of waiting some seconds).
     *
     * @param score the score to store remotely
     * @param firewall set to true to send the request through the browser, else false
     */
    public static void launchRemoteScoreStoring(final Score score, final boolean firewall) {
        // Returns at once; the caller never learns whether the score reached the server.
        new Thread() {
            public void run() {
                try {
                    String httpRequestString = buildRequestString(score);
                    if (firewall) {
                        // The request goes out through the browser instead of a direct connection
                        // from the game.
                        BareBonesBrowserLaunch.openURL(httpRequestString);
                    } else {
                        remoteStoreScore(httpRequestString);
                    }
                } catch (Throwable t) {
                    // Any failure, including an unencodable or null field, ends here and is only
                    // printed.
                    System.out.println("Unable to store the score through the internet: don't be afraid, score's locally stored ;)");
                }
            }
        }.start();
    }

    /**
     * Calls a PHP storing script through a simple HTTP request.
     *
     * @param httpRequestString
     * @throws IOException
     */
    private static void remoteStoreScore(String httpRequestString) throws IOException {
        URL storingScriptURL = new URL(httpRequestString);
        HttpURLConnection httpConn = (HttpURLConnection) storingScriptURL.openConnection();
        try {
            httpConn.connect();
            // Opening the input stream is what sends the request and waits for the reply; the body
            // is not read.
            httpConn.getInputStream().close();
        } finally {
            // Runs even when the server answers with an error and getInputStream throws.
            httpConn.disconnect();
        }
    }

    /**
     * Computes the validity code sent along with the score.
     * 
     * @param userPseudo
     * @param userCountry
     * @param nbLevels
     * @return the validity code
     */
    private static int computeValidityCode(String userPseudo, String userCountry, int nbLevels) {
        // Example: a 3 letter pseudo, a 2 letter country and 4 levels give (3 + 2) * 4 * 4268 =
        // 85360.
        return (userPseudo.length() + userCountry.length()) * nbLevels * 4268;
    }

    /**
     * Text fields are URL-encoded as UTF-8; the level count and validity code are plain integers.
     */
    private static String buildRequestString(Score score) throws UnsupportedEncodingException {
        StringBuffer request = new StringBuffer();
        request.append(SCRIPT_ADDRESS);
        request.append(NBLEVELS_PARAM).append(score.getNbCompletedLevels());
        request.append(PSEUDO_PARAM).append(URLEncoder.encode(score.getUserPseudo(), "UTF-8"));
        request.append(COUNTRY_PARAM).append(URLEncoder.encode(score.getUserCountry(), "UTF-8"));
        request.append(TIMESPENT_PARAM).append(URLEncoder.encode(MiscUtils.timeFormat(score.getElapsedTime()), "UTF-8"));
        request.append(SCOREDATE_PARAM).append(URLEncoder.encode(dateFormatter.format(score.getDate()), "UTF-8"));
        // Uses the lengths of the raw pseudo and country, not of their encoded forms.
        request.append(VALIDITYCODE_PARAM).append(computeValidityCode(score.getUserPseudo(), score.getUserCountry(), score.getNbCompletedLevels()));
        request.append(VERSION_PARAM).append(URLEncoder.encode(score.getVersion()));
        return request.toString();
    }
}
