/*
 * Maps a schedule XML element onto private fields through JAXB field access, and offers static
 * helpers that each build a short-lived instance, fill only the fields a request needs, and hand
 * it to ServerRestApiHost's current-user handler to post, put, get or delete. The URL each request
 * uses comes from the instance's own fields: the id selects one schedule, and when no id is set
 * the page size and page number select a page of the list. Transient fields steer requests but are
 * never written into the XML. The nested FrequencyDetails and Interval types carry a schedule's
 * timing, and the enums list allowed values that the fields store as plain strings.
 */
package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;
import com.elverel.test.restapi.TabRestException;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;

/**
 * With field access JAXB reads and writes the private fields directly through their annotations,
 * so the accessors below play no part in marshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "schedule")
public class ServerRestApiSchedule extends TabRestEntity {

    //
    // Properties that are part of the payload
    //
    @XmlAttribute(name = "id")
    private String m_id;

    @XmlAttribute(name = "name")
    private String m_name;

    @XmlAttribute(name = "state")
    private String m_state;

    @XmlAttribute(name = "priority")
    private String m_priority;

    /**
     * Timestamps are kept as the raw strings the server sends; nothing here parses them.
     */
    @XmlAttribute(name = "createdAt")
    private String m_createdAt;

    @XmlAttribute(name = "updatedAt")
    private String m_updatedAt;

    @XmlAttribute(name = "type")
    private String m_type;

    @XmlAttribute(name = "frequency")
    private String m_frequency;

    /**
     * Stored as a free string; nothing in this class checks it against the ExecutionOrder enum
     * below.
     */
    @XmlAttribute(name = "executionOrder")
    private String m_executionOrder;

    @XmlElement(name = "frequencyDetails")
    private FrequencyDetails m_frequencyDetails;

    @XmlElement(name = "workbook")
    private ServerRestApiWorkbook m_workbook;

    //
    // Properties that are not part of the payload that we serialize/deserialize
    //
    @XmlTransient
    private String m_pageSize;

    /**
     * Read only by getRelativeGetUrl, where it becomes a query parameter of the list URL.
     */
    @XmlTransient
    private String m_pageNumber;

    @XmlTransient
    private String m_asJob;

    //
    // For jobs that create schedules
    //
    @XmlTransient
    private JobPayload m_jobPayload;

    //
    // Public constructor required to deserialize
    //
    public ServerRestApiSchedule() {
        // Every constructor in this class records its concrete runtime class with the base entity
        // in the same way.
        this.setClassType(getClass());
    }

    //
    // Schedule payload referring to an existing schedule id
    //
    public ServerRestApiSchedule(String scheduleId) {
        this.setClassType(getClass());
        // An id alone is enough for getRelativeGetUrl, getRelativePutUrl and getRelativeDeleteUrl
        // to target schedules/{id}.
        this.setId(scheduleId);
    }

    //
    // Utility to create a schedule payload
    //
    public static ServerRestApiSchedule createSchedule(String name,
                                                       String priority,
                                                       String type,
                                                       String frequency,
                                                       String executionOrder,
                                                       FrequencyDetails frequencyDetails) {

        // No id is set, so the post goes to the plain "schedules" URL, and the value returned is
        // whatever the handler's post gives back, typed as a schedule.
        ServerRestApiSchedule schedule = new ServerRestApiSchedule();
        schedule.setName(name);
        schedule.setPriority(priority);
        schedule.setType(type);
        schedule.setFrequency(frequency);
        schedule.setExecutionOrder(executionOrder);
        schedule.setFrequencyDetails(frequencyDetails);
        return ServerRestApiHost.getCurrentUserHandler().post(schedule);
    }

    //
    // delete schedule
    //
    public static HttpResponse deleteSchedule(String scheduleId) {

        // isBlank rejects null, empty and whitespace-only ids, so the request is never sent with
        // an id that would produce a path such as "schedules/null".
        if (StringUtils.isBlank(scheduleId)) {
            throw new TabRestException("No schedule id found");
        }
        ServerRestApiSchedule schedule = new ServerRestApiSchedule(scheduleId);
        return ServerRestApiHost.getCurrentUserHandler().delete(schedule);

    }

    //
    // Utility to add a workbook to a schedule as an extract refresh task
    //
    public static ServerRestApiTask addWorkbookToSchedule(String siteId,
                                                       ServerRestApiSchedule schedule,
                                                       ServerRestApiWorkbook workbook,
                                                       boolean incremental) {

        // create the extract refresh task
        ServerRestApiExtractRefreshTask extractRefreshTask = new ServerRestApiExtractRefreshTask(siteId, schedule, workbook, incremental);

        // Define the Task
        ServerRestApiTask task = new ServerRestApiTask();
        // The task only wraps the extract refresh, and the put is sent to whatever URL
        // ServerRestApiTask defines for itself.
        task.setExtractRefresh(extractRefreshTask);

        return ServerRestApiHost.getCurrentUserHandler().put(task);
    }


    /**
     * Query all the schedules on a server
     *
     * @param pageSize    Number of items to return at a time
     * @param pageNumber  Page to start the list from
     *
     * @return A list of schedules
     * @throws TabRestException if there is an error reported by the REST API
     */
    public static List<ServerRestApiSchedule> querySchedules(String pageSize, String pageNumber) throws TabRestException {
        // Without an id, getRelativeGetUrl builds the list form, and any page values set here
        // become its query string.
        ServerRestApiSchedule schedule = new ServerRestApiSchedule();
        schedule.setPageSize(pageSize);
        schedule.setPageNumber(pageNumber);
        QueryCollection scheduleQueryCollection = new QueryCollection();
        // The handler fills the QueryCollection passed in and returns it, and the returned object
        // replaces the local variable before its schedule list is read.
        scheduleQueryCollection = ServerRestApiHost.getCurrentUserHandler().get(schedule, scheduleQueryCollection);
        return scheduleQueryCollection.getSchedulePayloadList();
    }

    // a function to get a schedule object from a scheduleLuid
    public static ServerRestApiSchedule queryScheduleById(String scheduleLuid) throws TabRestException {
        ServerRestApiSchedule schedule = new ServerRestApiSchedule();
        schedule.setId(scheduleLuid);
        // With the id set, the get goes to schedules/{id}, and the object the handler returns
        // replaces the request instance.
        schedule = ServerRestApiHost.getCurrentUserHandler().get(schedule);
        return schedule;
    }

    /**
     * Query all the schedules on a server
     *
     * @return A list of schedules
     * @throws TabRestException if there is an error reported by the REST API
     */
    public static List<ServerRestApiSchedule> querySchedules() throws TabRestException {
        // Passing null for both paging values produces the bare "schedules" URL with no paging
        // parameters.
        return querySchedules(null, null);
    }

    /**
     * Updates an existing schedule
     *
     * Change the name, priority, etc.
     *
     * @see   #getFrequencyDetails
     * @see   #setFrequencyDetails
     *
     * @return The schedule that was updated
     */
    public static ServerRestApiSchedule updateSchedule(String scheduleId, String name, String priority,
                                                       String frequency, String executionOrder,
                                                       String state, FrequencyDetails frequencyDetails) {
        // The type is never set here, so an update cannot change it, and any argument passed as
        // null leaves that field null in the request body.
        ServerRestApiSchedule schedule = new ServerRestApiSchedule(scheduleId);
        schedule.setName(name);
        schedule.setPriority(priority);
        schedule.setFrequency(frequency);
        schedule.setExecutionOrder(executionOrder);
        schedule.setState(state);
        schedule.setFrequencyDetails(frequencyDetails);
        return ServerRestApiHost.getCurrentUserHandler().put(schedule);
    }



    // Accessors
    public String getId() {
        return m_id;
    }

    public void setId(String id) {
        this.m_id = id;
    }

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        this.m_name = name;
    }

    public String getType() {
        return m_type;
    }

    public void setType(String type) {
        this.m_type = type;
    }

    public String getUpdatedAt() {
        return m_updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.m_updatedAt = updatedAt;
    }

    public String getCreatedAt() {
        return m_createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.m_createdAt = createdAt;
    }

    public String getPriority() {
        return m_priority;
    }

    public void setPriority(String priority) {
        this.m_priority = priority;
    }

    public String getState() {
        return m_state;
    }

    public void setState(String state) {
        this.m_state = state;
    }

    public String getFrequency() {
        return m_frequency;
    }

    public void setFrequency(String frequency) {
        this.m_frequency = frequency;
    }

    public String getExecutionOrder() {
        return m_executionOrder;
    }

    public void setExecutionOrder(String executionOrder) {
        this.m_executionOrder = executionOrder;
    }

    public FrequencyDetails getFrequencyDetails() {
        return m_frequencyDetails;
    }

    public void setFrequencyDetails(FrequencyDetails frequencyDetails) {
        this.m_frequencyDetails = frequencyDetails;
    }

    public JobPayload getJobPayload() {
        return m_jobPayload;
    }

    public void setJobPayload(JobPayload jobPayload) {
        this.m_jobPayload = jobPayload;
    }

    public String getPageSize() {
        return m_pageSize;
    }

    public void setPageSize(String pageSize) {
        this.m_pageSize = pageSize;
    }

    public String getPageNumber() {
        return m_pageNumber;
    }

    public void setPageNumber(String pageNumber) {
        this.m_pageNumber = pageNumber;
    }
    //
    // Utility Routines for constructing the URLs
    //
    @Override
    public String getRelativeGetUrl() {
        StringBuilder url = new StringBuilder();

        // An id takes priority, so any page size or page number set alongside it is ignored.
        if (m_id != null) {
            url.append(String.format("schedules/%s", this.m_id));
        } else {
            // The four branches cover each combination of the two paging values, for example
            // pageSize "10" with pageNumber "2" gives "schedules?pageSize=10&pageNumber=2", while
            // pageSize "10" alone gives "schedules?pageSize=10".
            if(m_pageSize == null && m_pageNumber == null) {
                url.append("schedules");
            } else if((m_pageSize != null && m_pageNumber != null)) {
                // The values are inserted exactly as stored, with no URL encoding.
                url.append(String.format("schedules?pageSize=%s&pageNumber=%s", m_pageSize, m_pageNumber));
            } else if(m_pageNumber != null) {
                url.append(String.format("schedules?pageNumber=%s", m_pageNumber));
            } else {
                url.append(String.format("schedules?pageSize=%s", m_pageSize));
            }
        }
        return url.toString();
    }

    //
    // Utility Routines for constructing the URLs
    //
    public String getRelativePutUrl() {
        // Needs m_id to be set first, because a null id is formatted as the literal text "null".
        return String.format("schedules/%s", this.m_id);
    }

    //
    // Utility Routines for constructing the URLs
    //
    public String getRelativePostUrl() {
        return "schedules";
    }

    //
    // Utility Routines for constructing the URLs
    //
    public String getRelativeDeleteUrl() {
        // deleteSchedule guarantees a non-blank id before it reaches this method.
        return String.format("schedules/%s", this.m_id);
    }


    /**
     * Holds the start and end attributes and a list of intervals; the empty type name makes this
     * an anonymous XML type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    @XmlRootElement(name = "frequencyDetails")
    public static class FrequencyDetails {
        @XmlAttribute(name = "start")
        private String m_start;

        @XmlAttribute(name = "end")
        private String m_end;

        /**
         * The list is marshalled as one intervals element that contains an interval element for
         * each item.
         */
        @XmlElementWrapper(name = "intervals")
        @XmlElement(name = "interval")
        private List<Interval> m_intervals;

        public FrequencyDetails() {
        }

        /**
         * The end attribute is left null here, for schedules that give only a start.
         */
        public FrequencyDetails(String start, List<Interval> intervals) {
            this.m_start = start;
            this.m_intervals = intervals;
        }

        public FrequencyDetails(String start, String end, List<Interval> intervals) {
            this.m_start = start;
            this.m_end = end;
            this.m_intervals = intervals;
        }

        public String getStart() {
            return m_start;
        }

        public void setStart(String start) {
            this.m_start = start;
        }

        public String getEnd() {
            return m_end;
        }

        public void setEnd(String end) {
            this.m_end = end;
        }

        public List<Interval> getIntervals() {
            return m_intervals;
        }

        public void setIntervals(List<Interval> intervals) {
            this.m_intervals = intervals;
        }

        /**
         * Each interval sets one of four attributes, chosen by the kind of frequency it describes.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        @XmlRootElement(name = "interval")
        public static class Interval {
            @XmlAttribute(name = "minutes")
            String m_minutes;

            @XmlAttribute(name = "hours")
            String m_hours;

            @XmlAttribute(name = "weekDay")
            String m_weekDay;

            @XmlAttribute(name = "monthDay")
            String m_monthDay;

            public Interval() {
            }

            /**
             * Exactly one attribute is filled, picked by the frequency, for example
             * Interval(WEEKLY, "2") sets only m_weekDay to "2"; DAILY falls through to the default
             * branch and leaves all four attributes null.
             */
            public Interval(ScheduleFrequency frequency, String value) {
                switch (frequency) {

                    // The two hourly constants share the name "Hourly" but fill different
                    // attributes, minutes or hours.
                    case HOURLY_MINUTES:
                        m_minutes = value;
                        break;

                    case HOURLY_HOURS:
                        m_hours = value;
                        break;

                    case WEEKLY:
                        m_weekDay = value;
                        break;

                    case MONTHLY:
                        m_monthDay = value;
                        break;

                    default:
                        break;

                }
            }

            public String getMinutes() {
                return m_minutes;
            }

            public void setMinutes(String minutes) {
                this.m_minutes = minutes;
            }

            public String getHours() {
                return m_hours;
            }

            public void setHours(String hours) {
                this.m_hours = hours;
            }

            public String getWeekDay() {
                return m_weekDay;
            }

            public void setWeekDay(String weekDay) {
                this.m_weekDay = weekDay;
            }

            public String getMonthDay() {
                return m_monthDay;
            }

            public void setMonthDay(String monthDay) {
                this.m_monthDay = monthDay;
            }
        }
    }

    public enum ScheduleType {
        Extract,
        Subscription,
        Flow
    }

    public enum ExecutionOrder {
        Parallel,
        Serial
    }

    public enum State {
        Active,
        Suspended
    }

    /**
     * getName returns the string form of each frequency, so HOURLY_MINUTES and HOURLY_HOURS give
     * the same "Hourly" and only the constant itself tells them apart, as in the Interval
     * constructor.
     */
    public enum ScheduleFrequency {
        // Hourly frequency takes its interval either in minutes or in hours
        HOURLY_MINUTES("Hourly"),
        HOURLY_HOURS("Hourly"),
        DAILY("Daily"),
        WEEKLY("Weekly"),
        MONTHLY("Monthly");

        String m_name;

        ScheduleFrequency(String name) {
            m_name = name;
        }

        public String getName() { return m_name; }
    }
}
