/**
 * Binds this package's JAXB elements to one qualified XML namespace.
 */
@XmlSchema(namespace = "http://elverel.com/api", elementFormDefault = XmlNsForm.QUALIFIED)
package com.elverel.test.server.serverRestApi;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
