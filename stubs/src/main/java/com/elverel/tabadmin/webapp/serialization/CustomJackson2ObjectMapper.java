// Stand-in for the server administration API's JSON settings: the Jackson mapper that both the
// API and its clients build to write and read request and response bodies. The view models are
// read and written through their fields (as JAXB does), named without the "m_" prefix.
package com.elverel.tabadmin.webapp.serialization;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.cfg.MapperConfig;
import com.fasterxml.jackson.databind.introspect.AnnotatedField;

import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;

public class CustomJackson2ObjectMapper extends Jackson2ObjectMapperBuilder {
    public CustomJackson2ObjectMapper() {
        // Unset members are left out of the body, null map values are kept (a topology patch
        // removes a node with one); unknown members are skipped on reading (the builder's default).
        postConfigurer(mapper -> mapper.setDefaultPropertyInclusion(
            JsonInclude.Value.construct(JsonInclude.Include.NON_NULL, JsonInclude.Include.ALWAYS)));
        visibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE);
        visibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
        propertyNamingStrategy(new PropertyNamingStrategy() {
            @Override
            public String nameForField(MapperConfig<?> config, AnnotatedField field, String defaultName) {
                return defaultName.startsWith("m_") ? defaultName.substring(2) : defaultName;
            }
        });
    }
}
