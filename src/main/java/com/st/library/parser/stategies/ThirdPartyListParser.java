package com.st.library.parser.stategies;

import com.st.library.rawvaluescontainer.DataHolder;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Adds the third-party packs of the project file, each once.
 */
public class ThirdPartyListParser extends AbstractParser {

    ThirdPartyListParser(Properties iocProperties) {
        super(iocProperties);
    }

    @Override
    public DataHolder parse(String analyticsValueType, List<String> arguments) {
        DataHolder dataHolder = new DataHolder();
        // Needs the prefix and the count property name, in that order.
        dataHolder.addAll(analyticsValueType, loopThirdPartyAlgorithm(arguments.get(0), arguments.get(1)));
        return dataHolder;
    }

    /**
     * @param prefix    the name of the third-party properties before their index
     * @param countName the name of the property holding their count
     * @return the third-party packs
     */
    Set<String> loopThirdPartyAlgorithm(String prefix, String countName) {
        // LinkedHashSet keeps the first occurrence in order: pack0=A, pack1=B, pack2=A gives A, B.
        return new LinkedHashSet<>(getIndexedProperties(prefix, countName));
    }
}
