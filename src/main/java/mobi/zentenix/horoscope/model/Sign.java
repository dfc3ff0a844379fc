package mobi.zentenix.horoscope.model;

/**
 * One zodiac sign as shown in the sign lists: its translated title, the start and end date
 * captions, and two drawable ids (the themed sign icon and the icon used on the compatibility
 * tab). A Java bean, so Kotlin callers can use both setX(...) and the property form (.title).
 * Ids stay 0 until set; getListOfSignsSettings never sets imageIdCompatibility.
 */
public class Sign {
    private String title;
    private String startDateTitle;
    private String endDateTitle;
    private int imageId;
    private int imageIdCompatibility;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStartDateTitle() {
        return startDateTitle;
    }

    public void setStartDateTitle(String startDateTitle) {
        this.startDateTitle = startDateTitle;
    }

    public String getEndDateTitle() {
        return endDateTitle;
    }

    public void setEndDateTitle(String endDateTitle) {
        this.endDateTitle = endDateTitle;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public int getImageIdCompatibility() {
        return imageIdCompatibility;
    }

    public void setImageIdCompatibility(int imageIdCompatibility) {
        this.imageIdCompatibility = imageIdCompatibility;
    }
}
