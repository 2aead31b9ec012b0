// Stand-in for com.ms.wfc.core.ResourceManager (Microsoft WFC): the resources (icons) of a form,
// which WFC compiles into a "<baseName>.resources" file. Off Windows only icon files found as
// "<baseName>/<name>.ico" beside the owner's class exist; anything else is missing.
package com.ms.wfc.core;

import com.ms.wfc.ui.Icon;

import java.net.URL;
import java.util.MissingResourceException;

public class ResourceManager implements IResourceManager {

    private final Class ownerClass;
    private final String baseName;

    public ResourceManager(Object owner, String baseName) {
        this.ownerClass = owner.getClass();
        this.baseName = baseName;
    }

    public Object getObject(String name) {
        URL url = ownerClass.getResource(baseName + "/" + name + ".ico");
        if (url == null) {
            throw new MissingResourceException("No resource " + name, ownerClass.getName(), name);
        }
        return new Icon(url);
    }
}
