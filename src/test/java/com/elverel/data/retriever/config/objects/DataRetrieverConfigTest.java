/*
 * Round-trips the data retriever config through disk. It loads a fixture from the test resources
 * and checks its hosts and first counter group. It then renames the second host, gives it two
 * group names, saves to a temporary folder and loads the saved file. The reloaded config must keep
 * the change, leave the first host's groups alone and keep the Windows settings that were never
 * touched, which shows that saving writes the whole config and not only the edited host.
 */
package com.elverel.data.retriever.config.objects;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The data retriever's config: loaded from XML, one host changed, saved and loaded again.
 */
public class DataRetrieverConfigTest {
    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards, so the saved file does
     * not outlive the run.
     */
    @Rule
    public TemporaryFolder m_temp = new TemporaryFolder();

    @Test
    public void aChangedHostIsSavedAndReadBackWithTheRestOfTheConfig() throws Exception {
        DataRetrieverConfig config = DataRetrieverConfig.loadConfig("src/test/resources/perftools/dataretriever.config");
        assertEquals(Arrays.asList("localhost", "node1.example.com"), hostNames(config));
        CounterGroup group = config.getWindows().getCounterGroups().get(0);
        assertEquals(2, group.getCounters().size());

        // Index 1 is the second host; the host order from the file is relied on here and after the
        // reload.
        Host changed = config.getHosts().get(1);
        changed.setName("node2.example.com");
        changed.setApplicableCounterGroups(Arrays.asList("MachineStatusWindows", "ServerProcesses"));
        File saved = new File(m_temp.getRoot(), "dataretriever.config");
        config.saveConfigToDisk(saved.getPath());

        // Reading back from the saved path, rather than reusing the object, is what checks that
        // the change reached the written XML.
        DataRetrieverConfig reloaded = DataRetrieverConfig.loadConfig(saved.getPath());
        assertEquals(Arrays.asList("localhost", "node2.example.com"), hostNames(reloaded));
        assertEquals(Arrays.asList("MachineStatusWindows", "ServerProcesses"), reloaded.getHosts().get(1).getApplicableCounterGroups());
        assertEquals(Arrays.asList("MachineStatusWindows"), reloaded.getHosts().get(0).getApplicableCounterGroups());
        // Only the groups a host names are its groups: ServerProcesses is not configured, so node2 gets one.
        List<CounterGroup> node2Groups = reloaded.getWindows().getCounterGroups(reloaded.getHosts().get(1).getApplicableCounterGroups());
        assertEquals(1, node2Groups.size());
        // The one matched group is the first one listed for that host; its first counter is
        // checked as category, name, instance and the group's sampling interval, joined by bars.
        Counter processorTime = node2Groups.get(0).getCounters().get(0);
        assertEquals("Processor|% Processor Time|_Total|5", processorTime.getCategory() + "|" + processorTime.getName() + "|"
                + processorTime.getInstance() + "|" + node2Groups.get(0).getSamplingInterval());
        assertEquals(60, reloaded.getWindows().getDuration());
        assertEquals(9999, reloaded.getWindows().getPort());
        assertEquals("perfcounter.csv", reloaded.getWindows().getOutputFile());
    }

    /**
     * Keeps list order, so comparing against a list also checks the order of the hosts.
     */
    private static List<String> hostNames(DataRetrieverConfig config) {
        return config.getHosts().stream().map(Host::getName).collect(Collectors.toList());
    }
}
