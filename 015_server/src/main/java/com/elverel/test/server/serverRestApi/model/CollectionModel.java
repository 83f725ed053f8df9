/*
 * Describes one collection as a REST API resource, serialized by JAXB as XML attributes of a
 * "collection" element and by Jackson as JSON properties. Callers assemble an instance through the
 * nested Builder, whose private constructor copies each field and turns the Visibility enum into
 * its lowercase string. Getters supply the wire names, which match the constants in
 * CollectionFieldNames, and render the two timestamps as ISO-8601 strings through TimeFormats.
 * Only the item counts and the favorite flag can change after construction, through the test
 * setters.
 */
package com.elverel.test.server.serverRestApi.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.annotations.VisibleForTesting;

import io.swagger.annotations.ApiModelProperty;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

// REST API metadata for collections.
@XmlRootElement(name = "collection")
public class CollectionModel
{
	/**
	 * Empty constructor to help instantiating with json
	 */
	public CollectionModel()
	{
	}

	@ApiModelProperty(value = "The id of the owner of the collection.")
	private String userId;
	@ApiModelProperty(value = "The name of the owner of the collection.")
	private String ownerName;
	@ApiModelProperty(value = "The alias of the owner of the collection.")
	private String ownerAlias;
	@ApiModelProperty(value = "The domain of the owner of the collection.")
	private String ownerDomain;
	@ApiModelProperty(value = "The id of the site containing the collection.")
	private String siteId;
	@ApiModelProperty(value = "The id of the collection.")
	private Long id;
	@ApiModelProperty(value = "The luid of the collection.")
	private String luid;
	@ApiModelProperty(value = "The name of the collection.")
	private String name;
	@ApiModelProperty(value = "The description of the collection.")
	private String description;
	@ApiModelProperty(value = "The total number of items in the collection, regardless of whether the user has access to the items.")
	private Long totalItemCount;
	@ApiModelProperty(value = "The total number of items in the collection that the user has access to.")
	private Long permissionedItemCount;
	/**
	 * Kept as a Timestamp but exposed only as a formatted string under the key "createdTime", so a
	 * null value serializes as null.
	 */
	@ApiModelProperty(value = "When the collection was created.")
	private Timestamp createdAt;
	@ApiModelProperty(value = "When the collection was last updated.")
	private Timestamp updatedAt;
	/**
	 * Holds the lowercase wire text of a Visibility constant, for example "private", rather than
	 * the enum itself.
	 */
	@ApiModelProperty(value = "The visibility of the collection.")
	private String visibility;
	@ApiModelProperty(value = "Whether this collection is favorited by the user.")
	private Boolean isFavorite;

	/**
	 * Maps each visibility to the lowercase text used on the wire; toString returns that text, not
	 * the constant name.
	 */
	public enum Visibility
	{
		PUBLIC("public"),
		PRIVATE("private");

		private final String visibility;
		/**
		 * Keys are the lowercased wire strings, which lets fromString ignore case.
		 */
		private static final Map<String, Visibility> STRING_TO_ENUM = new HashMap<>();

		/**
		 * Runs after both constants are constructed, because enum constants initialize before
		 * other statics, so values() is complete here.
		 */
		static
		{
			for (Visibility visibility : values())
			{
				STRING_TO_ENUM.put(getNormalizedName(visibility.toString()), visibility);
			}
		}

		Visibility(String visibility)
		{
			this.visibility = visibility;
		}

		@Override
		public String toString()
		{
			return visibility;
		}

		/**
		 * Lowercases the input and looks it up, so "Private" becomes "private" and returns
		 * PRIVATE; an unknown string returns null, and a null argument throws NullPointerException
		 * inside toLowerCase.
		 */
		public static Visibility fromString(String visibilityString)
		{
			return STRING_TO_ENUM.get(getNormalizedName(visibilityString));
		}

		/**
		 * Compares exactly and is case sensitive, unlike fromString: isValid("PUBLIC") is false,
		 * while fromString("PUBLIC") returns PUBLIC.
		 */
		public static boolean isValid(String value)
		{
			return Arrays.stream(values())
					.anyMatch(v -> v.toString().equals(value));
		}

