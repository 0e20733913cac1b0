package lorlara.tresos.launcher2.support.dialog.internal;

/**
 * What the user chose for a support package: the archive path.
 */
public class UserSelection {

    private String zipFilepath;

    public void setZipFilepath(String zipFilepath) {
        this.zipFilepath = zipFilepath;
    }

    public String getZipFilepath() {
        return zipFilepath;
    }
}
