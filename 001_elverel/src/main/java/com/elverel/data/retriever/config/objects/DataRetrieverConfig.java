/*
 * Loads and saves the whole retriever configuration as one XML document whose root holds the
 * windows, linux, jmx and zabbix sections and a wrapped list of hosts. loadConfig builds a JAXB
 * context for this class and unmarshals from a StAX reader with DTD and external entity support
 * switched off. saveConfigToDisk marshals the current object graph back to a file as indented
 * UTF-8. Getters return the section objects themselves, so values changed through their setters
 * are what a later save writes.
 */
package com.elverel.data.retriever.config.objects;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "dataRetrieverConfig")
public class DataRetrieverConfig {

	// <windows>
	@XmlElement(name = "windows")
	private Windows m_windows;

	// <linux>
	@XmlElement(name = "linux")
	private Linux m_linux;

	// <jmx>
	@XmlElement(name = "jmx")
	private Jmx m_jmx;

	// <zabbix>
	@XmlElement(name = "zabbix")
	private Zabbix m_zabbix;

	// <hosts>
	@XmlElementWrapper(name = "hosts")
	@XmlElement(name = "host")
	private List<Host> m_hosts;

	/**
	 * A missing file surfaces as FileNotFoundException from the FileInputStream. A failure to
	 * create the reader is wrapped into JAXBException, so callers handle only these two types.
	 */
	public static DataRetrieverConfig loadConfig(String configPath)
			throws JAXBException, FileNotFoundException {
		JAXBContext jaxbContext = JAXBContext
				.newInstance(DataRetrieverConfig.class);

		Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();

		// Parse without DTDs or external entities.
		XMLInputFactory inputFactory = XMLInputFactory.newFactory();
		// Both properties must be set before createXMLStreamReader is called, because the factory
		// applies its settings to the readers it creates afterwards.
		inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		XMLStreamReader reader;
		try {
			reader = inputFactory.createXMLStreamReader(new FileInputStream(configPath));
		} catch (XMLStreamException e) {
			throw new JAXBException(e);
		}
		// The context is built from this class alone, so the unmarshalled root object is cast to
		// it.
		return (DataRetrieverConfig) unmarshaller.unmarshal(reader);
	}

	// Save to file.
	public void saveConfigToDisk(String configPath) throws JAXBException, IOException {
		// Each save builds a new context, as loadConfig does, so loading and saving share no JAXB
		// state.
		JAXBContext jaxbContext = JAXBContext
				.newInstance(DataRetrieverConfig.class);

		// Marshaller use to write content to XML file.
		Marshaller marshaller = jaxbContext.createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
		marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
		// Try-with-resources closes the output stream even when marshal throws.
		try (OutputStream os = new FileOutputStream(configPath)) {
			marshaller.marshal(this, os);
		}
	}

	/**
	 * Returns the bound list itself, or null when the <hosts> wrapper is absent from the file.
	 */
	public List<Host> getHosts() {
		return m_hosts;
	}

	public Windows getWindows() {
		return m_windows;
	}

	public Linux getLinux() {
		return m_linux;
	}

	public Jmx getJmx() {
		return m_jmx;
	}
	
	public Zabbix getZabbix() {
	    return m_zabbix;
	}
}
