/*
 * Drives the backupFixedFile resource. It reads the resource, starts a backup through a POST with
 * query parameters, schedules a backup by adding a schedule body, and hands out Backup handles by
 * sequential id. Both POST methods build the same query string; setSchedule differs only in
 * sending a request body.
 */
package com.elverel.test.serveradministration.api;

import com.elverel.tabadmin.webapp.viewmodels.ScheduleInfoType;
import com.elverel.tabadmin.webapp.viewmodels.TsmRequest;
import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;

import java.util.Optional;

import org.springframework.web.util.UriComponentsBuilder;

public class Backups implements IActionResourceBase
{
    @Override
    public String getRelativePath()
    {
        return "backupFixedFile";
    }

    public TsmResponse get()
    {
        return ServerAdminRestApiHandler.getDefault().get(getRelativePath());
    }

    public Backup singleBackup(String sequentialId)
    {
        return new Backup(this, sequentialId);
    }

    public TsmResponse set(Optional<Integer> jobTimeoutSeconds, Optional<Boolean> skipVerfication, String writePath)
    {
        UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromUriString(getRelativePath());
        // Optional parameters appear only when present, while writePath is always added. Example:
        // jobTimeoutSeconds 600, an empty skipVerfication and writePath b.tsbak give
        // backupFixedFile?jobTimeoutSeconds=600&writePath=b.tsbak.
        jobTimeoutSeconds.ifPresent(value -> uriBuilder.queryParam("jobTimeoutSeconds", value.toString()));
        // The argument is named skipVerfication, but the query key sent is skipVerification.
        skipVerfication.ifPresent(value -> uriBuilder.queryParam("skipVerification", value.toString()));
        uriBuilder.queryParam("writePath", writePath);
        return ServerAdminRestApiHandler.getDefault().post(uriBuilder.toUriString(), Optional.empty());
    }

    public TsmResponse setSchedule(Optional<Integer> jobTimeoutSeconds, Optional<Boolean> skipVerfication, String writePath, ScheduleInfoType scheduleInfoType)
    {
        TsmRequest tsmRequest = new TsmRequest();
        tsmRequest.setScheduleInfo(scheduleInfoType);
        UriComponentsBuilder uriBuilder = UriComponentsBuilder.fromUriString(getRelativePath());
        jobTimeoutSeconds.ifPresent(value -> uriBuilder.queryParam("jobTimeoutSeconds", value.toString()));
        skipVerfication.ifPresent(value -> uriBuilder.queryParam("skipVerification", value.toString()));
        uriBuilder.queryParam("writePath", writePath);
        // tsmRequest is never null here, so ofNullable always yields a present body carrying the
        // schedule info.
        return ServerAdminRestApiHandler.getDefault().post(uriBuilder.toUriString(), Optional.ofNullable(tsmRequest));
    }
}
