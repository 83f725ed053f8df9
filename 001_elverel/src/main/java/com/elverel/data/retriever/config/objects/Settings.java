/*
 * Empty abstract base shared by the ImpersonationSettings, JmxSettings and ZabbixSettings blocks.
 */
package com.elverel.data.retriever.config.objects;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "settings")
public abstract class Settings {

}
