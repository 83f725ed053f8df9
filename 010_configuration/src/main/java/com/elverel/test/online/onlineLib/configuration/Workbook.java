/*
 * Plain holder for one workbook's name, source file path, project, data sources, views and live
 * flag. The strings start as empty strings and the flag as false, so those getters return non-null
 * values until a setter stores null. The two lists have no default and stay null until set;
 * setters store the given references as they are.
 */
package com.elverel.test.online.onlineLib.configuration;

import java.util.List;

public class Workbook {

    private String m_name = "";

    private String m_sourceFilePath = "";

    private String m_project = "";

    private List<String> m_dataSources;

    private List<String> m_views;

    private Boolean m_isLive = false;

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    public String getSourceFilePath() {
        return m_sourceFilePath;
    }

    public void setSourceFilePath(String sourceFilePath) {
        m_sourceFilePath = sourceFilePath;
    }

    public String getProject() {
        return m_project;
    }

    public void setProject(String project) {
        m_project = project;
    }

    public List<String> getDataSources() {
        return m_dataSources;
    }

    public void setDataSources(List<String> dataSources) {
        m_dataSources = dataSources;
    }

    public List<String> getViews() {
        return m_views;
    }

    public void setViews(List<String> views) {
        m_views = views;
    }

    public Boolean getIsLive() {
        return m_isLive;
    }

    public void setIsLive(Boolean isLive) {
        m_isLive = isLive;
    }
}
