/*
 * Turns a comma-separated function list, read from the IOC properties under a given key, into
 * "name=value" entries stored in a DataHolder under the variable name. parse first asks
 * ThirdPartyListParser for third-party names, then the algorithm drops each list entry containing
 * one of those names before splitting the rest.
 */
package com.st.library.parser.stategies;

import com.st.library.rawvaluescontainer.DataHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class HalOrLLParser extends AbstractParser {

    private Properties properties;

    HalOrLLParser(Properties iocProperties) {
        super(iocProperties);
        properties = iocProperties;
    }

    /**
     * Builds "name=value" entries from the function list property named by the
     * first argument, skipping entries that belong to third parties found with
     * the second and third arguments.
     *
     * @param analyticsValueType name of the variable
     * @param arguments          argument from XML file
     */
    @Override
    public DataHolder parse(String analyticsValueType, List<String> arguments) {

        DataHolder dataHolder = new DataHolder();

        ThirdPartyListParser thirdPartyListParser = new ThirdPartyListParser(properties);
        // Needs at least three arguments: indexes 1 and 2 feed the third-party lookup, and index 0
        // names the property holding the function list.
        Set<String> thirdPartySet = thirdPartyListParser
                .loopThirdPartyAlgorithm(arguments.get(1), arguments.get(2));
        List<String> halOrLL = halOrLLAlgorithm(thirdPartySet, arguments.get(0));
        if (!halOrLL.isEmpty())
            dataHolder.addAll(analyticsValueType, halOrLL);
        return dataHolder;
    }

    private List<String> halOrLLAlgorithm(Set<String> thirdPartySet, String arg) {
        List<String> halOrLlList = new ArrayList<>();
        String functionListSort = getProperty(arg);
        // A missing property gives an empty list, so parse adds nothing to the holder.
        if (functionListSort == null) {
            return new ArrayList<>();
        }

        List<String> list = Arrays.asList(functionListSort.split(","));
        List<String> lineWithoutThirdParties = new ArrayList<>();

        if (thirdPartySet.isEmpty()) {
            lineWithoutThirdParties = list;
        } else {
            for (String line : list) {
                boolean isThirdParty = false;
                for (String thirdPartyName : thirdPartySet) {
                    // Matching is by substring, so a name appearing anywhere in an entry excludes
                    // that entry.
                    if (line.contains(thirdPartyName)) {
                        isThirdParty = true;
                        break;
                    }
                }

                if (!isThirdParty) {
                    lineWithoutThirdParties.add(line);
                }
            }
        }
        for (String line : lineWithoutThirdParties) {
            // Each entry is split on hyphens and needs at least five parts; for "a-b-c-d-e" this
            // adds "c=e".
            String[] items = line.split("-");
            halOrLlList.add(items[2] + "=" + items[4]);
        }

        return halOrLlList;
    }

}
