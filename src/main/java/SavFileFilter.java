import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and the files ending in "." + extension, described by the given text.
 */
class SavFileFilter extends FileFilter
{
    String extension;
    String description;

    public SavFileFilter(String extension, String description)
    {
        this.extension = extension;
        this.description = description;
    }

    public boolean accept(File f)
    {
        return f.isDirectory() || f.getName().endsWith("." + extension);
    }

    public String getDescription()
    {
        return description;
    }
}
