/*
 * Binds a <scheduler> element whose threadCounter attribute is stored as an int thread count.
 */
package com.elverel.data.retriever.config.objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

//<settings>
//  <scheduler threadCounter="5"/>
//  <connection url="" userName="" password=""/>
//</settings>
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "scheduler")
public class Scheduler {
//  <scheduler threadCounter="5"/> 
    @XmlAttribute(name = "threadCounter")
    private int m_threadCount;
    
    /**
     * Returns 0 when threadCounter is missing from the element.
     */
    public int getThreadCount() {
        return m_threadCount;
    }
}