		/**
		 * Locale.US keeps the lowercasing independent of the JVM default locale, where a locale
		 * such as Turkish would map "I" to a different character.
		 */
		private static String getNormalizedName(String name)
		{
			return name.toLowerCase(Locale.US);
		}
	}

	/**
	 * Every field starts as null, so any setter left uncalled yields a null property in the built
	 * model.
	 */
	public static class Builder
	{
		private String userId;
		private String ownerName;
		private String ownerAlias;
		private String ownerDomain;
		private String siteId;
		private Long id;
		private String luid;
		private String name;
		private String description;
		private Long totalItemCount;
		private Long permissionedItemCount;
		private Timestamp createdAt;
		private Timestamp updatedAt;
		private Visibility visibility;
		private Boolean isFavorite;

		/**
		 * withVisibility must be called first, because the constructor calls toString on the
		 * visibility and a null value throws NullPointerException.
		 */
		public CollectionModel build()
		{
			return new CollectionModel(this);
		}

		public Builder withId(Long id)
		{
			this.id = id;
			return this;
		}

		public Builder withLuid(String luid)
		{
			this.luid = luid;
			return this;
		}

		public Builder withUserId(String userId)
		{
			this.userId = userId;
			return this;
		}

		public Builder withOwnerName(String ownerName)
		{
			this.ownerName = ownerName;
			return this;
		}

		public Builder withOwnerAlias(String ownerAlias)
		{
			this.ownerAlias = ownerAlias;
			return this;
		}

		public Builder withOwnerDomain(String ownerDomain)
		{
			this.ownerDomain = ownerDomain;
			return this;
		}

		public Builder withSiteId(String siteId)
		{
			this.siteId = siteId;
			return this;
		}

		public Builder withName(String name)
		{
			this.name = name;
			return this;
		}

		public Builder withDescription(String description)
		{
			this.description = description;
			return this;
		}

		public Builder withVisibility(Visibility visibility)
		{
			this.visibility = visibility;
			return this;
		}

		public Builder withTotalItemCount(Long totalItemCount)
		{
			this.totalItemCount = totalItemCount;
			return this;
		}

		public Builder withPermissionedItemCount(Long permissionedItemCount)
		{
			this.permissionedItemCount = permissionedItemCount;
			return this;
		}

		public Builder withCreatedAt(Timestamp createdAt)
		{
			this.createdAt = createdAt;
			return this;
		}

		public Builder withUpdatedAt(Timestamp updatedAt)
		{
			this.updatedAt = updatedAt;
			return this;
		}

		public Builder withIsFavorite(Boolean isFavorite)
		{
			this.isFavorite = isFavorite;
			return this;
		}
	}

	/**
	 * Copies every builder field, so later changes to the Builder do not alter this instance.
	 */
	private CollectionModel(Builder builder)
	{
		userId = builder.userId;
		ownerName = builder.ownerName;
		ownerAlias = builder.ownerAlias;
		ownerDomain = builder.ownerDomain;
		siteId = builder.siteId;
		id = builder.id;
		luid = builder.luid;
		name = builder.name;
		description = builder.description;
		totalItemCount = builder.totalItemCount;
		permissionedItemCount = builder.permissionedItemCount;
		createdAt = builder.createdAt;
		updatedAt = builder.updatedAt;
		// Converts the enum to its wire string, for example PUBLIC becomes "public".
		visibility = builder.visibility.toString();
		isFavorite = builder.isFavorite;
	}

	/**
	 * These three setters are the only mutators after build.
	 */
	@VisibleForTesting
	public void setTotalItemCount(Long itemCount)
	{
		totalItemCount = itemCount;
	}

	@VisibleForTesting
	public void setPermissionedItemCount(Long permissionedItemCount)
	{
		this.permissionedItemCount = permissionedItemCount;
	}

