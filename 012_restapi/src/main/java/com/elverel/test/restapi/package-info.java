/**
 * Binds this package's XML elements, local ones included, to one qualified namespace.
 */
@XmlSchema(namespace = "http://elverel.com/api", elementFormDefault = XmlNsForm.QUALIFIED)
package com.elverel.test.restapi;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
