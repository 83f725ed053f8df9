package com.elverel.test.tools.Replay;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.Random;

/**
 * Turns recorded sessions into another schedule of sessions.
 */
public class ReplayLogTransform {

    private static final Gson s_gson = new Gson();

    /**
     * A schedule of load times as many sessions as given (at least as many), each a copy of one
     * picked at random, starting at even steps over durationMins minutes from the first recorded
     * start (0: over the recorded span). The same seed gives the same schedule.
     */
    public List<ISession> randomizeSessions(List<ISession> sessions, String load, int durationMins,
            Optional<Long> seed) throws ParseException {
        List<ISession> schedule = new ArrayList<ISession>();
        if (sessions.isEmpty()) {
            return schedule;
        }
        Random random = seed.isPresent() ? new Random(seed.get()) : new Random();
        SimpleDateFormat format = new SimpleDateFormat(ReplayUtils.s_iso860124hFullFormat);
        long first = Long.MAX_VALUE;
        long last = Long.MIN_VALUE;
        for (ISession session : sessions) {
            // Normalized first: SimpleDateFormat reads every digit after the dot as milliseconds,
            // so .6012 would add six seconds.
            long start = format.parse(ReplayUtils.dateTimeFixMiliSecs(session.getSessionStartTime())).getTime();
            first = Math.min(first, start);
            last = Math.max(last, start);
        }
        long span = durationMins > 0 ? durationMins * 60000L : last - first;
        // A load of 0 or below still gives one pass. For example, 4 sessions with load "2" and
        // durationMins 10 give 8 copies starting 75000 ms apart.
        int count = Math.max(1, Integer.parseInt(load)) * sessions.size();
        for (int i = 0; i < count; i++) {
            ISession picked = sessions.get(random.nextInt(sessions.size()));
            // A JSON round trip copies the session, so moving its start leaves the recorded one
            // unchanged.
            ISession copy = s_gson.fromJson(s_gson.toJson(picked), picked.getClass());
            copy.setSessionStartTime(format.format(new Date(first + span * i / count)));
            schedule.add(copy);
        }
        return schedule;
    }
}
