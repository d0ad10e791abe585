/*
 * Appends each report to testLog.txt in the user's .stmcube folder, then traces the whole file
 * line by line.
 */
package com.st.library.publisher;

import com.st.library.rawvaluescontainer.FilesUtils;
import com.st.library.utils.serverdata.Utilities;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class LogPublisher implements IPublisher {

    private static final Logger logger = LogManager.getLogger("LogPublisher");


    @Override
    public boolean publish(String content) {
        try {
            Path path = Paths.get(FilesUtils.USER_HOME_STMCUBE, FilesUtils.TESTLOG_FILE);

            // With only APPEND, Files.write fails on a missing file, while the default options
            // create or truncate it.
            if (Files.exists(path)) {
                Files.write(path, content.getBytes(), StandardOpenOption.APPEND);
            } else {
                Files.write(path, content.getBytes());
            }
            // Rereads the whole file, so each call traces every earlier report as well.
            List<String> lines = Files.readAllLines(path, Charset.defaultCharset());
            for (String line : lines) {
                logger.trace(line);
            }
        } catch (IOException exception) {
            logger.error(exception.toString());
        }
        return true;
    }

    @Override
    public String getTrackingURL() {
        return Utilities.getTestUrl();
    }
}
