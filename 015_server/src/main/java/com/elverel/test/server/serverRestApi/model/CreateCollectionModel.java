/*
 * Marshals to a "collection" element with name, description and visibility as attributes of those
 * same names, because an @XmlAttribute without a name takes the field's name.
 */
package com.elverel.test.server.serverRestApi.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

// Request body that creates a collection.
@XmlRootElement(name = "collection")
@XmlAccessorType(XmlAccessType.FIELD)
public class CreateCollectionModel
{
	@XmlAttribute
	private String name;
	@XmlAttribute
	private String description;
	@XmlAttribute
	private String visibility;

	/**
	 * JAXB needs an empty constructor.
	 */
	public CreateCollectionModel()
	{
	}

	/**
	 * Values are stored as given; JAXB leaves out the attribute of any field that is null.
	 */
	public CreateCollectionModel(String name, String description, String visibility)
	{
		this.name = name;
		this.description = description;
		this.visibility = visibility;
	}
}
