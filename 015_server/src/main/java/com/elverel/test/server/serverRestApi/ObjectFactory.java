/*
 * An empty JAXB registry class for this package; it defines no factory methods.
 */
package com.elverel.test.server.serverRestApi;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() { }

}
