package raldalor.zsmedia.com.raldalor.view;

/**
 * One ConvenientBanner page for an Advert_img (the sale lists' banners); the same page as AdvertImage.
 */
public class AdvertImage_img extends AdvertImage {
}
