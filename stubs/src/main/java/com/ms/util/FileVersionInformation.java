// Stand-in for com.ms.util.FileVersionInformation (Microsoft VM): the version resource of a
// Windows executable as Properties. Files off Windows carry no such resource, so it is empty.
package com.ms.util;

import java.util.Properties;

public class FileVersionInformation extends Properties {

    public FileVersionInformation(String fileName) {
    }
}
