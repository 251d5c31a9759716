/*
 * Shows a list of image paths as RecyclerView rows and opens a full-screen image browser on tap.
 * The constructor starts a worker thread that downloads every image through Glide. When the
 * downloads finish, the Handler made in the constructor swaps in the local paths and the browser's
 * ImageInfo list on the Handler's thread, then refreshes every row. Until then, rows bind with no
 * bitmap and taps do nothing, because both onBindViewHolder and the click handler check the loaded
 * lists first.
 */
package com.landanex.arcard.view.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.previewlibrary.ImageBrowserBuilder;
import com.previewlibrary.enitity.ImageInfo;
import com.landanex.arcard.R;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.view.productdetail.ProductDetailFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class ImageDetailAdapter extends RecyclerView.Adapter<ImageDetailAdapter.MyViewHolder> {

    private Activity mContext;
    private LayoutInflater mInflater;
    /**
     * Holds relative image paths from the caller, which are joined to BASE_URL and "ARCard/res"
     * before download.
     */
    private List<String> imageList;
    private ArrayList<ImageInfo> mImageInfoList = new ArrayList<>();
    private ArrayList<ImageView> imageViews = new ArrayList<>();
    private Handler mHandler = null;
    /**
     * Holds local file paths, replaced as a whole by the Handler post; the list stays empty until
     * the download thread finishes.
     */
    private List<String> pathList = new ArrayList<>();

    public ImageDetailAdapter(Activity context, List<String> data) {
        this.mContext = context;
        this.imageList = data;
        mInflater = LayoutInflater.from(context);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mContext));
        // The Handler is bound to the looper of the thread running the constructor, so the later
        // post runs there and not on the worker thread.
        mHandler = new Handler();
        new Thread(() -> getImagePathFromCache(imageList)).start();
    }

    @NonNull
    @Override
    public ImageDetailAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_image_detail, parent, false);
        return new ImageDetailAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageDetailAdapter.MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Each bound view is collected once. The click handler measures the tapped view itself.
        if (!imageViews.contains(holder.imageDetail)) {
            imageViews.add(holder.imageDetail);
        }
        // Decoding waits until every image has a path. If mContext was null, the paths list comes
        // up short and this check stays false. A failed download leaves a remote URL in place of a
        // path, which decodeFile cannot read, so bitmap is null and the view is left as it was.
        if (pathList.size() == imageList.size()) {
            Bitmap bitmap = BitmapFactory.decodeFile(pathList.get(position));
            if (bitmap != null) {
                Matrix matrix = new Matrix();
                // Scales each side to 80% with filtering, so a 1000x800 image becomes 800x640.
                matrix.setScale(0.8f, 0.8f);
                Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                holder.imageDetail.setImageBitmap(bm);
            }
        }
        holder.imageDetail.setEnabled(true);
        holder.imageDetail.setOnClickListener(v -> {
            // mImageInfoList is empty until the downloads finish, so any tap before then returns
            // here.
            if (position >= mImageInfoList.size()) {
                return;
            }
            ProductDetailFragment.setIntent(1);
            Rect bounds = new Rect();
            // The tapped view's on-screen rectangle is stored in that image's ImageInfo before the
            // browser opens at that index.
            holder.imageDetail.getGlobalVisibleRect(bounds);
            mImageInfoList.get(position).setBounds(bounds);
            //position tag
            holder.imageDetail.setTag(position);
            // The tag is set and read straight back, so pos always equals position.
            int pos = (Integer) holder.imageDetail.getTag();
            ImageBrowserBuilder.from(mContext)
                    .setData(mImageInfoList)
                    .setCurrentIndex(pos)
                    .setSingleFling(true)
                    .start("0");
        });
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageDetail;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageDetail = itemView.findViewById(R.id.image_detail);
        }
    }

    /**
     * Downloads the URLs one at a time in list order, blocking on each, and records the local
     * paths. It then builds one ImageInfo per image and posts a refresh. A failed download is
     * logged and its remote URL is recorded in place of a local path.
     */
    public void getImagePathFromCache(List<String> url) {
        // Both lists are built locally and published only inside the Handler post, so bind never
        // sees them half filled.
        List<String> paths = new ArrayList<>();
        ArrayList<ImageInfo> infos = new ArrayList<>();
        for (int i = 0; i < url.size(); i++) {
            try {
                if (mContext != null) {
                    File cacheFile = Glide.with(mContext)
                            .load(ApiClientFactory.BASE_URL + "ARCard/res" + url.get(i))
                            .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    String path = cacheFile.getPath();
                    paths.add(path);
                }
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
                paths.add(ApiClientFactory.BASE_URL + "ARCard/res" + url.get(i));
            }
        }
        for (int i = 0; i < paths.size(); i++) {
            ImageInfo imageInfo = new ImageInfo(paths.get(i));
            infos.add(imageInfo);
        }
        mHandler.post(() -> {
            pathList = paths;
            mImageInfoList = infos;
            runnableUi.run();
        });
    }

    /**
     * Refreshes every row, so rows bound before the downloads finished are rebound with bitmaps
     * and working taps.
     */
    private Runnable runnableUi = () -> {
        notifyDataSetChanged();
    };
}
