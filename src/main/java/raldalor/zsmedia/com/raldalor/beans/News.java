/*
 * Plain holder for one news entry read through getters; its id is what the main page passes when
 * opening the news screen.
 */
package raldalor.zsmedia.com.raldalor.beans;

/**
 * One entry of the main page "news" array.
 */
public class News {
    private String id;
    private String title;
    private String imgUrl;
    private String addTime;

    public String getId() {
        return id;
    }
    public String getTitle() {
        return title;
    }
    public String getImgUrl() {
        return imgUrl;
    }
    public String getAddTime() {
        return addTime;
    }
}
