package com.st.library.publisher;

import com.st.library.utils.serverdata.Utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Allows to publish an analytics data
 */
public class AdobePublisher implements IPublisher {


    private static final Logger logger = LogManager.getLogger("Publisher");
    private static final String SUCCESS_ADOBE_RESPONSE = "<status>SUCCESS</status>";

    private String trackingURL;


    /**
     * Default constructor.
     * It sets the default url (test url)
     */
    public AdobePublisher() {
        this(Utilities.getTestUrl());
    }


    /**
     * Package-private, so other classes can only choose the URL through subclasses or this
     * package.
     */
    AdobePublisher(String trackingURL) {
        this.trackingURL = trackingURL;
        logger.trace("trackingURL: " + this.trackingURL);
    }

    /**
     * Publish analytics data to the tracking url using a parallel task
     *
     * @param content data to publish
     * @return true
     */
    @Override
    public boolean publish(final String content) {
        logger.trace(this.toString());
        logger.trace("*********************************************************");
        logger.trace(content);
        logger.trace("*********************************************************");
        // A new single-thread pool per call runs the send in the background, so the caller never
        // waits on the network and the returned value says nothing about delivery.
        ExecutorService executor = Executors.newFixedThreadPool(1);
        Runnable runnableTask = new Runnable() {
            public void run() {
                try {
                    sendData(content);
                } catch (IOException | NoSuchAlgorithmException | KeyManagementException exception) {
                    // Failures are only logged, because the task runs after publish has already
                    // returned true.
                    logger.error("Exception in Publisher " + exception);
                }
            }
        };
        executor.execute(runnableTask);
        // Shutdown lets the queued task finish and then releases the pool's thread; without it
        // each call would leave one idle thread behind.
        executor.shutdown();
        return true;
    }

    @Override
    public String getTrackingURL() {
        return trackingURL;
    }


    /**
     * Sends the data to the selected end point and check its reply
     *
     * @param content The data to post, usually this includes all the information regarding the tracking
     * @return true if the server reply reports success
     * @throws NoSuchAlgorithmException if the SSL context cannot be created
     * @throws KeyManagementException   if the SSL context cannot be initialized
     * @throws IOException              if the connection fails
     */

    boolean sendData(String content) throws NoSuchAlgorithmException, KeyManagementException, IOException {
        // This replaces the JVM-wide default socket factory on every send, so it affects every
        // HttpsURLConnection opened afterwards in the process.
        setSslSocketFactory();
        // Send data
        URL url = new URL(trackingURL);
        URLConnection urlConn = url.openConnection();
        urlConn.setDoInput(true);
        urlConn.setDoOutput(true);
        urlConn.setUseCaches(false);
        urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The content is sent as UTF-8, the encoding that the report's XML declaration names.
        try (OutputStream printout = urlConn.getOutputStream()) {
            printout.write(content.getBytes(StandardCharsets.UTF_8));
        }

        // Get adobe server response:
        StringBuilder response = new StringBuilder();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(urlConn.getInputStream()))) {
            String inputLine;
            // readLine drops line breaks, so the marker must fit on one line to be found.
            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
        }
        logger.debug("Response from Adobe Server:");
        logger.debug(response.toString());
        // Success means the reply contains the status marker anywhere; an empty reply or a reply
        // in any other shape counts as failure.
        return response.toString().contains(SUCCESS_ADOBE_RESPONSE);
    }

    private void setSslSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext sslContext = SSLContext.getInstance("TLS");

        // Use the default trust managers so the server certificate chain is validated
        sslContext.init(null, null, null);
        // With null key and trust managers the context falls back to the platform defaults, so
        // certificates are still checked.
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }

}
