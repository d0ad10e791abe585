package com.st.library.parser.stategies;

import com.st.library.rawvaluescontainer.DataHolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Adds, for each line of the project file that matches the regular expression of the first
 * argument, its first group, or the whole match where the expression has no group.
 */
public class RegexParser extends AbstractParser {

    private static final Logger logger = LogManager.getLogger("RegexParser");
    private final File iocFile;

    RegexParser(Properties iocProperties, File iocFile) {
        super(iocProperties);
        this.iocFile = iocFile;
    }

    @Override
    public DataHolder parse(String analyticsValueType, List<String> arguments) {
        DataHolder dataHolder = new DataHolder();
        // Compiled on each call. An invalid expression throws PatternSyntaxException, which is not
        // caught here.
        Pattern pattern = Pattern.compile(arguments.get(0));
        try {
            for (String line : Files.readAllLines(iocFile.toPath())) {
                Matcher matcher = pattern.matcher(line);
                // find, not matches, so the expression may hit anywhere in a line. Only the first
                // hit in each line is added.
                if (matcher.find()) {
                    dataHolder.add(analyticsValueType, matcher.group(matcher.groupCount() > 0 ? 1 : 0));
                }
            }
        } catch (IOException exception) {
            // The whole file is read before matching, so a read failure leaves the holder empty.
            logger.error(exception.toString());
        }
        return dataHolder;
    }
}
