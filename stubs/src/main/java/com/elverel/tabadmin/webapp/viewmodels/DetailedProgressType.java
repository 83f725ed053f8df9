// Stand-in for the server administration API's view model of the same name (the request and
// response data that the admin client and its mock exchange, as JSON through Jackson and as XML
// through JAXB). Only the members the callers use.
package com.elverel.tabadmin.webapp.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
public class DetailedProgressType {
    private List<ProgressNoteType> m_progressNotes;
    private Integer m_doneSteps;
    private Integer m_totalSteps;

    public List<ProgressNoteType> getProgressNotes() {
        if (m_progressNotes == null) {
            m_progressNotes = new ArrayList<>();
        }
        return m_progressNotes;
    }

    public DetailedProgressType setProgressNotes(List<ProgressNoteType> progressNotes) {
        m_progressNotes = progressNotes;
        return this;
    }

    public DetailedProgressType addProgressNote(ProgressNoteType note) {
        getProgressNotes().add(note);
        return this;
    }

    public Integer getDoneSteps() {
        return m_doneSteps;
    }

    public DetailedProgressType setDoneSteps(Integer doneSteps) {
        m_doneSteps = doneSteps;
        return this;
    }

    public DetailedProgressType setTotalSteps(Integer totalSteps) {
        m_totalSteps = totalSteps;
        return this;
    }
}
