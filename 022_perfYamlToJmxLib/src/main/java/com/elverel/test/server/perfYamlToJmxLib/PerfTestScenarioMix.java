package com.elverel.test.server.perfYamlToJmxLib;

/**
 * A mix (test_type scenario_mix) whose thread groups name scenario tests. Those tests are written
 * together into one sampler of the mix.
 */
public class PerfTestScenarioMix extends PerfTestMix
{
}
