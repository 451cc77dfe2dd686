/*
 * A File whose getName returns the supplied name instead of the last segment of its path.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol;

import java.io.File;

class NamedFile extends File
{

    private String name;

    public NamedFile(String path, String name)
    {
        super(path);
        this.name = name;
    }

    @Override
    public String getName()
    {
        return name;
    }

}
