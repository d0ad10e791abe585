package com.st.library.parser.stategies;

import com.st.library.rawvaluescontainer.DataHolder;

import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adds the number of steps of the sequence whose key prefix is the first argument: the count of
 * distinct N in the keys prefix.StepN.anything.
 */
public class PccNumberStepParser extends AbstractParser {

    private final Properties properties;

    PccNumberStepParser(Properties iocProperties) {
        super(iocProperties);
        // Kept here because AbstractParser exposes single lookups, not the list of key names.
        properties = iocProperties;
    }

    @Override
    public DataHolder parse(String analyticsValueType, List<String> arguments) {
        DataHolder dataHolder = new DataHolder();
        // quote makes the dots in the prefix literal. With prefix Seq, the keys Seq.Step1.a,
        // Seq.Step1.b and Seq.Step3.c give 2.
        Pattern stepKey = Pattern.compile(Pattern.quote(arguments.get(0)) + "\\.Step(\\d+)\\..*");
        Set<String> steps = new HashSet<>();
        for (String key : properties.stringPropertyNames()) {
            Matcher matcher = stepKey.matcher(key);
            if (matcher.matches()) {
                // Step numbers are compared as text, so Step01 and Step1 count as two steps.
                steps.add(matcher.group(1));
            }
        }
        // When no key matches, nothing is added rather than 0.
        if (!steps.isEmpty()) {
            dataHolder.add(analyticsValueType, String.valueOf(steps.size()));
        }
        return dataHolder;
    }
}
