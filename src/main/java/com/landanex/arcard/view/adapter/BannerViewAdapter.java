/*
 * Displays banner images in a pager and sends taps to a web screen. The adapter's createViewHolder
 * hands out a BannerViewHolder. Its createView inflates the item layout and keeps the ImageView,
 * and its bind loads the cover image and attaches a click handler, so createView must run before
 * bind. Every resource path from the model is appended to ApiClientFactory.BASE_URL plus
 * "ARCard/res" to form a full URL.
 */
package com.landanex.arcard.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.landanex.arcard.R;
import com.landanex.arcard.data.models.BannerResponseModel;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.util.DisplayImage;
import com.landanex.arcard.view.activity.InformationWebActivity;
import com.landanex.arcard.view.activity.WebActivity;

public class BannerViewAdapter extends BannerPagerAdapter<String> {

    @Override
    public BannerViewHolder createViewHolder(ViewGroup parent) {
        return new BannerViewHolder();
    }

    /**
     * Holds one banner page's ImageView between createView and bind, so each page needs its own
     * instance.
     */
    public static class BannerViewHolder implements BannerPagerAdapter.BaseBannerViewHolder<BannerResponseModel> {
        private ImageView mImageView;


        @Override
        public View createView(Context context) {
            View v = LayoutInflater.from(context).inflate(R.layout.adapter_banner_item_view, null);
            mImageView = v.findViewById(R.id.ivBanner);
            return v;
        }

        @Override
        public void bind(Context context, BannerResponseModel data, int position) {
            // The cover path is joined to the server base URL; the same string is passed again as
            // the share logo when the banner is tapped.
            DisplayImage.showGivenCornerImg(ApiClientFactory.BASE_URL + "ARCard/res" + data.getCoverUrl(), 10, 15, mImageView);
            mImageView.setOnClickListener(v -> {
                // A null or empty type opens WebActivity with the content URL under "vrUrl". A
                // type of "article" opens InformationWebActivity with it under "url". Any other
                // non-empty type falls to default, so the tap does nothing.
                if (!TextUtils.isEmpty(data.getType())) {
                    switch (data.getType()) {
                        case "article":
                            Intent intent = new Intent(context, InformationWebActivity.class);
                            intent.putExtra("url", ApiClientFactory.BASE_URL + "ARCard/res" + data.getContentUrl());
                            intent.putExtra("title", data.getTitle());
                            intent.putExtra("shareLogo", ApiClientFactory.BASE_URL + "ARCard/res" + data.getCoverUrl());
                            context.startActivity(intent);
                            break;
                        default:
                            break;
                    }
                } else {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("vrUrl", ApiClientFactory.BASE_URL + "ARCard/res" + data.getContentUrl());
                    intent.putExtra("title", data.getTitle());
                    // Banners carry no product, so productId is sent as an empty string.
                    intent.putExtra("productId", "");
                    intent.putExtra("shareLogo", ApiClientFactory.BASE_URL + "ARCard/res" + data.getCoverUrl());
                    context.startActivity(intent);
                }


            });


        }


    }
}
