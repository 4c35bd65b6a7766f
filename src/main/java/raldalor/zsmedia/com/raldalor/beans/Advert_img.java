package raldalor.zsmedia.com.raldalor.beans;

/**
 * Banner entry of the sale lists ("result.advert"). Same keys as Advert.
 */
public class Advert_img extends Advert {
}
