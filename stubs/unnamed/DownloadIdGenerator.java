// Stand-in for PRDownloader's download id: the same url, folder and file name give the same id.
package unnamed;

import java.io.File;

public class DownloadIdGenerator
{
    public static int generate(String url, String dirPath, String fileName)
    {
        return (url + File.separator + dirPath + File.separator + fileName).hashCode();
    }
}
