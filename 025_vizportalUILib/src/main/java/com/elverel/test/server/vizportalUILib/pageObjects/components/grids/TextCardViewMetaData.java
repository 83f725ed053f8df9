/*
 * Plain holder for the values scraped from one text card, with every count kept as displayed text.
 * The setters for workbooks and child projects are package-private, so only code in this package,
 * such as TextCardViewCell.getMetaDataFromElement, can assign them.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

public class TextCardViewMetaData extends CardViewMetaDataBase
{
  private String m_childProjects;

  private String m_workbooks;

  private String m_views;

  private String m_dataSources;

  private String m_description;

  public String getDescription()
  {
    return m_description;
  }

  public void setDescription(String description)
  {
    m_description = description;
  }

  public String getViews()
  {
    return m_views;
  }

  public void setViews(String views)
  {
    m_views = views;
  }

  public String getDataSources()
  {
    return m_dataSources;
  }

  public void setDataSources(String dataSources)
  {
    m_dataSources = dataSources;
  }

  public String getWorkbooks()
  {
    return m_workbooks;
  }

  void setWorkbooks(String workbooks)
  {
    m_workbooks = workbooks;
  }

  public String getChildProjects()
  {
    return m_childProjects;
  }

  void setChildProjects(String childProjects)
  {
    m_childProjects = childProjects;
  }
}
