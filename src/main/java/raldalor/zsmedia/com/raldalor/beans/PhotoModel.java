package raldalor.zsmedia.com.raldalor.beans;

/**
 * One photo of a product.
 */
public class PhotoModel {
    private String original_path;

    public String getOriginal_path() {
        return original_path;
    }
}
