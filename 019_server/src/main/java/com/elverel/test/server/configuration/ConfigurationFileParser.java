/*
 * Splits a configuration file into named sections and returns a map from lower-cased section name
 * to the raw YAML text between a header line and its closing brace. Lines outside any section are
 * ignored. Each body line is kept with a newline, so the text can go straight to a YAML parser.
 * AbstractConfig looks up 'default' and any override names in this map.
 */
package com.elverel.test.server.configuration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

class ConfigurationFileParser
{
    /**
     * Alternates between looking for a header and collecting a body; throws ConfigurationException
     * when the resource cannot be read or no complete section was found.
     */
    static synchronized HashMap<String, String> parseConfigResource(URL configResource) throws ConfigurationException
    {
        BufferedReader reader = null;
        HashMap<String, String> configSections = new HashMap<String, String>();

        try
        {
            reader = new BufferedReader(new InputStreamReader(configResource.openStream()));

            String line = "";
            StringBuffer sb = new StringBuffer();
            boolean startEnv = false;
            boolean startConfig = false;

            // Group 1 is everything before the last space ahead of '{': 'default {' gives
            // 'default', while 'prod  {' with two spaces gives 'prod ' with one trailing space.
            String regex = "(.*)[ ]+\\{";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = null;

            String regexEnv = "";

            while((line = reader.readLine()) != null)
            {
                if(!startEnv && !startConfig)
                {
                    // Record the environment we are reading the config for.
                    matcher = pattern.matcher(line);
                    while(matcher.find())
                    {
                        regexEnv = matcher.group(1);
                    }

                    // Start the configure process.
                    if(!StringUtils.isBlank(regexEnv))
                    {
                        startEnv = true;
                        startConfig = true;
                        continue;
                    }
                }

                // Dig into the configuration.
                if(startEnv && startConfig)
                {
                    // Only a line that is exactly '}' after trimming closes a section, so braces
                    // inside YAML values on other lines stay in the body.
                    if(line.trim().equals("}"))
                    {
                        // Lower-casing here is why AbstractConfig lower-cases override names; a
                        // later section with the same name replaces an earlier one.
                        configSections.put(regexEnv.toLowerCase(), sb.toString());
                        regexEnv = "";
                        sb = new StringBuffer();

                        startEnv = false;
                        startConfig = false;
                    }
                    else
                    {
                        sb.append(line).append("\n");
                    }
                }
            }
        }
        catch(IOException ex)
        {
            throw new ConfigurationException(String.format("Unable to read configuration settings from: %s", configResource.getPath()), ex);
        }
        finally
        {
            if(reader != null)
            {
                try
                {
                    reader.close();
                }
                catch(IOException e)
                {
                }
            }
        }

        // A header with no closing '}' also leaves the map empty, because text is stored only when
        // the brace is seen.
        if(configSections.isEmpty())
        {
            throw new ConfigurationException(String.format("Read empty configuration settings from: %s", configResource.getPath()));
        }

        return configSections;
    }
}
