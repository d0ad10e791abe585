/*
 * Uses the library as its host tool does, through AnalyticsAPI. Run it from the project's folder
 * as the README says, with the stand-ins of stubs/ started.
 */
import com.st.library.analyticscore.AnalyticsAPI;
import com.st.library.analyticscore.ToolID;
import com.st.library.requestcontroller.TimeThreshold;

import java.io.File;
import java.util.Arrays;

public class Example {

    public static void main(String[] args) {
        // Runs before every other call so that they act on a library set up for this tool, version
        // and specification file.
        AnalyticsAPI.initialize(ToolID.STM32CUBEMX, "1.0.0", false, new File("examples/toolspec.xml"));
        AnalyticsAPI.checkAnalyticsUpdater();
        AnalyticsAPI.enable();
        System.out.println("Activation state: " + AnalyticsAPI.getActivationState());
        System.out.println("Validation mode: " + AnalyticsAPI.getValidationMode());

        AnalyticsAPI.setReportFrequency(TimeThreshold.ALWAYS);
        AnalyticsAPI.registerData("feature", "code generator");
        AnalyticsAPI.addAll("feature", Arrays.asList("pinout", "clock tree"));
        AnalyticsAPI.registerEvent("ProjectCreated");
        AnalyticsAPI.registerFile(new File("examples/project.ioc"));
        AnalyticsAPI.trackAnalyticsData();

        // The result is only printed; the example ends the same way whether or not the license is
        // accepted.
        boolean accepted = AnalyticsAPI.publishLicense("license", Arrays.asList("PACK-A-1.0.0"), "1.0.0-B1");
        System.out.println("publishLicense: " + accepted);
    }
}
