package ftp;

/**
 * Folders of the FTP downloads, relative to external storage.
 */
public class ProjectLog {
    /** Where FTPUtils saves what it downloads (skin APKs). */
    public static String m_strAdvertPath = "/TcnFolder/Advert";
}
