/*
 * Supplies ConvenientBanner pages that show an Advert's image URL in a full-size, centre-cropped
 * SimpleDraweeView and report taps with the page index. createView must run before UpdateUI, since
 * UpdateUI writes to the view it made; each holder keeps only the last view it created.
 */
package raldalor.zsmedia.com.raldalor.view;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.convenientbanner.CBPageAdapter;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import raldalor.zsmedia.com.raldalor.beans.Advert;

/**
 * One ConvenientBanner page for a Advert: its image (getImgUrl) in a SimpleDraweeView. A tap
 * reports the page's index in the banner's list.
 */
public class AdvertImage implements CBPageAdapter.Holder<Advert> {

    private SimpleDraweeView imageView;
    private OnItemClickLitener mOnItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public AdvertImage() {
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public View createView(Context context) {
        imageView = new SimpleDraweeView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, final int position, Advert data) {
        // A null Advert or a null URL passes a null Uri instead of calling Uri.parse(null), which
        // throws.
        String url = data == null ? null : data.getImgUrl();
        imageView.setImageURI(url == null ? null : Uri.parse(url));
        // A fresh listener on each bind replaces the previous one, so a reused page reports its
        // latest position.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 回调时才读取监听器，position 为该页在列表中的下标
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(v, position);
                }
            }
        });
    }
}
