/*
 * JMeter sample bound from an httpSample element, sharing every field and getter.
 */
package com.elverel.test.tools.ResultProcessor.Models;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "httpSample")
public class HttpSampleInfo extends JmeterSampleInfo{
}