	@VisibleForTesting
	public void setIsFavorite(Boolean isFavorite)
	{
		this.isFavorite = isFavorite;
	}

	/**
	 * The XML attribute name and the JSON key are identical and equal the matching
	 * CollectionFieldNames constant, so renaming one means changing all three.
	 */
	@XmlAttribute(name = "userId")
	@JsonProperty(value = "userId")
	public String getUserId()
	{
		return userId;
	}

	@XmlAttribute(name = "ownerName")
	@JsonProperty(value = "ownerName")
	public String getOwnerName()
	{
		return ownerName;
	}

	@XmlAttribute(name = "ownerAlias")
	@JsonProperty(value = "ownerAlias")
	public String getOwnerAlias()
	{
		return ownerAlias;
	}

	@XmlAttribute(name = "ownerDomain")
	@JsonProperty(value = "ownerDomain")
	public String getOwnerDomain()
	{
		return ownerDomain;
	}

	@XmlAttribute(name = "siteId")
	@JsonProperty(value = "siteId")
	public String getSiteId()
	{
		return siteId;
	}

	@XmlAttribute(name = "id")
	@JsonProperty(value = "id")
	public Long getId()
	{
		return id;
	}

	@XmlAttribute(name = "luid")
	@JsonProperty(value = "luid")
	public String getLuid()
	{
		return luid;
	}

	@XmlAttribute(name = "name")
	@JsonProperty(value = "name")
	public String getName()
	{
		return name;
	}

	@XmlAttribute(name = "description")
	@JsonProperty(value = "description")
	public String getDescription()
	{
		return description;
	}

	@XmlAttribute(name = "totalItemCount")
	@JsonProperty(value = "totalItemCount")
	public Long getTotalItemCount()
	{
		return totalItemCount;
	}

	@XmlAttribute(name="permissionedItemCount")
	@JsonProperty(value = "permissionedItemCount")
	public Long getPermissionedItemCount()
	{
		return permissionedItemCount;
	}

	/**
	 * The wire name is "createdTime", not the field name. The value is formatted in UTC with
	 * millisecond precision, so any finer part of the Timestamp is dropped, and a null createdAt
	 * returns null.
	 */
	@XmlAttribute(name = "createdTime")
	@JsonProperty(value = "createdTime")
	public String getCreatedAt()
	{
		return TimeFormats.ISO8601.formatDate(createdAt);
	}

	/**
	 * Serialized as "updatedTime" and formatted like getCreatedAt, including the null case.
	 */
	@XmlAttribute(name = "updatedTime")
	@JsonProperty(value = "updatedTime")
	public String getUpdatedAt()
	{
		return TimeFormats.ISO8601.formatDate(updatedAt);
	}

	@XmlAttribute(name = "visibility")
	@JsonProperty(value = "visibility")
	public String getVisibility()
	{
		return visibility;
	}

	@XmlAttribute(name = "favorite")
	@JsonProperty(value = "favorite")
	public Boolean getIsFavorite()
	{
		return isFavorite;
	}

	/**
	 * Lists the wire names used by the getters' annotations, including the renamed "createdTime",
	 * "updatedTime" and "favorite", so code that selects fields by name can refer to them.
	 */
	public class CollectionFieldNames
	{
		public static final String USER_ID = "userId";
		public static final String OWNER_NAME = "ownerName";
		public static final String OWNER_ALIAS = "ownerAlias";
		public static final String OWNER_DOMAIN = "ownerDomain";
		public static final String SITE_ID = "siteId";
		public static final String ID = "id";
		public static final String LUID = "luid";
		public static final String NAME = "name";
		public static final String DESCRIPTION = "description";
		public static final String CREATED_TIME = "createdTime";
		public static final String UPDATED_TIME = "updatedTime";
		public static final String VISIBILITY = "visibility";
		public static final String TOTAL_ITEM_COUNT = "totalItemCount";
		public static final String PERMISSIONED_ITEM_COUNT = "permissionedItemCount";
		public static final String FAVORITE = "favorite";
	}
}
