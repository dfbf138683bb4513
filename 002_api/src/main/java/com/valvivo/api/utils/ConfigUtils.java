package com.valvivo.api.utils;

import java.io.FileNotFoundException;
import java.net.URL;

import org.springframework.util.ResourceUtils;

public class ConfigUtils {

    /**
     * A "classpath:" location, a file path or a URL.
     */
    public static URL getResourceUrl(String location) throws FileNotFoundException {
        return ResourceUtils.getURL(location);
    }
}
