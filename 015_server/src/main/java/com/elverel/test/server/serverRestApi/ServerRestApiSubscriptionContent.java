package com.elverel.test.server.serverRestApi;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.elverel.test.restapi.TabRestEntity;
import com.elverel.test.restapi.TabRestException;

import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Item representing a subscription content for a subscription object.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "content")
public class ServerRestApiSubscriptionContent extends TabRestEntity {
    /**
     * ID for object.
     */
    @XmlAttribute(name = "id")
    private String m_id;

    /**
     * Type for object. Options are workbook or view.
     */
    @XmlAttribute(name = "type")
    private String m_type;

    /**
     * Enum for subscription content type.
     */
    public enum Type {
        WORKBOOK("Workbook"),
        VIEW("View");

        /**
         * Keys are lower-cased names, so lookup ignores case: "workbook", "WORKBOOK" and
         * "Workbook" all map to WORKBOOK.
         */
        private static final Map<String, Type> STRING_TO_TYPE = Maps.newHashMap();

        static {
            // Filled once when the enum class loads; the map is never changed after that.
            for (Type type : Type.values()) {
                STRING_TO_TYPE.put(type.getName().toLowerCase(), type);
            }
        }

        /**
         * Returns the matching Type for a given string.
         *
         * @param typeStr Subscription type as a string.
         */
        public static Type fromString(String typeStr) {
            if (typeStr == null) {
                return null;
            }

            // Lower-casing uses the default locale, the same as when the keys were built.
            return STRING_TO_TYPE.get(typeStr.toLowerCase());
        }

        Type(String name) {
            m_name = name;
        }

        /**
         * Returns the Name value for the current Type.
         *
         * @return Name of the type.
         */
        public String getName() {
            return m_name;
        }

        private String m_name;
    }

    public ServerRestApiSubscriptionContent() {
        setClassType(this.getClass());
    }

    public String getId() {
        return m_id;
    }

    public void setId(String id) {
        m_id = id;
    }

    public String getType() {
        return m_type;
    }

    public void setType(String type) {
        m_type = type;
    }

    /**
     * Only the ID is validated; the type is stored as given, even when null or not a Type name.
     */
    public static ServerRestApiSubscriptionContent getSubscriptionContent(String contentId, String contentType) {
        if (Strings.isNullOrEmpty(contentId)) {
            throw new TabRestException("No content ID found.");
        }

        ServerRestApiSubscriptionContent instance = new ServerRestApiSubscriptionContent();
        instance.setId(contentId);
        instance.setType(contentType);
        return instance;
    }
}
