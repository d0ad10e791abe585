package com.st.library.parser.stategies;

import com.st.library.rawvaluescontainer.DataHolder;

import java.io.File;
import java.util.List;
import java.util.Properties;

/**
 * Adds the project name, the property that the first argument names or else the file's name
 * without its extension, and makes it the data's project name.
 */
public class ProjectNameParser extends AbstractParser {

    private final File iocFile;

    ProjectNameParser(Properties iocProperties, File iocFile) {
        super(iocProperties);
        this.iocFile = iocFile;
    }

    @Override
    public DataHolder parse(String analyticsValueType, List<String> arguments) {
        DataHolder dataHolder = new DataHolder();
        String projectName = getProperty(arguments.get(0));
        if (projectName == null) {
            // Only the last extension is removed: project.v2.ioc gives project.v2, and a name
            // without a dot is kept whole.
            projectName = iocFile.getName().replaceFirst("\\.[^.]*$", "");
        }
        dataHolder.add(analyticsValueType, projectName);
        // Also stored as the project name, since save and RequestController match copies of the
        // same project by it.
        dataHolder.setProjectName(projectName);
        return dataHolder;
    }
}
