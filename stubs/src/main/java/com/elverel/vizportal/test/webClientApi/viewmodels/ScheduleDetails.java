// Stands in for the product's portal client library: when a schedule runs, sent to the portal's
// web client API.
package com.elverel.vizportal.test.webClientApi.viewmodels;

import java.util.List;

public class ScheduleDetails
{
    public int startHour;
    public int startMinute;
    public int intervalMinutes;
    public String endTime;
    public List<String> weekDays;

    public ScheduleDetails(int startHour, int startMinute, int intervalMinutes, String endTime, List<String> weekDays)
    {
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.intervalMinutes = intervalMinutes;
        this.endTime = endTime;
        this.weekDays = weekDays;
    }
}
