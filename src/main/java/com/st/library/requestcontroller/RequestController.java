package com.st.library.requestcontroller;

import com.st.library.analyticscore.ToolID;
import com.st.library.rawvaluescontainer.FilesUtils;
import com.st.library.rawvaluescontainer.RawDataHolder;
import com.st.library.rawvaluescontainer.RawDataRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Decides when the saved requests are sent, and moves the ones it releases into the history.
 */
public class RequestController {

    private static final Logger logger = LogManager.getLogger("RequestController");
    private static final String EVENT = "event";
    private final ToolID toolID;
    private final String toolVersion;
    private final LocalSettings localSettings = new LocalSettings();

    public RequestController(ToolID toolID, String toolVersion) {
        this.toolID = toolID;
        this.toolVersion = toolVersion;
    }

    public void setTimeThreshold(TimeThreshold timeThreshold) {
        // Stored lower-case; LocalSettings upper-cases it again on read.
        localSettings.setTimeThreshold(toolID, toolVersion, timeThreshold.name().toLowerCase());
    }

    /**
     * Releases every saved request once the report frequency's period has passed since the last
     * server call, or when there was none; the released requests go into the history in place of
     * the older copies of the same projects.
     *
     * @return the requests to send, the events of each split into slices; empty when it is too
     * early
     */
    public List<RawDataHolder> notifyRequestController() {
        List<RawDataHolder> toSend = new ArrayList<>();
        long lastServerCallDate = localSettings.getLastServerCallDate(toolID, toolVersion);
        long period = localSettings.getTimeThreshold(toolID, toolVersion).getPeriod();
        // Waits until the full period has passed: with a one-day period, a call made 23 hours ago
        // still waits. The call date is only read here; updateLastServerCallDate records it.
        if (lastServerCallDate != 0 && System.currentTimeMillis() - lastServerCallDate < period) {
            logger.trace("Too early to send the saved requests");
            return toSend;
        }

        RawDataRepository repository = FilesUtils.getRepository(FilesUtils.getRepositoryFile());
        RawDataRepository history = FilesUtils.getRepository(FilesUtils.getHistoryFile());
        int eventSliceSize = localSettings.getEventSliceSize(toolID, toolVersion);
        for (RawDataHolder pending : repository.getProjects()) {
            // Keeps one history entry per project. The older copy is removed before the pending
            // one is added, so save later compares against the latest copy sent.
            history.getProjects().removeIf(sent -> sent.getProjectName().equals(pending.getProjectName()));
            history.getProjects().add(pending);
            toSend.addAll(sliceEvents(pending, eventSliceSize));
        }
        // Writes the history and an empty repository, so every pending request leaves the
        // repository here, whatever then happens to the returned list.
        FilesUtils.updateRepositoryFiles(history, new RawDataRepository());
        return toSend;
    }

    /**
     * @return one holder for each slice of at most eventSliceSize events, the other values going
     * with the first
     */
    private List<RawDataHolder> sliceEvents(RawDataHolder pending, int eventSliceSize) {
        List<RawDataHolder> slices = new ArrayList<>();
        // The copy carries every value. The loop below replaces its event list with the first
        // slice.
        slices.add(pending.deepCopy());
        Collection<String> events = pending.get(EVENT);
        if (events == null) {
            return slices;
        }
        List<String> eventList = new ArrayList<>(events);
        // eventSliceSize must be at least 1, or start never moves forward. With a size of 10 and
        // 25 events, the slices hold 10, 10 and 5 events.
        for (int start = 0; start < eventList.size(); start += eventSliceSize) {
            if (start > 0) {
                // Later slices carry only events, under the same tool id.
                slices.add(new RawDataHolder(pending.getToolID()));
            }
            int end = Math.min(start + eventSliceSize, eventList.size());
            // Copies the range, since subList is only a view of eventList.
            slices.get(slices.size() - 1).put(EVENT, new ArrayList<>(eventList.subList(start, end)));
        }
        return slices;
    }
}
